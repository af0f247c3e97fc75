package hotspot

/**
 * The hotspot detail form. isModified tells whether ssid or password differ from the saved
 * hotspot; ssidError and passwordError are raised by validation and cleared when the sheet
 * closes. serviceEnabled is the sheet's option switch.
 */
data class HotspotFormState(
    val ssid: String = "",
    val password: String = "",
    val isOpenNetwork: Boolean = false,
    var ssidError: Boolean = false,
    var passwordError: Boolean = false,
    val isModified: Boolean = false,
    val serviceEnabled: Boolean = true
)
