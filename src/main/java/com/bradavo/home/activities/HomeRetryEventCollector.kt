/*
 * Reacts to retry Results. Loading shows the dialog, Error and any other state hide it, and
 * Success asks preferencesService to retry.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class HomeRetryEventCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    // Unlike the other branches, Success leaves qrDialogState untouched.
                    preferencesService.retry()
                }
                is Result.Error -> {
                    qrDialogState.value = false
                }
                is Result.Loading -> {
                    qrDialogState.value = true
                }
                else -> {
                    qrDialogState.value = false
                }
            }
        }
    }
}
