/*
 * Reacts to each boolean from the detail flow: true clears the pending message and hides the
 * dialog, while false installs a DetailDismissAction as the confirm callback and shows the
 * load-failed message in the dialog.
 */
package com.bradavo.networkui.activities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

class DetailLoadingCollector(
  private val activity : MyNetworkActivity
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) = handleLoading(value)

  private fun handleLoading(isLoading: Boolean) {
    if (isLoading) {
      activity.getPendingState().value = ""
      activity.getShowDialogState().value = false
    } else {
      activity.setOnConfirm(DetailDismissAction(activity))
      activity.getPendingState().value = activity.getString(StringResources.load_failed_message)
      activity.getShowDialogState().value = true
    }
  }
}
