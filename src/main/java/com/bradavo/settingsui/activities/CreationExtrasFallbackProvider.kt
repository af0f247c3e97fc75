/*
 * Supplies CreationExtras for view model creation. It uses the given provider's result when a
 * provider was passed, otherwise the activity's default creation extras, and asks again on every
 * call.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** @suppress */
internal class CreationExtrasFallbackProvider(
  private val creationExtrasProvider: (() -> CreationExtras)?,
  private val activity: ComponentActivity
) :
  Function0<CreationExtras> {
  override operator fun invoke(): CreationExtras {
    return creationExtrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
