/*
 * Yields creation extras lazily: it runs the optional producer if one was passed, and otherwise
 * falls back to the activity's default extras.
 */
package com.bradavo.alvafen.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasFallback(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
