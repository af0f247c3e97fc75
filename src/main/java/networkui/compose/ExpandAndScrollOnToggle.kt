/*
 * Takes a Boolean but ignores it: always calls onExpand(true), then on the given scope waits 100
 * ms and animates the scroll to the offset read at that moment. The offset is rounded, so 412.4f
 * scrolls to 412.
 */
package networkui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExpandAndScrollOnToggle(
    private val onExpand: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val scrollState: ScrollState,
    private val offset: MutableFloatState
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onExpand(true)
        scope.launch {
            delay(100)
            scrollState.animateScrollTo(
                offset.floatValue.roundToInt()
            )
        }
    }
}
