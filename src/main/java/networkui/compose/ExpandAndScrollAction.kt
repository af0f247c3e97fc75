/*
 * Calls onExpand(true) at once, then launches a coroutine that waits 100 ms and animates the
 * scroll state to the stored offset. The offset is read after the delay, not at the click, and is
 * rounded to whole pixels, so 412.6f scrolls to 413.
 */
package networkui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExpandAndScrollAction(
    private val onExpand: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val scrollState: ScrollState,
    private val offset: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        onExpand(true)
        scope.launch {
            delay(100)
            scrollState.animateScrollTo(
                offset.floatValue.roundToInt()
            )
        }
    }
}
