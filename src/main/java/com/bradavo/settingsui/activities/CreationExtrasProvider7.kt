/*
 * Returns the optional provider's CreationExtras when one exists, otherwise the activity's
 * defaultViewModelCreationExtras. Nothing is cached, so each invoke reads the value again.
 */
package com.bradavo.settingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** @suppress */
internal class CreationExtrasProvider7(
  private val creationExtrasProvider: (() -> CreationExtras)?,
  private val activity: ComponentActivity
) :
  Function0<CreationExtras> {
  override operator fun invoke(): CreationExtras {
    return creationExtrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
