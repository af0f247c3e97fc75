package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the `CreationExtras` from `extrasProducer` when one is given, and falls back to the
 * activity's default view model creation extras otherwise.
 */
class DefaultCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A non-null producer always wins; the activity's default extras are read only when no
        // producer was passed.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
