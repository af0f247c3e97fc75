/*
 * Each call returns the owner's viewModelStore as read at invoke time, so the store is not
 * captured at construction.
 */
package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// ViewModel store access
class ViewModelStoreProvider(
    private val owner: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        owner.viewModelStore
}
