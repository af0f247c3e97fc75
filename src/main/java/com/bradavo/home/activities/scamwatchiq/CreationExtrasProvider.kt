/*
 * Supplies ViewModel creation extras lazily: the optional producer's result when it is non-null,
 * otherwise the activity's default extras.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val componentActivity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        return extras ?: componentActivity.defaultViewModelCreationExtras
    }
}
