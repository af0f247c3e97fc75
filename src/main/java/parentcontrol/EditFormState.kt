package parentcontrol

import app.validation.UiText

data class EditFormState(
    val editName: String = "",
    val nameInApi: String = "",
    val nameError: UiText = UiText.DynamicString(""),
    val imageUrl: String = "",

    ) {
    /**
     * Fields are listed by hand, so a new property appears here only if it is added.
     */
    override fun toString(): String {
        return "EditFormState(editName=$editName, nameInApi=$nameInApi, nameError=$nameError, imageUrl=$imageUrl)"
    }
}
