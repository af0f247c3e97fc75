/*
 * Invoking it has no effect; it fills a required no-argument callback.
 */
package com.bradavo.peopleui.peopleactivities

internal object NoOpActionF : () -> Unit {
    override fun invoke() {}
}
