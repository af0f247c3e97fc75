/*
 * Supplies CreationExtras for view model creation. The optional producer is tried first, and the
 * activity's default extras are used when there is no producer or it returns null.
 */
package com.bradavo.alertsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?, private val owner: ComponentActivity) : () -> CreationExtras {
    public override fun invoke(): CreationExtras {
        val producer = this.extrasProducer
        val extras: CreationExtras
        if (producer != null) {
            val produced = producer.invoke()
            extras = if (produced != null) produced else this.owner.defaultViewModelCreationExtras
        } else {
            extras = this.owner.defaultViewModelCreationExtras
        }

        return extras
    }
}
