package com.bradavo.settingsui.activities

import com.bradavo.thingsui.activities.j

/**
 * Suspending extension, so it must be called from a coroutine.
 */
internal suspend fun SettingsActivity.sheetHideCoroutine() = sheetState.j()
