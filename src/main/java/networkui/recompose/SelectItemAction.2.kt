/*
 * Selection action that passes the device name to onSelect, then clears the shared state.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState
import priorities.model.DeviceNetwork

class SelectItemAction(
    private val onSelect: (String) -> Unit,
    private val device: DeviceNetwork,
    private val state: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // onSelect runs first, so it still sees the old state value.
        onSelect("${device.name}")
        state.value = null
    }
}
