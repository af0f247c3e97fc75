/*
 * Maps each logout Result onto NewLoginActivity's progress, validation-dialog and toast state.
 * Success and Error both hide progress and then start the home-page activity, so navigation
 * happens whether logout succeeded or failed. Error also closes the validation dialog and stores
 * the error description in toastMessage. Loading turns progress on, and any other value resets
 * progress and the dialog.
 */
package com.bradavo.authui.activities

import android.content.Intent
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

// ======================= Logout =========================
class LogoutStateCollector(private val activity: NewLoginActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleLogoutState(value)
    }

    private suspend fun handleLogoutState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                with(activity) {
                    showProgress.value = false
                    val intent =
                        Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                    startActivity(intent)
                }
            }

            is Result.Error -> {
                with(activity) {
                    showProgress.value = false
                    showValidationDialog.value = false
                    toastMessage.value = state.errorDesc
                    val intent =
                        Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                    startActivity(intent)
                }
            }

            is Result.Loading -> {
                activity.showProgress.value = true
            }

            else -> {
                with(activity) {
                    showProgress.value = false
                    showValidationDialog.value = false
                }
            }
        }
    }
}
