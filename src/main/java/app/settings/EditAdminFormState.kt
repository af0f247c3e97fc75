/*
 * Holds the edit form's values, each with an error slot starting as an empty DynamicString, plus a
 * password and avatar URL.
 */
package app.settings

import app.validation.UiText

data class EditAdminFormState(
    val firstName: String = "",
    val firstNameError: UiText? = UiText.DynamicString(""),
    val lastName: String = "",
    val lastNameError: UiText? = UiText.DynamicString(""),
    val email: String = "",
    val emailError: UiText? = UiText.DynamicString(""),
    val password: String = "",
    val passwordError: UiText? = UiText.DynamicString(""),
    val avatarUrl: String = "",
)
