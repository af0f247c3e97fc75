/*
 * The transform handed to flow.a runs in a fixed order: it converts the value with c(), waits for
 * the suspending block, then returns the converted value.
 */
@file:JvmName("StateCollector")

package app.state

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Function: collectState
 * Description: Calls .a on the target with a transform that converts the current value via c(),
 * runs the custom block on the converted value and returns it
 * Parameters:
 * - flow: i_2 - the target the transform is passed to
 * - block: suspend (MutablePreferences) -> Unit - custom block to execute with the converted value
 * Returns: result of .a
 */
suspend fun collectState(
    flow: DataStore<Preferences>,
    block: suspend (MutablePreferences) -> Unit
) = flow.updateData { value ->
    val state = value.toMutablePreferences()
    // The block sees the converted value, and the transform cannot return until the block
    // finishes.
    block(state)
    // The transform yields the converted value, not the original one.
    state
}
