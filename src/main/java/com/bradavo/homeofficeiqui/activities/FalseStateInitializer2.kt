/*
 * Each invocation builds a separate Compose boolean state starting at false, so callers never
 * share one instance.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

public object FalseStateInitializer2 : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
