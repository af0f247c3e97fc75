/*
 * Supplies CreationExtras lazily: a non-null creationExtras lambda is called on every invoke, and
 * a null one yields the activity's defaultViewModelCreationExtras.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasFallbackProvider(
    private val creationExtras: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return creationExtras?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
