/*
 * Form input for a device: search text, plus duration split into hour and minute strings.
 */
package app.qos2

data class DeviceFormState(
    val searchTextChanged: String = "",
    var hours: String = "",
    var minutes: String = ""
)
