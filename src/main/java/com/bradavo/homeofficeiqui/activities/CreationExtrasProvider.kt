/*
 * Supplies ViewModel creation extras on demand, using the caller's producer when one is given and
 * it yields a value, else the activity's defaults.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducer = this.extrasProducer
        // A null producer and a producer that returns null both fall back to
        // defaultViewModelCreationExtras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
