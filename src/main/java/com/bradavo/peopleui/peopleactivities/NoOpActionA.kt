/*
 * Does nothing when invoked, for use wherever a no-argument callback is required.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpActionA : () -> Unit {
    override fun invoke() {}
}
