/*
 * Suspends while collecting the dashboard store's detail-loaded flow, handing each boolean to a
 * DetailLoadingCollector.
 */
package com.bradavo.networkui.activities

class DetailFlowCollector(
  private val activity : MyNetworkActivity
) {
  suspend operator fun invoke() {
    activity.getDashboardStore().getDetailLoadedFlow().collect(DetailLoadingCollector(activity))
  }

}
