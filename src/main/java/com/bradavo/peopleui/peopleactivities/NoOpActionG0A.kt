/*
 * A shared function object whose invoke does nothing, an empty callback.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpActionG0A : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
