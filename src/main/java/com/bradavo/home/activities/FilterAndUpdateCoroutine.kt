/*
 * Drops a selected card's tile from the settings list, then has the user state mark that tile as
 * read.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.CoroutineScope

internal class FilterAndUpdateCoroutine(
    private val activity: HomeActivity,
    private val item: app.ui.horizontalcard.HorizontalCardData
) {
    suspend fun invoke(scope: CoroutineScope) {
        // Remove the selected tile from the list
        activity.getSettingsState().removeAll { it.tileNumber == item.tileNumber }
        // This runs after the removal, so the settings list no longer holds any entry with this
        // tileNumber.
        activity.getUserState()
            .value.markTileRead(activity, item)
    }
}
