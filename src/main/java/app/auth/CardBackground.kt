package app.auth

import app.validation.UiText

/**
 * Parent-control profile form: the typed first name, its validation message and the chosen avatar file.
 */
data class CardBackground(
    val firstName: String = "",
    val errorMessage: UiText = UiText.DynamicString(""),
    val avatarPath: String = ""
)
