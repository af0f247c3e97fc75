package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api
import com.bradavo.thingsui.activities.j

/**
 * Suspends the caller until sheetStateForAddAdmin.j() returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SettingsActivity.AddAdminSheetShow() = sheetStateForAddAdmin.j()
