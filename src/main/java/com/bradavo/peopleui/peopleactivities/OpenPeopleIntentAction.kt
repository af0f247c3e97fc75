/*
 * Starts the app's people activity by action name, limited to this package, and passes the view
 * model's ssoState under PROFILE_ID.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Intent

internal class OpenPeopleIntentAction(private val activity: EditPeopleActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY")
            .setPackage(activity.packageName)
            .apply {
                // CLEAR_TOP reuses an instance already in the task and finishes the activities
                // above it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("PROFILE_ID", activity.viewModel.ssoState)
            }
        activity.startActivity(intent)
    }
}
