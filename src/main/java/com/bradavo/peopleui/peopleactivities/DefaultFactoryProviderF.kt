/*
 * Returns the activity's default view-model provider factory on each call, reading it from the
 * owner each time rather than storing it.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProviderF(owner: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    private val owner: ComponentActivity = owner

    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
