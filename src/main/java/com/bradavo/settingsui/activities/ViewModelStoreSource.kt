/*
 * Lazy source for the owner's ViewModelStore. The store is fetched from the activity at each call.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSource(
    private val owner: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
