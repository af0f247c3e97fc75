/*
 * An empty callback that ignores the call and returns at once.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpActionE : () -> Unit {
    override fun invoke() {}
}
