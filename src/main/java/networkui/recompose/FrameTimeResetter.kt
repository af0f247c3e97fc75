/*
 * When a pointer event lands on a row that is not yet selected, this selects it and resets the
 * shared swipe offset to zero.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Lambda

internal class FrameTimeResetter(
    private val selected: MutableState<Int?>,
    private val index: Int,
    private val swipeOffset: MutableState<Float>
) : Lambda<Unit>(1), (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // Re-selecting the current index does nothing, so its swipe offset is kept.
        if (selected.value != index) {
            selected.value = index
            swipeOffset.value = 0f
        }
    }
}
