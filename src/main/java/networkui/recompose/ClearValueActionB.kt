/*
 * Click action that clears the held MutableState, storing null as its value.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

class ClearValueActionB(
    private val state: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        state.value = null
    }
}
