/*
 * Flips the wrapped Compose boolean state on each call, so readers recompose.
 */
package app.splash

import androidx.compose.runtime.MutableState

private class ToggleStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
