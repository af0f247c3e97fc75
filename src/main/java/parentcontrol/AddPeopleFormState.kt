/*
 * Holds the add-person form's name, name validation error and image URI.
 */
package parentcontrol

import app.validation.UiText

data class AddPeopleFormState(
    val name: String = "",
    val nameError: UiText? = UiText.DynamicString(""),
    val imageUri: String = ""
)
