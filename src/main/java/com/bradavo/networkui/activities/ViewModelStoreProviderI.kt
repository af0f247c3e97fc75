/*
 * Gives the activity's current ViewModelStore whenever invoked, read from the activity rather than
 * kept in this object.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProviderI(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
