/*
 * Completion callback that clears assignDevicesSheetShowing only when the sheet state no longer
 * reports it visible, so a still-visible sheet keeps the flag set.
 */
package com.bradavo.home.activities

internal class AssignDevicesSheetDismissHandler(private val homeActivity: HomeActivity) : Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        if (!homeActivity.sheetStateForAssignDevices.isVisible) {
            homeActivity.assignDevicesSheetShowing.value = false
        }
    }
}
