/*
 * Supplies ViewModel creation extras, preferring the optional caller-given provider and falling
 * back to the activity's default extras when that provider is absent or returns null.
 */
package com.bradavo.home.activities.scandevice

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProvider: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras = extrasProvider?.invoke()
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
