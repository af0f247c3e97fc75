/*
 * Supplies view-model creation extras on demand. The caller's producer is tried first, and the
 * activity's default extras are used when no producer was given or it returns null.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProviderN(extrasProducer: Function0<CreationExtras?>?, owner: ComponentActivity) :
    Function0<CreationExtras> {
    private val extrasProducer: Function0<CreationExtras?>? = extrasProducer
    private val owner: ComponentActivity = owner

    override fun invoke(): CreationExtras {
        val creationExtrasProducer = extrasProducer
        if (creationExtrasProducer != null) {
            val invoke: CreationExtras? = creationExtrasProducer.invoke()
            // Null falls through instead of being returned, which keeps the non-null return type
            // true.
            if (invoke != null) {
                return invoke
            }
        }
        return owner.defaultViewModelCreationExtras
    }
}
