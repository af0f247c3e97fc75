/*
 * Layout callback that stores the node's vertical position in root coordinates, in pixels, into
 * the shared float state on every call.
 */
package networkui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

class CaptureYPosition(
    private val offset: MutableFloatState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        offset.floatValue = it.positionInRoot().y
    }
}
