package com.bradavo.peopleui.peopleactivities

import parentcontrol.BedtimeViewModel2

/** Reference to [BedtimeViewModel2.setBedtimeType]. */
internal class SelectionChangeRef(
    private val receiver: BedtimeViewModel2
) : (String) -> Unit {
    /**
     * Passes the selection string unchanged to setBedtimeType.
     */
    override fun invoke(selection: String) {
        receiver.setBedtimeType(selection)
    }
}
