/*
 * The transform handed to flow.a runs in a fixed order: it converts the value with c(), waits for
 * the suspending block, then returns the converted value.
 */
@file:JvmName("StateCollector")

package app.state

import W1.i_2
import app.state.d_2
import app.state.h_2

/**
 * Function: collectState
 * Description: Calls .a on the target with a transform that converts the current value via c(),
 * runs the custom block on the converted value and returns it
 * Parameters:
 * - flow: i_2 - the target the transform is passed to
 * - block: suspend (d_2) -> Unit - custom block to execute with the converted value
 * Returns: result of .a
 */
suspend fun collectState(
    flow: i_2<h_2>,
    block: suspend (d_2) -> Unit
) = flow.a { value ->
    val state = value.c()
    // The block sees the converted value, and the transform cannot return until the block
    // finishes.
    block(state)
    // The transform yields the converted value, not the original one.
    state
}
