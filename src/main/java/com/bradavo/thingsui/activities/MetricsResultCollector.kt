/*
 * Handles graph-entry results for the details activity. On success it stores the entries, totals
 * upload plus download across all of them, and formats that total into text and unit fields on the
 * activity. Error, loading and null results only set the loading, error and message flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceGraphEntriesResponseModel
import app.network.error.Result

internal class MetricsResultCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceGraphEntriesResponseModel>?> {

    override suspend fun emit(value: Result<DeviceGraphEntriesResponseModel>?) {
        when (value) {
            is Result.Success -> {
                activity.isLoading.value = false
                activity.uiState.value = activity.uiState.value.copy(deviceGraphEntries = value.data)
                // Sums both values of every entry into the total usage
                activity.totalUsage = 0.0
                val entries = activity.uiState.value.deviceGraphEntries?.data
                // A null data list, or a null upload or download in any entry, throws here instead
                // of being skipped.
                for (entry in entries!!) {
                    // For entries with upload 10.0 and download 5.0, then 2.0 and 3.0, the total
                    // ends at 20.0.
                    activity.totalUsage = activity.totalUsage + (entry.upload!! + entry.download!!)
                }
                // formatDataSize returns a pair, split into the text and unit kept on the
                // activity.
                val (usageText, usageUnit) = activity.uiState.value.formatDataSize(activity, activity.totalUsage)
                activity.usageText = usageText
                activity.usageUnit = usageUnit
            }
            is Result.Error -> {
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.getErrorMessage(value.code, value.message)
            }
            is Result.Loading -> {
                activity.isLoading.value = true
            }
            else -> {
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}
