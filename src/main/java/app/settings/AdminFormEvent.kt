package app.settings

/** A change to one field of the secondary-admin form; value is the new text. */
sealed class AdminFormEvent {
    data class FirstNameChanged(val value: String) : AdminFormEvent()
    data class LastNameChanged(val value: String) : AdminFormEvent()
    data class EmailChanged(val value: String) : AdminFormEvent()
}
