package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Same as HideSheetAction, except the flag is cleared through updateSheetVisibleWithFlag.
 */
class HideSheetWithFlagAction(
    private val scope: CoroutineScope,
    private val activity: SignUpActivity,
    private val sheetVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Hides the sheet, then clears the visibility flag once it is no longer shown
        scope.launch { SignUpActivity.sheetState(activity).hide() }.invokeOnCompletion {
            // Completion runs even if hide was cancelled, so isVisible is checked again before the
            // flag is cleared.
            if (!SignUpActivity.sheetState(activity).isVisible) {
                sheetVisible.value = false
            }
        }
    }
}
