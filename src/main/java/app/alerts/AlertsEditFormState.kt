/*
 * Holds the editable fields of a device alert form, including the error text for the name field.
 */
package app.alerts

import app.validation.UiText

data class AlertsEditFormState(
    val deviceName: String = "",
    val nameError : UiText? = UiText.DynamicString(""),
    val deviceID: String = "",
    val profileId: String = ""
)
