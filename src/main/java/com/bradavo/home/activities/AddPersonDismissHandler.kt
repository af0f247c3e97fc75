/*
 * Completion-style callback, taking an optional Throwable, that clears loadingState whatever the
 * cause; if a notification was pending, it opens the assign-devices sheet.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.launch

internal class AddPersonDismissHandler(private val homeActivity: HomeActivity) : Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {

        homeActivity.loadingState.value = false
        // notificationState is cleared before launching, so one pending notification opens the
        // sheet only once.
        if (homeActivity.notificationState.value) {
            homeActivity.notificationState.value = false
            homeActivity.coroutineScope.launch {
                homeActivity.assignDevicesSheetShowing.value = true
                homeActivity.sheetStateForAssignDevices.show()
            }
        }
    }
}
