/*
 * Suspends while collecting the item view model's item-loaded flow, handing each boolean to an
 * ItemLoadingCollector.
 */
package com.bradavo.networkui.activities

class ItemFlowCollector(
  private val activity : MyNetworkActivity
) {
  suspend operator fun invoke() {
    activity.getItemViewModel().getItemLoadedFlow().collect(ItemLoadingCollector(activity))
  }

}
