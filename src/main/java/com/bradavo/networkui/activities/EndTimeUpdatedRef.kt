/*
 * Forwards each end-time string unchanged to the QosProfileViewModel's onEndTimeChanged handler.
 */
package com.bradavo.networkui.activities

import app.qos2.QosProfileViewModel

internal class EndTimeUpdatedRef(
    private val receiver: QosProfileViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) = receiver.onEndTimeChanged(it)
}
