package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the activity's sheet in the given scope; the visibility flag is cleared through
 * updateSheetVisible.
 */
class HideSheetAction(
    private val scope: CoroutineScope,
    private val activity: SignUpActivity,
    private val sheetVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Hides the sheet, then clears the visibility flag once it is no longer shown
        scope.launch { SignUpActivity.sheetState(activity).hide() }.invokeOnCompletion {
            // invokeOnCompletion also runs after cancellation or failure, so the flag is cleared
            // only if the sheet really ended hidden.
            if (!SignUpActivity.sheetState(activity).isVisible) {
                sheetVisible.value = false
            }
        }
    }
}
