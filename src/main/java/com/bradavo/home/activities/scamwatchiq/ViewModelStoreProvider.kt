/*
 * Returns the activity's ViewModelStore on each call, scoping ViewModels looked up through it to
 * that activity.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val componentActivity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = componentActivity.viewModelStore
}
