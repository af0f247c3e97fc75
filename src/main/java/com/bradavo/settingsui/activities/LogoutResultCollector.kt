/*
 * Turns each emitted logout Result into dialog visibility and navigation. Loading shows the
 * dialog, and every other case hides it. Success opens the SSO logout page when a sign-out URL is
 * present and otherwise the landing page. Error navigates only on errorType 500.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import auth.model.ApigeeUserLogoutResponse
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class LogoutResultCollector(
  private val activity: SettingsActivity
) : FlowCollector<Result<Any?>> {
  override suspend fun emit(value: Result<Any?>) = handleResult(value)

	private fun handleResult(value: Result<Any?>) {
    when (value) {
      is Result.Success<*> -> {
        SettingsActivity.getShowDialogState(activity).value = false
        // A null response or sign-out URL is treated as empty and goes to the landing page.
        var url = (value.data as ApigeeUserLogoutResponse?)?.getSignOutUrl() ?: ""
        if (url.isNotEmpty()) {
          val intent = Intent("com.bradavo.authui.SSO_LOGOUT_PAGE")
            .setPackage(activity.packageName)
            .putExtra("SSO_LOGOUT_URL", url)
          // These two flags start the logout page in a fresh task, clearing the current one.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
          activity.startActivity(intent)
        } else {
          // This landing intent sets no package or flags, unlike the one on the error path.
          activity.startActivity(Intent("com.bradavo.authui.LANDING_PAGE"))
        }
      }

      is Result.Error -> {
        SettingsActivity.getShowDialogState(activity).value = false
        // Other error types leave the user on this screen with the dialog hidden.
        if (value.errorType == 500) {
          activity.startActivity(
            Intent("com.bradavo.authui.LANDING_PAGE")
              .setPackage(activity.packageName)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
          )
        }
      }

      is Result.Loading -> {
        SettingsActivity.getShowDialogState(activity).value = true
      }

      else -> {
        SettingsActivity.getShowDialogState(activity).value = false
        SettingsActivity.getErrorVisible(activity).value = false
      }
    }
  }
}
