/*
 * Runs the steps for opening a sheet in order: filter check, expanded flag, o() on the sheet
 * state, then an alert.
 */
package com.bradavo.peopleui.peopleactivities

import resources.StringRes

class SheetOpenCoroutine(private val activity: ExperienceIQActivity) {

    suspend operator fun invoke() {
        activity.checkAndOpenFilters()
        activity.expanded.value = true
        activity.sheetState.o()
        // Because invoke suspends, the alert is posted only after o() returns.
        activity.showAlert(activity.getString(StringRes.sheetOpenedMessage))
    }
}
