/*
 * Clears the shared expanded flag before running the callback, so the callback already sees it
 * collapsed.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

internal class DismissAndInvokeAction(
    private val onInvoke: () -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        onInvoke()
    }
}
