/*
 * Sets the touch ID flag before asking the activity's sheet state to show, inside the caller's
 * coroutine.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState

internal class SheetExpandCoroutine(
    private val activity: SignUpActivity,
    private val touchIdState: MutableState<Boolean>
) {
    suspend fun run() {
        touchIdState.value = true
        SignUpActivity.sheetState(activity).show()
    }
}
