/*
 * Returns the caller's CreationExtras when its producer exists and yields non-null, otherwise the
 * activity's default view-model creation extras.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider2(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val componentActivity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: componentActivity.defaultViewModelCreationExtras
}
