/*
 * Supplies a fresh Compose MutableState<Boolean> that starts false on every call.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object BooleanStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
