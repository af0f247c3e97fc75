/*
 * Snaps the shared swipe offset to fully open or fully closed, using half of maxOffset as the
 * threshold.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class SnapToggleAction(
    private val maxOffset: Float,
    private val selected: MutableState<Int?>,
    private val swipeOffset: MutableState<Float>
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        val maxOffsetReveal = -maxOffset / 2

        // With maxOffset 60 the threshold is -30: an offset of -20 closes and clears the
        // selection, while -30 or -40 opens to -60.
        if (swipeOffset.value > maxOffsetReveal) {
            swipeOffset.value = 0f
            selected.value = null
        } else {
            swipeOffset.value = -maxOffset
        }
    }
}
