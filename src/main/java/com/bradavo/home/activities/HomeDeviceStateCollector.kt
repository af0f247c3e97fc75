/*
 * Collects router agent app lists and turns them into partner-app flags on userState. On success
 * it looks up three apps by name, keeps the Arlo app's credentials in pendingSsid and
 * pendingPassword, and records availability through preferencesService. Error only sets
 * subtitleText. Loading shows qrDialogState, and any other Result clears it and signInState. Each
 * flag is written by its own copy of userState.value, so every copy keeps the fields set just
 * before it.
 */
package com.bradavo.home.activities

import app.network.error.Result
import model2.RouterAgentListResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeDeviceStateCollector(
    private val activity: HomeActivity,
) : FlowCollector<Result<RouterAgentListResponse>> {
    override suspend fun emit(value: Result<RouterAgentListResponse>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<RouterAgentListResponse>) {
        if (result is Result.Success) {
            // Partner apps are matched by name, ignoring case
            val bark = result.data?.apps?.find { it.name.equals("bark", ignoreCase = true) }
            // When data or apps is null every lookup returns null, so showBark, hasArloDevice and
            // showHomeOffice all end up false.
            activity.userState.value = activity.userState.value.copy(showBark = bark != null)
            val arlo = result.data?.apps?.find { it.name.equals("arlo", ignoreCase = true) }
            val homeOffice = result.data?.apps?.find { it.name.equals("homeoffice", ignoreCase = true) }
            activity.qrDialogState.value = false
            if (arlo != null) {
                activity.userState.value = activity.userState.value.copy(
                    hasArloDevice = true
                )
                // A missing ssid or password is stored as an empty string, so the pending fields
                // are never null.
                activity.pendingSsid = arlo.ssid ?: ""
                activity.pendingPassword = arlo.password ?: ""
                activity.preferencesService.markArloAvailable(activity.userName)
            } else {
                activity.userState.value = activity.userState.value.copy(
                    hasArloDevice = false
                )
            }
            // A null featuresResponse counts as false here: a found homeoffice app with no feature
            // response stays hidden.
            if (homeOffice != null && activity.userState.value.featuresResponse?.homeOfficeIq == true) {
                // Only migrated users get the home-office flag and preference. Otherwise the flag
                // is forced false even when homeOfficeIq is true.
                if (activity.userState.value.isMigrated) {
                    activity.preferencesService.markHomeOfficeAvailable()
                    activity.userState.value = activity.userState.value.copy(showHomeOffice = true)
                } else {
                    activity.userState.value = activity.userState.value.copy(showHomeOffice = false)
                }
            } else {
                activity.userState.value = activity.userState.value.copy(showHomeOffice = false)
            }
        } else if (result is Result.Error) {
            // An error here leaves signInState unchanged.
            activity.qrDialogState.value = false
            activity.subtitleText.value = activity.mapGenericError(
                result.errorType,
                result.errorDesc
            )
        } else if (result is Result.Loading) {
            activity.qrDialogState.value = true
        } else {
            activity.qrDialogState.value = false
            activity.signInState.value = false
        }
    }
}
