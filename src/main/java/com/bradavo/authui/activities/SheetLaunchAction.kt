/*
 * Wraps the sheet-showing steps as a no-argument callback. Each invoke launches a new coroutine in
 * the given scope, so the caller returns without waiting for the sheet.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetLaunchAction(
    private val scope: CoroutineScope,
    private val activity: SignUpActivity,
    private val touchIdState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            touchIdState.value = true
            SignUpActivity.sheetState(activity).show()
        }
    }
}
