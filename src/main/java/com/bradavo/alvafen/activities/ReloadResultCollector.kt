/*
 * On Success it starts a new request, asking the protection view model for weekly stats instead of
 * writing any state. Because of that, the show-all-features flag keeps whatever value the last
 * Loading or Error branch set.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ReloadResultCollector(
    private val activity: NetworkSecurityActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                getProtectionViewModelOf(activity).getWeeklyAViStats()
            }
            is Result.Error -> {
                activity.getShowAllFeatures().value = false
                activity.getShowErrorDialog().value = true
                activity.getUserInput().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getShowAllFeatures().value = true
            }
            else -> {
                activity.getShowErrorDialog().value = false
            }
        }
    }
}
