/*
 * Adapts StationViewModel.toggleItemSelection to a (Boolean, ThingsListItemModel) -> Unit function
 * type, so it can be passed as a callback. Both invoke and onSelectionChanged forward their
 * arguments unchanged.
 */
package com.bradavo.peopleui.peopleactivities

import app.auth.StationViewModel
import app.model2.ThingsListItemModel

class PeopleDetailActivitySelectionAdapter(private val receiver: StationViewModel) :
    Function2<Boolean, ThingsListItemModel, Unit> {
    fun onSelectionChanged(isSelected: Boolean, item: ThingsListItemModel) {
        receiver.toggleItemSelection(isSelected, item)
    }

    /**
     * Arguments are positional: isSelected, then the item.
     */
    override fun invoke(isSelected: Boolean, item: ThingsListItemModel) {
        onSelectionChanged(isSelected, item)
    }
}
