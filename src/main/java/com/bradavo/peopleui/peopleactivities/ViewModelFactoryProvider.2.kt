/*
 * Returns the activity's default ViewModel provider factory, read from the activity again on each
 * call.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return (activity.defaultViewModelProviderFactory)
    }
}
