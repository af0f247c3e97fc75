/*
 * Reads the owner's default factory on every call rather than caching it, so each caller gets the
 * one the activity holds then.
 */
package com.bradavo.authui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 *
 * Provides the activity's default ViewModel factory
 */
class ViewModelFactoryProvider(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
