/*
 * Handles session Results. A success tells preferencesService whether the current user is signed
 * in or out. An error shows the banner with a mapped message, and Loading shows the dialog.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.uimodel.DashboardUiModel
import kotlinx.coroutines.flow.FlowCollector

class HomeSessionEventCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    // The sign-in check reads userState as it stands when the Result arrives, not
                    // the Result's data. The cast requires userState to hold a DashboardUiModel.
                    val userInfo = userState.value as DashboardUiModel
                    if (userInfo.isSignedIn()) {
                        preferencesService.onSignedIn()
                    } else {
                        preferencesService.onSignedOut()
                    }
                }
                is Result.Error -> {
                    qrDialogState.value = false
                    showSignInFailedState.value = true
                    subtitleText.value = mapGenericError(result.errorType, result.errorDesc)
                }
                is Result.Loading -> {
                    qrDialogState.value = true
                }
                else -> {
                    qrDialogState.value = false
                    showSignInFailedState.value = false
                }
            }
        }
    }
}
