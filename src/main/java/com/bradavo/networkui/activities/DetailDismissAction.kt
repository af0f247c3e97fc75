/*
 * Callback that asks the activity's dashboard store to reload the detail.
 */
package com.bradavo.networkui.activities

internal class DetailDismissAction(
  private val activity : MyNetworkActivity
) : () -> Unit {
  override fun invoke() {
    activity.getDashboardStore().reloadDetail()
  }
}
