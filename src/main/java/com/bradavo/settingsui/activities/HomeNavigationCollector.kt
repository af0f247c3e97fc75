/*
 * Handles the result that gates leaving settings for the home screen. On success it calls
 * endPendoSession, passes the device-type-list endpoint path to hasSelection, hides the dialog,
 * then starts the HOME_PAGE intent. Errors show a message from mapGenericError. Loading shows the
 * dialog.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import app.dashboard.ApiEndpoint
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes navigation/home state transitions.
 */
class HomeNavigationCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleHomeState(value)
    }

    private suspend fun handleHomeState(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                activity.endPendoSession()
                activity.hasSelection(ApiEndpoint.MapV2MobileDeviceTypeList.path)
                activity.getShowDialogState().value = false
                // Setting the package to this app's own package keeps the implicit HOME_PAGE
                // action from resolving to components of other apps.
                val intent = Intent("com.bradavo.home.HOME_PAGE")
                    .setPackage(activity.packageName)
                // NEW_TASK | CLEAR_TASK | CLEAR_TOP | SINGLE_TOP
                intent.addFlags(872448000)
                // This runs only after the session and dialog state have been updated, so those
                // changes are already made when the home page starts.
                activity.startActivity(intent)
            }
            is Result.Error -> {
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = true
                activity.getEmailState().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> activity.getShowDialogState().value = true
            else -> {
                // Any variant other than Success, Error or Loading hides both the dialog and the
                // error flag.
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}
