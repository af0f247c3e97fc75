/*
 * Wraps an integer Compose state so that every read through value or intValue first runs
 * keyRemover. Writes pass straight through, and other members delegate to state.
 */
package app.seldatec

import androidx.compose.runtime.MutableIntState

/**
 * Wraps [state] and runs [keyRemover] each time its value is read.
 */
internal class KeyRemovingState(
    private val state: MutableIntState,
    private val keyRemover: () -> Unit
) : MutableIntState by state {
    /**
     * Reads the wrapped state without running keyRemover.
     */
    fun getRawValue(): Int = state.intValue
    override var value: Int
        get() {
            keyRemover()
            return state.value
        }
        set(value) {
            state.value = value
        }
    override var intValue: Int
        get() {
            keyRemover()
            return state.intValue
        }
        set(value) {
            state.intValue = value
        }
}
