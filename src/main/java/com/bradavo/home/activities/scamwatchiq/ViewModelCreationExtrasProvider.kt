/*
 * Produces the creation extras used to build a view model, letting a caller-supplied producer
 * override the activity's defaults.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * A null producer is allowed, and the activity is read only when the fallback applies.
 */
public class ViewModelCreationExtrasProvider(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
	public override operator fun invoke(): CreationExtras {
		// Falls back to the activity's default extras when no producer is given or it yields null
		return this.extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
	}
}
