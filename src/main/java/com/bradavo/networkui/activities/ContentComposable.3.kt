/*
 * Wraps the activity's ViewEquipmentPage in a composable invoke method.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

class ContentComposable(private val activity: ViewEquipmentActivity) {
    @Composable
    fun invoke() {
        activity.ViewEquipmentPage()
    }
}
