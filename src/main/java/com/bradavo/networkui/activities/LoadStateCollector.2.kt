/*
 * Collects request results and drives the activity's dialogs. Loading shows progress, success
 * closes the reboot dialog and shows a success message, and errors show a mapped message.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.Strings

private class LoadStateCollector(
    private val activity: ViewEquipmentActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Loading -> activity.showBandwidthDialog.value = true

            is Result.Success<*> -> {
                activity.showBandwidthDialog.value = false
                activity.showRebootDialog.value = false
                // The error dialog doubles as the message dialog here, so the success text is
                // shown through it.
                activity.showErrorDialog.value = true
                activity.errorMessage.value = activity.getString(Strings.rebootSuccessMessage)
                // The registered reset action, when run, reloads the place in the view model and
                // then reloads the equipment data.
                activity.setResetAction {
                    activity.viewModel.loadPlace()
                    activity.loadEquipmentDataFrom()
                }
            }

            is Result.Error -> {
                activity.showBandwidthDialog.value = false
                activity.showErrorDialog.value = true
                activity.errorMessage.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            else -> {
                activity.showBandwidthDialog.value = false
                activity.showErrorDialog.value = false
            }
        }
    }
}
