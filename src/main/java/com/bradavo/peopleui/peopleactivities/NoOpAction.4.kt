/*
 * Singleton callback that does nothing when invoked.
 */
package com.bradavo.peopleui.peopleactivities

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
