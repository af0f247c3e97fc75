/*
 * Returns the activity's ViewModelStore whenever invoked, so callers get the store that activity
 * owns.
 */
package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
