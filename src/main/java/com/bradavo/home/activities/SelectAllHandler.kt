package com.bradavo.home.activities

import app.auth.StationViewModel
import app.model2.ThingsListItemModel as StationModel

/**
 * Function-typed adapter that forwards both arguments unchanged to toggleSelectAll.
 */
class SelectAllHandler(private val receiver: StationViewModel) : (Boolean, List<StationModel>) -> Unit {
    override fun invoke(selected: Boolean, items: List<StationModel>) {
        receiver.toggleSelectAll(selected, items)
    }
}
