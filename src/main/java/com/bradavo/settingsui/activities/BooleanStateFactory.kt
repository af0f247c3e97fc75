/*
 * Each call returns a new Compose MutableState starting at false, so no two callers share state.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object BooleanStateFactory : Function0<MutableState<Boolean>> {
  override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
