/*
 * Returns the activity's default ViewModel factory each time it is invoked, reading the property
 * at call time rather than at construction.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
