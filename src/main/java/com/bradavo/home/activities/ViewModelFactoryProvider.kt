/*
 * A factory-producer lambda for view-model creation; each invoke reads the owner activity's
 * current defaultViewModelProviderFactory.
 */
package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// ViewModel factory access
class ViewModelFactoryProvider(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        owner.defaultViewModelProviderFactory
}
