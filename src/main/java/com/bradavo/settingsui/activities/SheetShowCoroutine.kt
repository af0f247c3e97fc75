/*
 * Sets openSheet before calling o(), so the flag is already true while o() suspends.
 */
package com.bradavo.settingsui.activities

internal class SheetShowCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.openSheet.value = true
        activity.sheetState.o()
    }
}
