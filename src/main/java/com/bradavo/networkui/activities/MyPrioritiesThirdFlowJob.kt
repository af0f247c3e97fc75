/*
 * collectFetchQos calls fetchQos() once and passes its values to a new
 * MyPrioritiesThirdFlowCollector, suspending until collection ends.
 */
package com.bradavo.networkui.activities

class MyPrioritiesThirdFlowJob(
    private val activity: MyPrioritiesActivity
) {

    suspend fun collectFetchQos() {
        activity.devicePriorityModel.fetchQos().collect(
            MyPrioritiesThirdFlowCollector(activity)
        )
    }
}
