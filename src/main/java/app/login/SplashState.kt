package app.login

import app.validation.UiText

/**
 * A data class representing the splash screen state for user login.
 */
data class SplashState(
    val email: String = "",
    val emailError: UiText? = UiText.DynamicString(""),
    val location: String = "USA", // Default to USA
    val isContinueInit: Boolean = true,

)
