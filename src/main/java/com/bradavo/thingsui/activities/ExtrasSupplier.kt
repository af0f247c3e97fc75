/*
 * Supplies ViewModel creation extras from the optional producer, or the activity's defaults when
 * no producer is given.
 */
package com.bradavo.thingsui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ExtrasSupplier(
  private val producer: (() -> CreationExtras)?,
  private val activity: ComponentActivity,
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    return producer?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
