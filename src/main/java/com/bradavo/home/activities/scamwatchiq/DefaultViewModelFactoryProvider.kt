/*
 * Wraps an activity as a zero-argument function that hands back the activity's default view model
 * factory.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

public class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
	public override operator fun invoke(): ViewModelProvider.Factory {
		// The factory is read on each call, not captured when this object is built.
		return this.activity.defaultViewModelProviderFactory
	}
}
