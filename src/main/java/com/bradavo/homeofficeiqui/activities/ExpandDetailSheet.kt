/*
 * Hides the activity's shared sheetState, suspending for as long as the hide() call does.
 */
package com.bradavo.homeofficeiqui.activities

import kotlinx.coroutines.CoroutineScope

internal class ExpandDetailSheet(
    private val activity: HomeOfficeIQActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.sheetState.hide()
    }
}
