/*
 * Handles Result emissions for a router's primary SSID. On Success it stores the
 * RouterSsidPrimaryResponse in the details state, derives password and WPS visibility from its
 * encryption type, and may ask the details ViewModel for WPS status. Error shows a dialog with a
 * mapped message, Loading turns on the spinner, and any other Result clears both spinner and
 * dialog.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import app.things.AddThingsUiModel
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterSsidPrimaryResponse

internal class DeviceStateCollector(private val activity: ThingsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                val stateValue = ThingsActivity.getDetailsState(activity)
                // The cast throws if the data is not a RouterSsidPrimaryResponse; a null primary
                // makes encryptType null, so the password stays shown (null != "0") and WPS
                // follows the features flag.
                stateValue.value = stateValue.value.copy(routerSsidPrimaryResponseModel = result.data as RouterSsidPrimaryResponse)

                // The flags are set on the current model in place, not through a copy
                stateValue.value.isShowPassword =
                    stateValue.value.routerSsidPrimaryResponseModel?.primary?.encryptType != "0"

                // Encryption type "6" hides WPS whatever the features say; for example type "2"
                // with features wps true shows it, and with wps false hides it.
                stateValue.value.isShowWPS =
                    if (stateValue.value.routerSsidPrimaryResponseModel?.primary?.encryptType == "6")
                        false
                    else
                        stateValue.value.featuresResponse.wps
                // The status fetch checks only the features flag, so it still runs when encryption
                // type "6" has hidden the WPS option.
                if (stateValue.value.featuresResponse.wps)
                    ThingsActivity.getDetailsViewModelOf(activity).fetchWpsStatus(
                        stateValue.value.routerId
                    )
            }

            is Result.Error -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = true
                ThingsActivity.getDialogMessageState(activity).value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                ThingsActivity.getShowLoadingState(activity).value = true
            }

            else -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = false
            }
        }
    }
}
