/*
 * Layout callback that stores the measured size of a composable into shared state. Shrinking
 * layouts leave the stored size unchanged.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

internal class MeasureWidthListener(
    private val size: MutableState<Size>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Only grows: keeps the widest size measured so far.
        if (size.value.width < coordinates.size.toSize().width) {
            // Height is copied along with width, so a wider but shorter measurement also replaces
            // the stored height.
            size.value = coordinates.size.toSize()
        }
    }
}
