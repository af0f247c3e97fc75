/*
 * Supplies view-model creation extras on demand: the given producer's result when a producer
 * exists, otherwise the activity's default extras.
 */
package com.bradavo.alvafen.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultExtrasFallback(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
