/*
 * Exposes the activity's ViewModelStore as a no-argument function object. The store is read from
 * the activity on every invocation.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreGetter(activity:ComponentActivity) : Lambda<ViewModelStore?>(0), () -> ViewModelStore? {
     private final val activity:ComponentActivity
     init {
        this.activity = activity
     }
     override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
