/*
 * Collects network results and mirrors each state onto the activity's dialog flags. On success it
 * shows the LED dialog, marks a session start, waits twenty seconds, then opens the home page.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import app.network.error.Result
import com.bradavo.baseui.helpers.SessionApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class HomeRedirectCollector(
    private val activity: ViewEquipmentActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Loading -> activity.showBandwidthDialog.value = true

            is Result.Success<*> -> {
                activity.showBandwidthDialog.value = false
                activity.showLedDialog.value = true
                SessionApplication().markSessionStart()
                // emit stays suspended for the whole twenty seconds, so this collector handles no
                // further value until the intent is sent.
                delay(20_000)
                // setPackage restricts the implicit HOME_PAGE action to the activity's own
                // package.
                activity.startActivity(
                    Intent("com.bradavo.home.HOME_PAGE").setPackage(activity.packageName)
                )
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
