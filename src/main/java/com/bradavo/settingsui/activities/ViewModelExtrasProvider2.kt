/*
 * Resolves CreationExtras at call time. The given provider is used if it is not null; otherwise it
 * falls back to the activity's defaultViewModelCreationExtras.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** @suppress */
internal class ViewModelExtrasProvider2(
  private val creationExtrasProvider: (() -> CreationExtras)?,
  private val activity: ComponentActivity
) :
  Function0<CreationExtras> {
  override operator fun invoke(): CreationExtras {
    return creationExtrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
