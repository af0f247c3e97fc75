package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Provider for the ViewModelStore: forwards directly to the activity. */
class ViewModelStoreSupplier(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    /** Returns the [activity]'s view-model store. */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
