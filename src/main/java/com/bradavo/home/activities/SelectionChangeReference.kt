package com.bradavo.home.activities

import app.auth.StationViewModel
import app.model2.ThingsListItemModel

/**
 * Lets StationViewModel.toggleItemSelection be passed where a (Boolean, ThingsListItemModel) -> Unit
 * is expected.
 */
class SelectionChangeReference(
    private val receiver: StationViewModel
): (Boolean, ThingsListItemModel) -> Unit {
    override fun invoke(selected: Boolean, item: ThingsListItemModel) {
        receiver.toggleItemSelection(selected, item)
    }
}
