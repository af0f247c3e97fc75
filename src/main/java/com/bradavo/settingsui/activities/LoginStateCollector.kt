/*
 * Turns each login result a flow emits into activity UI state and follow-up work. Success hides
 * the progress dialog and tracks an event. With no saved login it then clears ethernetState. With
 * a saved login it may submit stored credentials, sets the locale from the user's email and starts
 * the login flow. Any pending file is uploaded last. Error hides the dialog and shows resolved
 * text, Loading shows the dialog, and any other result clears both dialog and error.
 */
package com.bradavo.settingsui.activities

import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.res.dimens.StringIds

class LoginStateCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<Any>> {

    override suspend fun emit(value: Result<Any>) {
        handleLoginState(value)
    }

    private suspend fun handleLoginState(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                activity.showDialogState.value = false
                activity.trackPendoEventWithProperties(
                    activity.getString(StringIds.pendoEventName),
                    mapOf(
                        activity.getString(StringIds.pendoPropertyKey) to activity.getString(
                            StringIds.pendoPropertyValue
                        )
                    )
                )

                // Without a saved login, no credentials are submitted and no login flow starts;
                // only ethernetState is set to false.
                if (!activity.settingsController.hasSavedLogin()) {
                    activity.ethernetState.value = false
                } else {
                    // The cast throws if the application does not implement IBradavoApplication.
                    // Credentials are submitted only when the stored remember flag is true.
                    if ((activity.application as IBradavoApplication).keyValueStore()
                            .getBoolean("IS_REMEMBER_LOGIN")
                    ) {
                        activity.submitRequest(
                            activity.credentialManager,
                            context = activity,
                            email = activity.settingsController.currentUser().email,
                            username = activity.settingsController.currentUser().username
                        )
                    }
                    // This runs whether or not credentials were submitted, so every saved login
                    // gets its locale set before launchLoginFlow.
                    activity.settingsController.prefsStore()
                        .setLocale(activity.settingsController.currentUser().email)
                    activity.launchLoginFlow()
                }
                // pendingFile() is called twice, and the let stops the upload if the second call
                // returns null.
                if (activity.settingsController.pendingFile() != null) {
                    activity.settingsController.pendingFile()?.let {
                        activity.settingsController.uploadFile(
                            it
                        )
                    }
                }
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.emailState.value =
                    activity.resolveTextFor(result.errorType, result.errorDesc)
                activity.errorVisible.value = true
            }

            is Result.Loading -> activity.showDialogState.value = true
            else -> {
                // Any other Result subtype resets both dialog and error visibility.
                activity.showDialogState.value = false
                activity.errorVisible.value = false
            }
        }
    }
}
