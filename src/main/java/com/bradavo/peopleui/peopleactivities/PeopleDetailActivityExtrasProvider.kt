/*
 * Supplies ViewModel creation extras: the given producer's result when a producer is present,
 * otherwise the activity's default creation extras.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class PeopleDetailActivityExtrasProvider constructor(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras

    }
}
