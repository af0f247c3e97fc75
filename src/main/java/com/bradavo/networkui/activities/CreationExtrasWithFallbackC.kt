/*
 * Produces CreationExtras from the optional supplier, falling back to the activity's default
 * creation extras.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasWithFallbackC(
    private val extras: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // With a null supplier the safe call yields null, so the elvis returns the activity
        // default.
        return extras?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
