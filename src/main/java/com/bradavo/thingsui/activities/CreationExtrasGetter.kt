/*
 * Supplies CreationExtras for building a ViewModel: the extras from the given provider when one
 * was passed in, otherwise the activity's default extras.
 */
package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasGetter(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val providedExtras = extrasProvider?.invoke()
        // A null provider is the only way to reach the default, because a provider that is given
        // must return non-null extras.
        return providedExtras ?: activity.defaultViewModelCreationExtras
    }
}
