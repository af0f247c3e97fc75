/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, as a function
 * object for ViewModel lookup.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(
    private val componentActivity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = componentActivity.defaultViewModelProviderFactory
}
