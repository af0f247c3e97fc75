package com.bradavo.networkui.activities

// Reference to BandWidthActivity.openPrivacyPolicy
internal class SpeedTestPrivacyPolicyFunction(private val activity: BandWidthActivity)
    : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Delegates to the activity's openPrivacyPolicy on every invocation.
     */
    override fun invoke() { activity.openPrivacyPolicy() }
}
