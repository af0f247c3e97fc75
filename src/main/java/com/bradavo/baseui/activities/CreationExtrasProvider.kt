/*
 * Supplies CreationExtras for view model creation: it returns the producer's result when both the
 * producer and that result are non-null, and otherwise falls back to the activity's default
 * extras.
 */
package com.bradavo.baseui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        if (this.extrasProducer != null) {
            val invoke: CreationExtras? = this.extrasProducer.invoke()
            if (invoke != null) {
                return invoke
            }
        }
        return this.activity.defaultViewModelCreationExtras
    }
}
