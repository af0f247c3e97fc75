package com.bradavo.home.activities

import app.auth.StationViewModel

/**
 * Function-typed adapter that forwards both arguments unchanged to selectedAllItems.
 */
class SelectAllHandler(private val receiver: StationViewModel) : (Boolean, List<StationModel>) -> Unit {
    override fun invoke(p1: Boolean, p2: List<StationModel>) {
        receiver.selectedAllItems(p1, p2)
    }
}
