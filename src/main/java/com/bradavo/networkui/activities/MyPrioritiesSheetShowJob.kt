/*
 * showSheet suspends while the default priority sheet state shows the sheet.
 */
package com.bradavo.networkui.activities

class MyPrioritiesSheetShowJob(
    private val activity: MyPrioritiesActivity
) {
    suspend fun showSheet() = activity.sheetStateForDefaultPriorityDialog.show()
}
