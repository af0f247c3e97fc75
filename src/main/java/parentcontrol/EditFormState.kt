package parentcontrol

import app.validation.UiText

/**
 * Form state of the edit-person screen: the name being edited, its error and the avatar.
 */
data class EditFormState(
    val editName: String = "",
    val nameError: UiText = UiText.DynamicString(""),
    val imageUrl: String = ""
)
