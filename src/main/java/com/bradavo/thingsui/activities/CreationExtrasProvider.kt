package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A non-null lambda is called on every invoke, and the activity defaults apply only when it is
 * null.
 */
class CreationExtrasProvider(
    private val creationExtras: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // Uses the supplied extras when present, else the activity's defaults
        return creationExtras?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
