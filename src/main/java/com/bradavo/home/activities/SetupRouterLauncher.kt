/*
 * Starts the setup-router screen through an action intent limited to this app's package. The flags
 * clear the current task, so Back cannot return here.
 */
package com.bradavo.home.activities

import android.content.Intent

internal class SetupRouterLauncher(
    private val activity: HomeActivity
) {
    suspend operator fun invoke() {
        val intent =
            Intent("com.bradavo.home.SETUP_ROUTER")
                .setPackage(activity.getPackageName())

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
