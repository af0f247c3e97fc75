/*
 * Builds a callback that launches a call on the detail sheet state in the given scope. When that
 * coroutine ends, including by cancellation, it clears the sheet and dialog flags.
 */
package com.bradavo.alertsui.activities

import app.alerts.AlertsEditFormState
import androidx.compose.material3.ExperimentalMaterial3Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class LaunchDetailSheetAction(
    private val scope: CoroutineScope,
    private val activity: AlertsActivity
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            activity.sheetStateForAlertDetail.j()
        }.invokeOnCompletion {
            // The sheet is closed and the selected alert refreshed only if the detail sheet was
            // flagged as shown, so a completion with the flag already off triggers no refresh.
            if (activity.showDetailSheet.value) {
                activity.showDetailSheet.value = false
                activity.refreshSelectedAlert()
            }

            // When this check is false, the edit form is reset to a fresh AlertsEditFormState and
            // the dialog is hidden.
            if (!activity.sheetStateForAlertDetail.k()) {
                activity.alertsViewModel.setUiState(AlertsEditFormState())
                activity.showDialog.value = false
            }
        }
    }
}
