package com.bradavo.peopleui.peopleactivities

import app.model2.ThingsListItemModel
import app.auth.StationViewModel

/**
 * Function-typed wrapper so select-all can be passed as a lambda; the flag and the whole list go
 * to toggleSelectAll.
 */
internal class SelectAllHandler(
    private val viewModel: StationViewModel
) : (Boolean, List<ThingsListItemModel>) -> Unit {
    override fun invoke(selected: Boolean, items: List<ThingsListItemModel>) = onSelectAllItems(selected, items)
    fun onSelectAllItems(selected: Boolean, items: List<ThingsListItemModel>) {
        viewModel.toggleSelectAll(selected, items)
    }
}
