/*
 * Collects Result emissions, keeping the shared configuration's loader and error values in step,
 * and on success opens the home page screen when the view model reports QR scanning.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class HomeNavigationCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = false
                // With qrScanning false, a success only clears the loader and error, so no screen
                // is opened.
                if (configuration.viewModel.qrScanning) {
                    // setPackage limits resolution of this action to activities in the
                    // configuration's package.
                    configuration.startActivity(
                        Intent("com.bradavo.home.HOME_PAGE")
                            .setPackage(configuration.packageName)
                    )
                }
            }

            is Result.Error -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = true
                // Errors go through mapGenericError with both type and description, whereas
                // ErrorStateCollector shows the raw description.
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
