package com.bradavo.alvafen.activities

import kotlinx.coroutines.CoroutineScope

/** Save selected period and fetch updated security summaries.
 * @param index The index of the selected period
 */
internal class SaveItemCoroutine(private val activity: NetworkSecurityActivity, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            (activity.getMainViewModelOf()).fetchAllSummaries(activity.getPeriodOptions()[index])
            // Not reached if the fetch throws, so the old selection stays.
            activity.getSelectedPeriodIndex().intValue = index
        }
    }
}
