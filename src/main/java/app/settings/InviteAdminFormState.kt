/*
 * Holds the form values and per-field error texts used by AdminViewModel. Each error starts as an
 * empty DynamicString.
 */
package app.settings

import app.validation.UiText

data class InviteAdminFormState(
    val firstName: String = "",
    val firstNameError: UiText? = UiText.DynamicString(""),
    val lastName: String = "",
    val lastNameError: UiText? = UiText.DynamicString(""),
    val email: String = "",
    val emailError: UiText? = UiText.DynamicString(""),
)
