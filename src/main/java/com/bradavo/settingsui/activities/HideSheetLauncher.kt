/*
 * Launches hideSheetCoroutine in the given scope and attaches HideSheetCompletionHandler, so
 * cleanup runs only once hiding ends, including on cancellation.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetLauncher(
  private val scope: CoroutineScope,
  private val activity: SettingsActivity
) : Function0<Unit> {
  override fun invoke() {
    scope.launch { hideSheetCoroutine(activity) }.invokeOnCompletion(HideSheetCompletionHandler(activity))
  }
}
