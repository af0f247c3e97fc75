/*
 * Confirm action that records in runtimeState that the device is saved.
 */
package com.bradavo.networkui.activities

class MarkDeviceSaved(private val activity: MyPrioritiesActivity) : () -> Unit {
    override fun invoke() {
        activity.runtimeState.put("IS_DEVICE_SAVED", true)
    }
}
