/*
 * Applies each emitted state result to the priorities activity. Loading shows the busy indicator.
 * Success hides it, pushes default priorities to the server and refreshes the available-priorities
 * sheet. Errors close the mode-switch dialog, set the error text and open the error dialog, and a
 * not-found code can also swap the dialog's confirm action.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import app.network.error.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class MyPrioritiesStateCollector(
    private val activity: MyPrioritiesActivity,
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) = handleState(value)

    suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.defaultPriorityModel.pushPrioritiesToServer()
                activity.availablePriorityBottomSheetModel.updateApi()
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.defaultPriorityModel.modeSwitchDialog = false
                activity.hasError.value = activity.getErrorTextOf(state.errorType, state.errorDesc)
                activity.errorDialog.value = true
                // On a 404 the confirm action opens the bandwidth test page
                if (state.errorType == HttpURLConnection.HTTP_NOT_FOUND &&
                    activity.hasError.value != "parental control app is not installed"
                ) {
                    // The text check runs after hasError is set above, so it compares against the
                    // freshly built message. A 404 whose text is exactly that string keeps
                    // whatever confirm action was already set.
                    activity.onConfirmAction =
                        { activity.startActivity(Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE").setPackage(activity.packageName)) }
                }
            }
            is Result.Loading -> {
                activity.showAllState.value = true
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialog.value = false
            }
        }
    }
}
