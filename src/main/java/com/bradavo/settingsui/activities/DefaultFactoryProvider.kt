/*
 * Returns the activity's default ViewModelProvider factory, reading it from the activity on every
 * call rather than keeping it.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** @suppress */
internal class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
