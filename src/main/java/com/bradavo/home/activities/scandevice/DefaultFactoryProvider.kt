/*
 * Hands out the activity's default ViewModel factory, reading it again at each invocation rather
 * than capturing it at construction.
 */
package com.bradavo.home.activities.scandevice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
