/*
 * Turns a Boolean toggle for one device into a selection event for that device's network, calling
 * onSelect with the negated value.
 */
package networkui.recompose

import app.device.model.PriorityDeviceWithStatus
import priorities.model.DeviceNetwork

internal class SelectionChangeListener(
    private val device: PriorityDeviceWithStatus,
    private val addedNetworks: List<DeviceNetwork>,
    private val onSelect: (DeviceNetwork, Boolean) -> Unit,
    private val otherNetworks: List<DeviceNetwork>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Only an isAdded of exactly true picks addedNetworks; false and null both search
        // otherNetworks.
        val source = if (device.isAdded == true) addedNetworks else otherNetworks
        // Matches by MAC address and takes the first hit; with no match, onSelect is never called.
        // For example, value true reports false.
        source.firstOrNull { it.macAddr == device.macAddr }?.let { network ->
            onSelect(network, !value)
        }
    }
}
