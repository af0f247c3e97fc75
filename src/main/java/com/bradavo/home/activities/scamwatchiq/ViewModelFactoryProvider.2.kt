package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Lambda holders for ScamWatchIQSetupAccountActivity.
 */

class ViewModelFactoryProvider(private val holder: androidx.activity.ComponentActivity) : () -> androidx.lifecycle.ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Read on each call, not captured when this provider is constructed.
        return holder.defaultViewModelProviderFactory
    }
}
