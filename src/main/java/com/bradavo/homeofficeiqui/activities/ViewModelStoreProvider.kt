/*
 * Returns the activity's ViewModelStore each time it is invoked, read at call time, so callers can
 * hold this function instead of the store.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
