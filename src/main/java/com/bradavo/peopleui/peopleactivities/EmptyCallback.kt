/*
 * Stateless function object whose invocation does nothing, usable wherever () -> Unit fits.
 */
package com.bradavo.peopleui.peopleactivities

internal object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
