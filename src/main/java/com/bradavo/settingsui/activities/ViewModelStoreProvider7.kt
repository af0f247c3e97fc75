/*
 * Returns the activity's viewModelStore each time it is invoked, so lookups use that activity's
 * store.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** @suppress */
internal class ViewModelStoreProvider7(private val activity: ComponentActivity) : Function0<ViewModelStore> {
  override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
