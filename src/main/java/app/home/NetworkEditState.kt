/*
 * Holds one network edit form: SSID, password and security type each pair with their own error
 * text, plus place, router id and a form-wide error, all empty by default.
 */
package app.home

import app.validation.UiText

data class NetworkEditState(
    val ssid: String = "",
    val ssidError: UiText = UiText.DynamicString(""),
    val password: String = "",
    val passwordError: UiText = UiText.DynamicString(""),
    val securityType: String = "1",
    val securityTypeError: UiText = UiText.DynamicString(""),
    val place: String = "",
    val routerId: String = "",
    val errorText: UiText = UiText.DynamicString("")
)
