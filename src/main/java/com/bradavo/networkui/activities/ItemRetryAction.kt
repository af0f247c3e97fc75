/*
 * Callback that asks the activity's item view model to reload the item.
 */
package com.bradavo.networkui.activities

internal class ItemRetryAction(
  private val activity : MyNetworkActivity
) : () -> Unit {
  override fun invoke() {
    activity.getItemViewModel().reloadItem()
  }
}
