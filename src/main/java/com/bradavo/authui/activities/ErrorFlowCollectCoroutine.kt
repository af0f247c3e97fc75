/*
 * Mirrors network availability from the view model into the activity's error banner for as long as
 * run keeps collecting, suspending its caller until the flow ends.
 */
package com.bradavo.authui.activities

import resources.StringResources

internal class ErrorFlowCollectCoroutine(
    private val activity: SignUpActivity
) {
    suspend fun run() {
        activity.registrationViewModel.getNetworkFlow().collect { available ->
            if (available) {
                SignUpActivity.errorMessageState(activity).value = ""
                SignUpActivity.errorShownState(activity).value = false
            } else {
                // Dismissing the banner marks the network available again in the view model.
                SignUpActivity.setErrorDismissAction(activity) {
                    activity.registrationViewModel.markNetworkAvailable()
                }
                SignUpActivity.errorMessageState(activity).value = activity.getString(StringResources.networkErrorMessage)
                SignUpActivity.errorShownState(activity).value = true
            }
        }
    }
}
