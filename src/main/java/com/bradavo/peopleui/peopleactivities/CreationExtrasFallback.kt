/*
 * Supplies CreationExtras for building a ViewModel: the given producer when present, otherwise the
 * activity's defaultViewModelCreationExtras.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallback(
    private val producer: (() -> CreationExtras)?,
    private val owner:    ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = producer?.invoke() ?: owner.defaultViewModelCreationExtras
}
