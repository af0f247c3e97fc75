/*
 * Opens the SETUP_ROUTER action only within this app's package, and the flags start it in a new
 * task, clearing the current one.
 */
package com.bradavo.home.activities

import android.content.Intent

internal class LaunchSetupRouterCoroutine(
  private val activity: HomeActivity,
) {
  suspend fun run() {
    val intent = Intent("com.bradavo.home.SETUP_ROUTER").setPackage(activity.packageName)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
  }
}
