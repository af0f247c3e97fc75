package app.login

/**
 * Changes to the login form, handled by AuthViewModel.handleEvent.
 */
sealed class AuthEvent {
    data class EmailChanged(val email: String) : AuthEvent()
    data class PasswordChanged(val password: String) : AuthEvent()
    data class LocationSelected(val location: String) : AuthEvent()
}
