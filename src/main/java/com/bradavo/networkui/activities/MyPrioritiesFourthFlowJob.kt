/*
 * collectSummary passes every summary value to a new MyPrioritiesFourthFlowCollector and suspends
 * until the flow ends.
 */
package com.bradavo.networkui.activities

class MyPrioritiesFourthFlowJob(
    private val activity: MyPrioritiesActivity
) {
    suspend fun collectSummary() {
        activity.priorityMenuModel.summaryFlow.collect(
            MyPrioritiesFourthFlowCollector(activity)
        )
    }
}
