/*
 * Returns the owner activity's default ViewModelProvider.Factory each time it is invoked, as a
 * function value.
 */
package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryHolder(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        owner.defaultViewModelProviderFactory
}
