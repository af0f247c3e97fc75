package app.home

import app.model2.SecurityType

/**
 * Edits and actions on the Wi-Fi setup form.
 */
sealed class LoginEvent {
    data class SsidChanged(val value: String) : LoginEvent()
    data class ApplicationSerializer(val value: String) : LoginEvent()
    data class SecurityChanged(val security: SecurityType) : LoginEvent()
    data class PlaceChanged(val value: String) : LoginEvent()
    object Save : LoginEvent()
}
