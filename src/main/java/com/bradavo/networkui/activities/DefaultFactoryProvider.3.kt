/*
 * Wraps a ComponentActivity as a function returning its default ViewModel factory, read on every
 * call.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
