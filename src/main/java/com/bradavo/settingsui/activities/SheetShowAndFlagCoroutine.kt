package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState

internal class SheetShowAndFlagCoroutine(
    private val activity: SettingsActivity,
    private val flag: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // The caller's flag is set before show() runs, matching SheetShowCoroutine.
        flag.value = true
        activity.sheetState.show()
    }
}
