package com.bradavo.settingsui.activities

import androidx.compose.material3.ExperimentalMaterial3Api
import com.bradavo.thingsui.activities.j

/**
 * Suspends the caller until sheetState.j() returns; SheetOpenAction runs this inside a launched
 * job.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SettingsActivity.SheetShowCoroutine() = sheetState.j()
