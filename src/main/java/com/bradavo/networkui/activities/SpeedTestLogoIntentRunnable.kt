/*
 * No-argument callback that likewise opens the speed test website through the activity.
 */
package com.bradavo.networkui.activities

private class SpeedTestLogoIntentRunnable(private val activity: BandWidthActivity) : () -> Unit {
    override fun invoke() {
        with(activity) {
            openSpeedTestWebsite()
        }
    }
}
