/*
 * Hands out the owning activity's ViewModelStore when invoked, so ViewModels resolved through it
 * live in the activity's scope.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SheetViewModelStoreSupplier(
    private val owner: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
