package app.settings

/** A change to one field of the account form; value is the new text. */
sealed class AccountEvent {
    data class FirstNameChanged(val value: String) : AccountEvent()
    data class LastNameChanged(val value: String) : AccountEvent()
    data class EmailChanged(val value: String) : AccountEvent()
    data class PasswordChanged(val value: String) : AccountEvent()
}
