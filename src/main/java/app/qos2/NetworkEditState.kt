/*
 * Holds the values and validation messages of a network edit form; security type defaults to "0".
 */
package app.qos2

import app.validation.UiText

data class NetworkEditState(
    val ssid: String = "",
    val ssidError: UiText = UiText.DynamicString(""),
    val password: String = "",
    val routerId: String = "",
    val passwordError: UiText = UiText.DynamicString(""),
    val securityType: String = "0",
    val securityTypeError: UiText = UiText.DynamicString("")
)
