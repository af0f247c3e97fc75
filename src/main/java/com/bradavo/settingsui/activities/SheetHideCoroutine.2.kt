/*
 * Suspends until sheetState finishes hiding, as an extension on SettingsActivity.
 */
package com.bradavo.settingsui.activities


internal suspend fun SettingsActivity.sheetHideCoroutine() = sheetState.hide()
