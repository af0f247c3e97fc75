/*
 * Suspends while it collects the photo view model's banner flow into a HomeBannerCollector.
 */
package com.bradavo.home.activities

class HomeBannerFlowCoroutine(private val activity: HomeActivity) {
    suspend fun run() {
        activity.photoViewModel.observeBanner().collect(HomeBannerCollector(activity))
    }
}
