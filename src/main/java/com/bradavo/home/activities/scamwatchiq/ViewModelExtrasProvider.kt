/*
 * Uses the same fallback as the lookup. A null lookup, or one that returns null, yields
 * holder.defaultViewModelCreationExtras, and otherwise the lookup's extras are used.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(private val extrasLookup: (() -> CreationExtras?)?, private val holder: androidx.activity.ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasLookup?.invoke() ?: holder.defaultViewModelCreationExtras
    }
}
