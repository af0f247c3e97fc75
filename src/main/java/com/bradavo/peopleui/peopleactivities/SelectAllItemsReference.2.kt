/*
 * Passes the select flag and the list of StationClientList items straight to the view model's
 * selectedAllItems, so callers can hold it as a callable.
 */
package com.bradavo.peopleui.peopleactivities

import app.auth.StationViewModel

class  SelectAllItemsReference(
    private val viewModel: StationViewModel
) {

    operator fun invoke(
        select: Boolean,
        list: List<StationClientList>
    ) {

        viewModel.selectedAllItems(select, list)
    }
}
