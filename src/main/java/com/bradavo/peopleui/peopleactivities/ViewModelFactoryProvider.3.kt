package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** Provider for the default [ViewModelProvider.Factory]: forwards directly to the [activity]. */
class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    /** Returns the [activity]'s [ViewModelProvider.Factory]. */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
