/*
 * Function object that passes one item's selected flag and the item unchanged to
 * toggleItemSelection on the station view model.
 */
package com.bradavo.peopleui.peopleactivities

import app.model2.ThingsListItemModel
import app.auth.StationViewModel

class SelectionChangeReference(
    private val viewModel: StationViewModel,
) : (Boolean, ThingsListItemModel) -> Unit {
    override fun invoke(selected: Boolean, item: ThingsListItemModel) {
        viewModel.toggleItemSelection(selected, item)
    }
}
