/*
 * Turns logout Results into navigation. A success opens the SSO logout page when the response
 * carries a sign-out URL, and the landing page otherwise. An error with errorType 500 also goes to
 * the landing page within this package. Loading shows the dialog.
 */
package com.bradavo.home.activities

import android.content.Intent
import app.network.error.Result
import auth.model.ApigeeUserLogoutResponse
import kotlinx.coroutines.flow.FlowCollector

class HomeLogoutEventCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    qrDialogState.value = false
                    // A null response or a null signOutUrl is treated as empty and
                    // reaches the landing-page branch.
                    val url = (result.data as ApigeeUserLogoutResponse?)?.getSignOutUrl() ?: ""
                    if (url.isNotEmpty()) {
                        // Reads the URL again from result.data. The non-empty check above means
                        // the response and its URL are present here.
                        val logoutUrl = result.data?.getSignOutUrl()!!
                        val intent = Intent("com.bradavo.authui.SSO_LOGOUT_PAGE")
                            .setPackage(packageName)
                            .putExtra("SSO_LOGOUT_URL", logoutUrl)
                        // NEW_TASK together with CLEAR_TASK clears the existing task before the
                        // logout page starts, so back navigation does not return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    } else {
                        val intent = Intent("com.bradavo.authui.LANDING_PAGE")
                        startActivity(intent)
                    }
                }
                is Result.Error -> {
                    qrDialogState.value = false
                    // Only errorType 500 navigates away. Any other error just hides the dialog and
                    // leaves the screen in place.
                    if (result.errorType == 500) {
                        val intent = Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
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
