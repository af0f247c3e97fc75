/*
 * No-argument callback that opens the privacy policy through the activity when invoked.
 */
package com.bradavo.networkui.activities

private class SpeedTestPrivacyPolicyAction(private val activity: BandWidthActivity) : () -> Unit {
    override fun invoke() {
        with(activity) {
            openPrivacyPolicy()
        }
    }
}
