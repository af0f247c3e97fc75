package com.bradavo.authui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *
 * Provides the producer's CreationExtras, falling back to the activity's defaults
 */
class CreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val owner: ComponentActivity) : () -> CreationExtras {
    /**
     * A non-null producer always wins, and the activity's defaults are used only when it is null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
