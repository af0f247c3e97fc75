package com.bradavo.thingsui.activities

import androidx.compose.runtime.MutableState

/**
 * The flag is set to true before suspending on show(), not after.
 */
private suspend fun SetFlagAndShowSheet(activity: ThingsDetailsActivity, flag: MutableState<Boolean>) {
  ThingsDetailsActivity.setSheetFlag(flag, true)
  ThingsDetailsActivity.getSheetState(activity).show()
}
