/*
 * Returns the owning activity's default ViewModelProvider.Factory on each call, as a () ->
 * ViewModelProvider.Factory function value.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ExperienceIQActivityJ1(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
