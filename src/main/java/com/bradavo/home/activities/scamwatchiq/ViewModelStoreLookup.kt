/*
 * Returns the activity's ViewModelStore on every call, for APIs that take the store as a lambda.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreLookup(private val holder: androidx.activity.ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return holder.viewModelStore
    }
}
