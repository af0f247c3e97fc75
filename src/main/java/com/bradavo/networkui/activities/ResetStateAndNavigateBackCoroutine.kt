/*
 * Coroutine body that returns the speed-test screen to idle and leaves it. It cancels the timeout
 * runner, stops the test, sets the router selection to -1 in both the view model and its state,
 * hides the stop dialog, then presses back.
 */
package com.bradavo.networkui.activities

import app.ui.dividers.ButtonState
import kotlinx.coroutines.CoroutineScope
import pb.h_2

private class ResetStateAndNavigateBackCoroutine(private val activity: BandWidthActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        with(activity) {
            getTestState().value = ButtonState.Idle
            cancelTimeoutRunner()
            readViewModel().stopTest()
            readViewModel().selectRouter(-1)
            readViewModel().getSelectedRouterState().value = -1
            readStopDialogState().value = false
            h_2.e()
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
