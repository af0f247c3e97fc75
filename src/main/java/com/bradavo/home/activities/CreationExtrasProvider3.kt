package com.bradavo.home.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider3(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {

    // Falls back to the activity's default extras when the producer is absent or yields null.
    override fun invoke(): CreationExtras {
        // The producer runs on every call; a non-null result fully replaces the defaults.
        return extrasProducer?.invoke()
            ?: owner.defaultViewModelCreationExtras
    }
}
