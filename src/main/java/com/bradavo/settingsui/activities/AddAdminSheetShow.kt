package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api

/**
 * Suspends the caller until sheetStateForAddAdmin.hide() returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SettingsActivity.AddAdminSheetShow() = sheetStateForAddAdmin.hide()
