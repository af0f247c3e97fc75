/*
 * One event per sign-up form field, each carrying the field's new value for the view model to
 * apply.
 */
package app.login

/**
 * Changes to the sign-up form, handled by RegistrationViewModel.handleEvent.
 */
sealed class RegistrationEvent {
    data class EmailChanged(val email: String) : RegistrationEvent()
    data class PasswordChanged(val password: String) : RegistrationEvent()
    data class LocationChanged(val location: String) : RegistrationEvent()
    /**
     * The only event that carries a Boolean, the checkbox state, rather than text.
     */
    data class TermsChanged(val termsAccepted: Boolean) : RegistrationEvent()
    data class FirstNameChanged(val firstName: String) : RegistrationEvent()
    data class LastNameChanged(val lastName: String) : RegistrationEvent()
}
