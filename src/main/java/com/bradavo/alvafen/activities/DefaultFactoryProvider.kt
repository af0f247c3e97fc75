/*
 * Exposes the activity's default ViewModelProvider.Factory as a no-argument function, read again
 * on each invoke rather than captured once.
 */
package com.bradavo.alvafen.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
