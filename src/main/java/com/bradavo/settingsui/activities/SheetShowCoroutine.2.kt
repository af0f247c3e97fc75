package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

/**
 * Suspends the caller until sheetState.hide() returns; SheetOpenAction runs this inside a launched
 * job.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SettingsActivity.SheetShowCoroutine() = sheetState.hide()
