/*
 * Flips the shared expanded flag, so one action both opens and closes.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

internal class ToggleExpandedAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
