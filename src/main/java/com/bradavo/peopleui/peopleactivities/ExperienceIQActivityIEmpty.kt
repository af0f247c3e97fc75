/*
 * A shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.bradavo.peopleui.peopleactivities

object ExperienceIQActivityIEmpty : () -> Unit {
    private fun doNothing() {}

    override fun invoke() {
        doNothing()
    }
}
