package app.qos2

/**
 * Edits to the secondary network form.
 */
sealed class Endpoints {
    data class SsidChanged(val ssid: String) : Endpoints()
    data class PasswordChanged(val password: String) : Endpoints()
}
