package app.auth

import app.validation.UiText

/**
 * Parent-control profile form: the typed first name and its validation message.
 */
data class CardBackground(
    val firstName: String = "",
    val errorMessage: UiText = UiText.DynamicString("")
)
