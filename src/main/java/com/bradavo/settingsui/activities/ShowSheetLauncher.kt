/*
 * Launches showSheetCoroutine in the given scope without waiting for it, and unlike
 * HideSheetLauncher attaches no completion handler.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowSheetLauncher(
  private val scope: CoroutineScope,
  private val activity: SettingsActivity
) : Function0<Unit> {
  override fun invoke() {
    scope.launch { showSheetCoroutine(activity) }
  }
}
