/*
 * Supplies CreationExtras from the given producer if one is set, otherwise the activity's default
 * view model creation extras.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: ( () -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke () = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
