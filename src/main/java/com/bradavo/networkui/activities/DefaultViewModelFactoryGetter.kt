/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked. Nothing is
 * cached, so the factory is read from the activity on every call.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class DefaultViewModelFactoryGetter(activity:ComponentActivity) : Lambda<ViewModelProvider.Factory?>(0), () -> ViewModelProvider.Factory? {
     private val activity:ComponentActivity
     init {
        this.activity = activity
     }
     override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
