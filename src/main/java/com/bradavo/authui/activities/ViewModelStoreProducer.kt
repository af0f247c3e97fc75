/*
 * Supplies the activity's view-model store, read from the activity on every call.
 */
package com.bradavo.authui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
	private val activity: ComponentActivity
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return activity.viewModelStore
	}
}
