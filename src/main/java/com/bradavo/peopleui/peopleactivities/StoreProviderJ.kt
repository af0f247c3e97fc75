/*
 * Returns the owning activity's ViewModelStore on each call, fetching it from the owner every time
 * rather than storing it.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProviderJ(owner: ComponentActivity) : Function0<ViewModelStore> {
    private val owner: ComponentActivity = owner

    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
