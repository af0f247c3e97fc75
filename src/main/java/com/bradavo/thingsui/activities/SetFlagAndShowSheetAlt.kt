/*
 * Sets the flag true first, then suspends on show() of the activity's sheet state.
 */
package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState

private suspend fun SetFlagAndShowSheetAlt(activity: ThingsDetailsActivity, flag: MutableState<Boolean>) {
  ThingsDetailsActivity.setFlag(flag, true)
  ThingsDetailsActivity.getSheetState(activity).show()
}
