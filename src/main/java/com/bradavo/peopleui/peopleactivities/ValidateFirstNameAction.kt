/*
 * Passes each first-name text change unchanged to the view model's onFirstNameChanged.
 */
package com.bradavo.peopleui.peopleactivities

import parentcontrol.ParentControlViewModel3

class ValidateFirstNameAction(private val receiver: ParentControlViewModel3) : Function1<String, Unit> {
    override fun invoke(it: String) {
        receiver.onFirstNameChanged(it)
    }
}
