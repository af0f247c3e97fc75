/*
 * Callback that triggers the activity's back-press dispatcher, as a back press would.
 */
package com.bradavo.networkui.activities

internal class BackPressAction(
  private val activity : MyNetworkActivity
) : () -> Unit {
  override fun invoke() {
    activity.onBackPressedDispatcher.onBackPressed()
  }
}
