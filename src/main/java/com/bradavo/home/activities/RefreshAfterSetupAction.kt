/*
 * A callback that asks the activity's wifi view model to refresh.
 */
package com.bradavo.home.activities

internal class RefreshAfterSetupAction(
  private val activity: HomeActivity,
) : () -> Unit {
  override fun invoke() {
    activity.wifiViewModel.refresh()
  }
}
