/*
 * Wraps a coroutine launch on the given scope as a no-argument callback; invoke returns without
 * waiting for ToggleImageSheetCoroutine.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchImageSheetAction(
  private val coroutineScope: CoroutineScope,
  private val activity: SettingsActivity
) : () -> Unit {
  override fun invoke() {
		coroutineScope.launch { ToggleImageSheetCoroutine(activity).run() }
	}
}
