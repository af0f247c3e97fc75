/*
 * No-op () -> Unit object, so callers can pass one shared instance.
 */
package com.bradavo.peopleui.peopleactivities

internal object EmptyListener: () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
