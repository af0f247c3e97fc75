/*
 * Creates a new Compose MutableState holding false on each call, so no two callers share one
 * state.
 */
package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ThingsActivityFalseStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
