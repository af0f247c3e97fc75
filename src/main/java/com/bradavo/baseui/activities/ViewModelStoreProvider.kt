/*
 * Returns the activity's ViewModelStore, so view models created through it are kept in that
 * activity's store.
 */
package com.bradavo.baseui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
