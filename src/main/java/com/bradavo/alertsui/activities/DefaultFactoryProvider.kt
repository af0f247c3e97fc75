/*
 * Hands out the activity's default ViewModelProvider.Factory, read from the owner each time it is
 * invoked.
 */
package com.bradavo.alertsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultFactoryProvider(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    public override fun invoke(): ViewModelProvider.Factory = this.owner.defaultViewModelProviderFactory
}
