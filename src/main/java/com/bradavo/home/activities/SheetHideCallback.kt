/*
 * Runs when the sheet-hide job completes, ignoring any cause. It clears loading and, if
 * notification state is set, clears it and opens the assign-devices sheet.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.launch

class SheetHideCallback(private val activity: HomeActivity) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        activity.getLoadingState().value = false
        if (activity.getNotificationState().value) {
            activity.getNotificationState().value = false
            activity.getScope()!!.launch {
                activity.showAssignDevicesSheet()
            }
        }
    }
}
