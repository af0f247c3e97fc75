package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Evaluated per call, so the factory is read when invoked, not when constructed.
 */
class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    // Uses the default ViewModel factory provided by ComponentActivity.
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
