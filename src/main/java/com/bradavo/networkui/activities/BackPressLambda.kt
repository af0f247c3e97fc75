/*
 * Callable that routes a back press through the activity's back dispatcher.
 */
package com.bradavo.networkui.activities

class BackPressLambda(private val activity: ViewEquipmentActivity) : () -> Unit {
    override fun invoke() {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
