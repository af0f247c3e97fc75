/*
 * Collects feature results. On success it stores the data in the shared runtime state under
 * FEATURES and opens the Wi-Fi setup screen. Otherwise it mirrors the loader and the mapped error
 * into the configuration.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class WifiNavigationCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success -> {
                configuration.showLoader.value = false
                // The data is put before startActivity, so it is already stored when the setup
                // screen is launched, and success does not reset showOnlyError.
                configuration.runtimeState.put("FEATURES", state.data)
                configuration.startActivity(
                    Intent("com.bradavo.home.SETUP_WIFI")
                        .setPackage(configuration.packageName)
                )
            }

            is Result.Error -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = true
                configuration.msgError.value =
                    configuration.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                configuration.showLoader.value = true
            }

            else -> {
                // Other states hide the error but leave the loader unchanged.
                configuration.showOnlyError.value = false
            }
        }
    }
}
