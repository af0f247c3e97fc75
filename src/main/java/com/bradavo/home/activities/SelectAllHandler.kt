package com.bradavo.home.activities

import app.auth.StationViewModel
import app.model2.ThingsListItemModel as StationModel

/**
 * Function-typed adapter that forwards both arguments unchanged to toggleSelectAll.
 */
class SelectAllHandler(private val receiver: StationViewModel) : (Boolean, List<StationModel>) -> Unit {
    override fun invoke(p1: Boolean, p2: List<StationModel>) {
        receiver.toggleSelectAll(p1, p2)
    }
}
