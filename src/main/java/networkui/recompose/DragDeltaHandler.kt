/*
 * Moves a shared swipe offset by each drag delta, but only while this row's index is the selected
 * one, keeping the offset within the open range.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Lambda

internal class DragDeltaHandler(
    private val selected: MutableState<Int?>,
    private val index: Int,
    private val maxOffset: Float,
    private val swipeOffset: MutableState<Float>
) : Lambda<Unit>(2), (PointerInputChange, Float) -> Unit {

    override fun invoke(dragChange: PointerInputChange, delta: Float) {
        if (selected.value == index) {
            // The offset is clamped to [-maxOffset, 0]; for example, offset -30 plus delta -50
            // with maxOffset 60 gives -80, which is clamped to -60.
            swipeOffset.value =
                (swipeOffset.value + delta).coerceIn(
                    -maxOffset,
                    0f
                )
        }
    }
}
