/*
 * Holds an edit form's name and its name validation error.
 */
package app.device

import app.validation.UiText

data class ThingsEditFormState(
    val name: String = "",
    val nameError: UiText? = UiText.DynamicString("")
)
