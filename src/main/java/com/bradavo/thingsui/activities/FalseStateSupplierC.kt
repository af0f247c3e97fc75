/*
 * Returns a newly created Compose MutableState set to false on each call.
 */
package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object FalseStateSupplierC : Function0<MutableState<Boolean>> {
  override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
