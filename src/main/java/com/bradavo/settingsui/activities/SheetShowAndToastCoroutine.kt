/*
 * Calls o() on the sheet state, then sets deleteSuccessfulE and shows a message.
 */
package com.bradavo.settingsui.activities

import app.res.dimens.StringIds

internal class SheetShowAndToastCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.sheetState.o()
        // SheetHideCompletion may reset this flag later.
        activity.deleteSuccessfulE.value = true
        activity.showMessage(
            activity.getString(StringIds.sheetShownMessage),
        )
    }
}
