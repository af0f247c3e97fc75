package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetLauncher(private val scope: CoroutineScope, private val activity: ThingsActivity,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ThingsActivity.getSheetStateOf(activity).hide()
        }.invokeOnCompletion {
            val isProgressVisible =
                ThingsActivity.getSheetStateOf(activity).isVisible
            // state is reset to false only when isVisible is false after the coroutine has
            // finished.
            if (!isProgressVisible) {
                ThingsActivity.setBooleanState(state, false)
            }
        }
    }
}
