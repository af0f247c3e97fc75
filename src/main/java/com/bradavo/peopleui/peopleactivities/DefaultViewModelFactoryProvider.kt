/*
 * Hands out the activity's default ViewModel factory as a function, so callers can obtain it on
 * demand.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
