/*
 * On Success, shows the LED dialog, waits 20 seconds, then opens this app's home page screen.
 * Error and Loading drive the shared dialogs as in the sibling collectors.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class HomeRedirectCollector(private val activity: ViewEquipmentActivity) :
    FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false
                activity.showLedDialogState.value = true
                // emit stays suspended for these 20000 ms, so the collector takes no next value
                // until the redirect is sent. If the collecting coroutine is cancelled in the
                // meantime, delay throws and no activity starts.
                delay(20000L)
                activity.startActivity(
                    Intent("com.bradavo.home.HOME_PAGE")
                        .setPackage(activity.packageName)
                )
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(
                        state.errorType,
                        state.errorDesc
                    )
            }

            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}
