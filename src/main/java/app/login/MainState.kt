package app.login

import app.validation.UiText

/**
 * A data class representing the form state for user login.
 *
 * @property email The email entered by the user.
 * @property emailError An error message related to the user's email, initialized with an empty string.
 * @property password The password entered by the user.
 * @property passwordError An error message related to the user's password, initialized with an empty string.
 * @property isVisiblePassword A flag indicating whether the entered password is visible or hidden.
 * @property isRememberDetails A flag indicating whether the user wants to save login details for future use.
 * @property location The location selected by the user.
 */
data class MainState(
    val email: String = "",
    val emailError: UiText = UiText.DynamicString(""),
    val password: String = "",
    val passwordError: UiText = UiText.DynamicString(""),
    val isVisiblePassword: Boolean = false,
    var isRememberDetails: Boolean = false,
    val location: String = "USA", // Default to USA
    val successState : List<Nothing> = mutableListOf()
)
