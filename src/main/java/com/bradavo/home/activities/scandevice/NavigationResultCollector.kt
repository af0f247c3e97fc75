/*
 * Moves the RouterConfiguration screen on after a navigation-related request completes. Success
 * and error both hide the loader and then branch in the same way: with SSO set, feature
 * availability is fetched, otherwise the home page opens. An error also stores its description in
 * msgError and hides the error-only view. Loading shows the loader.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class NavigationResultCollector(private val activity: RouterConfiguration) : FlowCollector<Result<*>>
{
    override suspend fun emit(value: Result<*>)
    {
        handleNavigationResult(value)
    }

    private suspend fun handleNavigationResult(
        result: Result<*>
    ) {
        when (result) {
            is Result.Success<*> -> {
                activity.`showLoader`.value = false
                // ssoState is written by AuthResultCollector, so this branch depends on an earlier
                // setup result.
                if (activity.`ssoState`.value) {
                    activity.`viewModel`.fetchFeatureAvailability()
                } else {
                    activity.`startActivity`(
                        Intent("com.bradavo.home.HOME_PAGE").`setPackage`(activity.`packageName`)
                    )
                }
            }

            is Result.Error -> {
                activity.`showLoader`.value = false
                activity.`showOnlyError`.value = false
                val errorMessage = result.errorDesc
                activity.`msgError`.value = errorMessage
                if (activity.`ssoState`.value) {
                    activity.`viewModel`.fetchFeatureAvailability()
                } else {
                    activity.`startActivity`(
                        Intent("com.bradavo.home.HOME_PAGE").`setPackage`(activity.`packageName`)
                    )
                }
            }

            is Result.Loading -> activity.`showLoader`.value = true
            else -> {
                // Unknown result kinds clear both the loader and the error view.
                activity.`showLoader`.value = false
                activity.`showOnlyError`.value = false
            }
        }
    }
}
