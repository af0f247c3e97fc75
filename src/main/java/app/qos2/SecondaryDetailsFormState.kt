/*
 * An immutable snapshot of a secondary Wi-Fi network form: the entered values plus validation
 * messages for the name and password fields.
 */
package app.qos2

import app.validation.UiText
import model2.Duration

/**
 * Every field has a default, so SecondaryDetailsFormState() gives a blank form to start from.
 */
data class SecondaryDetailsFormState(
    val ssidName: String = "",
    val ssidNameError: UiText? = UiText.DynamicString(""),
    val wifiPassword: String = "",
    val wifiPasswordError: UiText? = UiText.DynamicString(""),
    val eventId : String = "",
    val eventName : String = "",
    val isIndefinite: Boolean = false,
    val encryptionType : Int = 0,
    val type : Int = 0,
    val isIsolated: Boolean = false,
    val isSmartQos: Boolean = false,
    val band24 : Boolean = false,
    val band5 : Boolean = false,
    val band6 : Boolean = false,
    val impaired : Boolean = false,
    val status : String = "",
    var duration : Duration = Duration()
)
