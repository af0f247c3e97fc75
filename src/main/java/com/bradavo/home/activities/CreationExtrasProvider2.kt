/*
 * Supplies view model creation extras, using the optional supplier when one is given and falling
 * back to the activity's defaults when it is null.
 */
package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider2(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasSupplier?.invoke() ?: owner.defaultViewModelCreationExtras
}
