/*
 * Wraps an activity as a zero-argument function that returns the store holding its view models.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

public class ViewModelStoreProvider2(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
	public override operator fun invoke(): ViewModelStore {
		// The store is looked up on every invocation.
		return this.activity.viewModelStore
	}
}
