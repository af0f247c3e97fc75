/*
 * Completion callback that ignores its throwable and clears defaultDialogState only when the
 * default priority sheet is no longer visible.
 */
package com.bradavo.networkui.activities

class MyPrioritiesSheetDismissHandler(
    private val activity: MyPrioritiesActivity
) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetStateForDefaultPriorityDialog.isVisible) {
            activity.defaultDialogState.value = false
        }
    }
}
