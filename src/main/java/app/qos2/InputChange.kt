package app.qos2

/** A typed change to one add-network field. */
sealed class InputChange {
    data class Ssid(val value: String) : InputChange()
    data class Password(val value: String) : InputChange()
}
