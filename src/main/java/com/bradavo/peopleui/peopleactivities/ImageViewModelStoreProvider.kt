/*
 * Hands back the activity's own ViewModelStore on each call, matching the () -> ViewModelStore
 * shape.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ImageViewModelStoreProvider(private val componentActivity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = componentActivity.viewModelStore
}
