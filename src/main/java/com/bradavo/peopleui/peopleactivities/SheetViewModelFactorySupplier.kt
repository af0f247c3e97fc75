/*
 * Returns the owning activity's default ViewModel factory each time it is invoked, serving as a
 * factory-producing lambda.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SheetViewModelFactorySupplier(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
