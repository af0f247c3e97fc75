/*
 * Returns a new Compose boolean state that starts at false each time it is invoked, for use where
 * a no-argument initializer is expected.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

public object FalseStateInitializer : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
