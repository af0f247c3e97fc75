package com.bradavo.settingsui.activities

import com.bradavo.thingsui.activities.j

internal suspend fun SettingsActivity.reloadImageSheet() {
    // Suspends the caller for as long as this call does.
    sheetStateForImage.j()
}
