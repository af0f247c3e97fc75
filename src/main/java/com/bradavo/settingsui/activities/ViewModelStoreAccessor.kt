/*
 * Returns the owner activity's ViewModelStore, read fresh on every invocation.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreAccessor(
    private val owner: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = owner.viewModelStore
}
