/*
 * Calls o() on the sheet state, then marks the second sheet visible and shows a message.
 */
package com.bradavo.settingsui.activities

import app.res.dimens.StringIds

internal class SheetShowAndMessageCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.sheetState.o()
        // The flag and the message are set only after o() returns, so a thrown o() skips both.
        activity.secondSheetVisible.value = true
        activity.showMessage(
            activity.getString(StringIds.secondSheetShownMessage),
        )
    }
}
