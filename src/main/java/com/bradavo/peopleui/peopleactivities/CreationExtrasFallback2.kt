package com.bradavo.peopleui.peopleactivities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** Supplies creation extras from the producer, falling back to the activity's defaults. */
class CreationExtrasFallback2(
  private val extrasProducer: (() -> CreationExtras)?,
  private val owner: ComponentActivity,
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    // Falls back only when no producer was given; a supplied producer's result is used as is.
    return extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
  }
}
