/*
 * Suspends while collecting the settings view model's page-loaded flow, passing each boolean to a
 * PageLoadingCollector.
 */
package com.bradavo.networkui.activities

class PageFlowCollector(
    private val activity: MyNetworkActivity
) {
    suspend operator fun invoke() {
        activity.getSettingsViewModel().getPageLoadedFlow().collect(PageLoadingCollector(activity))
    }

}
