/*
 * Returns the activity's default ViewModel factory each time it is invoked, so the factory is read
 * at call time.
 */
package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryGetter(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
