/*
 * Serves as a completion callback: when k() on the add-device sheet state returns false, it closes
 * the add-device dialog, resets the search query and disables the add button, ignoring the
 * throwable.
 */
package com.bradavo.networkui.activities

internal class AddDeviceSheetHideCallbackP(
    private val activity: MyPrioritiesActivity
) : Function1<Throwable?, Unit> {
    override fun invoke(p0: Throwable?) {
        if (!activity.sheetStateForAddDevicePriorityDialog.k()) {
            activity.showAddDevicePriorityDialog.value = false
            activity.devicesViewModel.addDeviceState.value =
                activity.devicesViewModel.addDeviceState.value.copy(searchQuery = "")
            activity.addDeviceButtonState.value =
                activity.addDeviceButtonState.value.copy(isEnabled = false)
        }
    }
}
