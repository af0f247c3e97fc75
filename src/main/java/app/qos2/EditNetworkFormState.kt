/*
 * Holds the field values and per-field error messages of a network edit form, with dates, times
 * and band kept as raw strings and each error defaulting to an empty dynamic text.
 */
package app.qos2

import app.validation.UiText

/**
 * All properties are read-only except wifiPassword, which can be reassigned in place; any other
 * change needs copy.
 */
data class EditNetworkFormState(
    val networkType: Int = 0,
    val securityType: Int = 0,
    val ssid: String = "",
    val ssidError: UiText = UiText.DynamicString(""),

    var wifiPassword: String = "",
    val wifiPasswordError: UiText = UiText.DynamicString(""),

    val encryptionType: String = "",
    val isPasswordEnabled: Boolean = false,
    val encryptionTypeError: UiText = UiText.DynamicString(""),

    val eventId: String = "",
    val eventName: String = "",
    val isIndefinite: Boolean = true,
    val customType: Boolean = false,

    val isolated: Boolean = false,
    val isIsolatedEnable: Boolean = true,

    val smartQos: Boolean = false,
    val smartQosEnable: Boolean = false,

    val bandType: String = "",

    val startDate: String = "",
    val startTime: String = "",
    val endDate: String = "",
    val endTime: String = "",
    val startTimeError: UiText = UiText.DynamicString(""),
    val endTimeError: UiText = UiText.DynamicString("")
)
