package com.bradavo.home.activities.scamwatchiq

/**
 * Callback that does nothing.
 */
internal object EmptyCallbackNa : () -> Unit {
   /**
    * Intentionally empty; invoking it has no effect and returns Unit.
    */
   override operator fun invoke() { }
}
