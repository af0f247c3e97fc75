/*
 * Handles results of a passcode reset. On Success it reloads security settings through the routing
 * API, reloads the stored PIN data in a new coroutine, clears all three passcode fields and their
 * errors, and sets the history state to false. Error, Loading and any other result leave the
 * screen unchanged.
 */
package com.bradavo.settingsui.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result
import app.validation.UiText

internal class LoginResetCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleLoginState(value)
    }

    private fun handleLoginState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.getRoutingApi().loadSecuritySettings()
                // Reload the stored passcode and its status
                activity.lifecycleScope.launch {
                    LoginPinCoroutine(activity).run()
                }
                // The form reset does not wait for the launched reload, so the two may finish in
                // either order.
                activity.viewModel.updateFormState(
                    activity.viewModel.formState.copy(
                        newPasscode = "",
                        newPasscodeError = UiText.DynamicString(""),
                        currentPasscode = "",
                        currentPasscodeError = UiText.DynamicString(""),
                        confirmPasscode = "",
                        confirmPasscodeError = UiText.DynamicString(""),
                    ),
                )
                activity.historyState.value = false
            }

            is Result.Error -> {}

            is Result.Loading -> {}

            else -> {}
        }
    }
}
