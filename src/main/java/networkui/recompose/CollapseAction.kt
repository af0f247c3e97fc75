/*
 * Callback that clears a shared expanded flag, so composables reading that state recompose in the
 * collapsed form.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

internal class CollapseAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
