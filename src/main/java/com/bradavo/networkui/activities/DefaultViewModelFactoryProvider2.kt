/*
 * Wraps the activity in a no-argument function yielding its default ViewModelProvider.Factory on
 * each call. Here the activity field is public.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class DefaultViewModelFactoryProvider2(activity:ComponentActivity) : Lambda<ViewModelProvider.Factory?>(0), () -> ViewModelProvider.Factory? {
     final val activity:ComponentActivity
     init {
        this.activity = activity
     }
     override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
