package networkui.recompose

import androidx.compose.runtime.MutableState

/**
 * Opens by setting the shared expanded flag to true; calling it again changes nothing.
 */
internal class ExpandAction(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = true
    }
}
