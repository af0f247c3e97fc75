/*
 * Wraps the activity so that invoking it returns its ViewModelStore through the explicit getter.
 * Here the activity field is public.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(activity:ComponentActivity) : Lambda<ViewModelStore?>(0), () -> ViewModelStore? {
     val activity:ComponentActivity
     init {
        this.activity = activity
     }
     override fun invoke(): ViewModelStore {
        return activity.getViewModelStore()
    }
}
