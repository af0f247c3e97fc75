/*
 * Wraps the bedtime view model as a string callback that sets the bedtime type.
 */
package com.bradavo.peopleui.peopleactivities

import parentcontrol.BedtimeViewModel2

class SelectionChangeHandler2(
    private val receiver: BedtimeViewModel2
) : (String) -> Unit {

    override fun invoke(selection: String) {
        receiver.setBedtimeType(selection)
    }
}
