/*
 * Returns the activity's ViewModelStore on each call, so view models created through it are kept
 * in that activity's store.
 */
package com.bradavo.alertsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(private val owner: ComponentActivity) : () -> ViewModelStore {
    public override fun invoke(): ViewModelStore = this.owner.viewModelStore
}
