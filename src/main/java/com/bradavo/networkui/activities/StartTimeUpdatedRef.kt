/*
 * Forwards each start-time string unchanged to the QosProfileViewModel's onStartTimeChanged
 * handler.
 */
package com.bradavo.networkui.activities

import app.qos2.QosProfileViewModel

internal class StartTimeUpdatedRef(
    private val receiver: QosProfileViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) = receiver.onStartTimeChanged(it)
}
