/*
 * A supplier of the activity's default ViewModelProvider.Factory, read from the holder each time
 * it is invoked.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryLookup(private val holder: ComponentActivity) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return holder.defaultViewModelProviderFactory
    }
}
