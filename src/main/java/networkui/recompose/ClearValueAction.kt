/*
 * Action that resets the shared MutableState by setting its value to null.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

class ClearValueAction(
    private val state: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        state.value = null
    }
}
