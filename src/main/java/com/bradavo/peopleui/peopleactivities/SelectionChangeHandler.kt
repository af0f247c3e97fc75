/*
 * Function-typed wrapper that passes one item's selection flag and that item to
 * StationViewModel.toggleItemSelection, so selection changes can be handed over as a lambda.
 */
package com.bradavo.peopleui.peopleactivities

import app.model2.ThingsListItemModel
import app.auth.StationViewModel

internal class SelectionChangeHandler(
    private val viewModel: StationViewModel
) : (Boolean, ThingsListItemModel) -> Unit {
    override fun invoke(selected: Boolean, item: ThingsListItemModel) = onSelectionChange(selected, item)
    fun onSelectionChange(selected: Boolean, item: ThingsListItemModel) {
        viewModel.toggleItemSelection(selected, item)
    }
}
