/*
 * Starts the SETUP_ROUTER action, limited to this app's package, in a new task that clears any
 * activities already in that task.
 */
package com.bradavo.settingsui.activities

import android.content.Intent

internal suspend fun setupRouterLaunchCoroutine(activity: SettingsActivity) {
  val intent: Intent = Intent("com.bradavo.home.SETUP_ROUTER").setPackage(activity.packageName)
  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
  activity.startActivity(intent)
}
