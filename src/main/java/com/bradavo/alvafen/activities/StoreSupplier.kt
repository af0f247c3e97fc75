/*
 * Exposes the activity's ViewModelStore as a no-argument function, read again on each invoke.
 */
package com.bradavo.alvafen.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreSupplier(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
