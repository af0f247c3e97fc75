package com.bradavo.alertsui.activities

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend action that flags the custom dialog as visible first, then makes a call on the
 * activity's detail sheet state.
 */
class ShowLoadingSheetCoroutine(
    private val activity: AlertsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.showCustomDialog.value = true
        activity.sheetStateForAlertDetail.o()
    }
}
