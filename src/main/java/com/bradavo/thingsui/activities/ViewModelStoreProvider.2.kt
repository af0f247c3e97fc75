/*
 * Supplies the activity's view-model store on each call, reading it afresh from the activity every
 * time.
 */
package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = this.activity.viewModelStore
}
