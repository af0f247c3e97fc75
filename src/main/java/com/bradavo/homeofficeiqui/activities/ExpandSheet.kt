/*
 * Calls hide() on the activity's sheetState, the same action ExpandDetailSheet performs,
 * suspending until it returns.
 */
package com.bradavo.homeofficeiqui.activities

import kotlinx.coroutines.CoroutineScope

internal class ExpandSheet(
    private val activity: HomeOfficeIQActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.sheetState.hide()
    }
}
