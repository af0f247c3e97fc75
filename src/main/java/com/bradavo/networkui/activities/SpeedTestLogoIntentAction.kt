/*
 * No-argument callback that opens the speed test website through the activity.
 */
package com.bradavo.networkui.activities

private class SpeedTestLogoIntentAction(private val activity: BandWidthActivity) : () -> Unit {
    override fun invoke() {
        with(activity) {
            openSpeedTestWebsite()
        }
    }
}
