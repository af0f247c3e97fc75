/*
 * Gives the activity's ViewModelStore each time it is invoked, as a () -> ViewModelStore.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider4(private val componentActivity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = componentActivity.viewModelStore
}
