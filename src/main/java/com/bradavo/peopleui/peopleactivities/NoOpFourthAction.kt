/*
 * Function object that does nothing when invoked, usable wherever a () -> Unit callback is
 * expected.
 */
package com.bradavo.peopleui.peopleactivities

object  NoOpFourthAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
