/*
 * Renders a ContentItemDelete for one device, using the modifier the caller passes in. Its action
 * is a SelectItemAction built from onSelect, the device and the shared state.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import priorities.model.DeviceNetwork

class ModifiedContentRenderer(
    private val onSelect: (String) -> Unit,
    private val device: DeviceNetwork,
    private val state: MutableState<Any?>
) {
    @Composable
    fun renderModified(modifier: Modifier) {
        ContentItemDelete(
            modifier,
            SelectItemAction(onSelect, device, state),
            ""
        )
    }

    /**
     * This only forwards to renderModified, so the object can be called directly with a Modifier.
     */
    @Composable
    operator fun invoke(p1: Modifier) {
        renderModified(p1)
    }
}
