/*
 * Yields CreationExtras from the given producer when one is set and returns non-null, else falls
 * back to the activity's default creation extras.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ExperienceIQActivityL1(
    private val extrasProducer: (() -> Any?)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() as CreationExtras? ?: owner.defaultViewModelCreationExtras
    }
}
