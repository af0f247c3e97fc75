/*
 * Returns the caller's CreationExtras when a provider was passed, otherwise the activity's default
 * creation extras. The null check is repeated on every invoke.
 */
package com.bradavo.alvafen.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasGetter(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
