/*
 * Supplies ViewModel creation extras on demand as a no-argument function object. invoke asks the
 * optional producer first. When there is no producer or it returns null, it falls back to the
 * activity's default extras.
 */
package com.bradavo.networkui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasGetter(function0:(() -> CreationExtras?)?, activity:ComponentActivity) : Lambda<CreationExtras?>(0), () -> CreationExtras? {
     private final val extrasProducer:(() -> CreationExtras?)?
     private final val activity:ComponentActivity
     init {
        extrasProducer = function0
        this.activity = activity
     }
     /**
      * Every path returns a value, so callers never receive null despite the nullable function
      * type.
      */
     override fun invoke(): CreationExtras {
        var creationExtras:CreationExtras?

        // Prefer the producer's extras, fall back to the activity's defaults
        if (extrasProducer != null) {
            creationExtras = extrasProducer.invoke()
           if (creationExtras != null) return creationExtras
        }
        return activity.defaultViewModelCreationExtras
    }
}
