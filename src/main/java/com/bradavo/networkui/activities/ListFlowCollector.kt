/*
 * Suspends while collecting the network repository's list-loaded flow, passing each boolean to a
 * ListLoadingCollector.
 */
package com.bradavo.networkui.activities

class ListFlowCollector(
    private val activity: MyNetworkActivity
) {
    suspend operator fun invoke() {
        activity.getNetworkRepository(activity).getListLoadedFlow().collect(ListLoadingCollector(activity))
    }

}
