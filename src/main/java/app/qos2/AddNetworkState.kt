package app.qos2

import app.validation.UiText

// UI state of the add-network form
data class AddNetworkState(
    val networkType: Int = 0,
    val securityType: Int = 1,
    val ssid: String = "",
    val ssidError: UiText = UiText.DynamicString(""),
    var wifiPassword: String = "",
    val wifiPasswordError: UiText = UiText.DynamicString(""),
    val isPasswordEnabled: Boolean = false,
    val encryptionTypeError: UiText = UiText.DynamicString(""),
    val eventId: String = "",
    val eventName: String = "",
    val isIndefinite: Boolean = true,
    val isIsolated: Boolean = false,
    val isIsolatedEnable: Boolean = true,
    val smartQos: Boolean = false,
    val smartQosEnable: Boolean = false,
    val startDate: String = "",
    val startTime: String = "",
    val endDate: String = "",
    val endTime: String = "",
    val startTimeError: UiText = UiText.DynamicString(""),
    val endTimeError: UiText = UiText.DynamicString("")
)
