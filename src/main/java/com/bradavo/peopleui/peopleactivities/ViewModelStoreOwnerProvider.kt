/*
 * Returns the activity's ViewModelStore each time it is invoked, so callers reach the
 * activity-scoped store.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreOwnerProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (activity.viewModelStore)
    }
}
