/*
 * Returns the owning activity's ViewModelStore on each call, for use where a () -> ViewModelStore
 * is expected.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ExperienceIQActivityH1(private val owner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
