/*
 * Flips the Boolean in the given state on each call, so false becomes true.
 */
package networkui.compose

import androidx.compose.runtime.MutableState

class ToggleFlagAction(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        flag.value = !flag.value
    }
}
