/*
 * Resolves CreationExtras for ViewModel creation, calling the optional creationExtras lambda when
 * given and otherwise falling back to the activity's default extras.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProvider(
    private val creationExtras: (() -> CreationExtras)?, private val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return creationExtras?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
