package parentcontrol

import app.validation.UiText

data class EditFormState(
    val name: String = "",
    val nameInApi: String = "",
    val nameError: UiText = UiText.Plain(""),
    val imageUrl: String = "",

    ) {
    /**
     * Fields are listed by hand, so a new property appears here only if it is added.
     */
    override fun toString(): String {
        return "EditFormState(name=$name, nameInApi=$nameInApi, nameError=$nameError, imageUrl=$imageUrl)"
    }
}
