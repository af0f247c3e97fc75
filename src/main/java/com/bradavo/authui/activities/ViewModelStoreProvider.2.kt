package com.bradavo.authui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 *
 * Provides the view model store that scopes ViewModels to this Activity
 */
class ViewModelStoreProvider(private val owner: ComponentActivity) : () -> ViewModelStore {
    /**
     * Returns the activity's store on every call, so ViewModels are scoped to this activity.
     */
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
