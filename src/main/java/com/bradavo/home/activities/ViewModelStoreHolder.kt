/*
 * Provides the owner activity's ViewModelStore on demand as a () -> ViewModelStore function value.
 */
package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreHolder(
    private val owner: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        owner.viewModelStore
}
