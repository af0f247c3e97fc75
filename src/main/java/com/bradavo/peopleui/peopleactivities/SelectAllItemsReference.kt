/*
 * Function object that passes a select-all flag and item list unchanged to toggleSelectAll on the
 * station view model.
 */
package com.bradavo.peopleui.peopleactivities

import app.model2.ThingsListItemModel
import app.auth.StationViewModel

class SelectAllItemsReference(
    private val viewModel: StationViewModel,
) : (Boolean, List<ThingsListItemModel>) -> Unit {
    override fun invoke(selected: Boolean, items: List<ThingsListItemModel>) {
        viewModel.toggleSelectAll(selected, items)
    }
}
