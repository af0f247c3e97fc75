package com.bradavo.home.activities.scamwatchiq

/**
 * Callback that does nothing.
 */
internal object EmptyCallbackOa : () -> Unit {
   /**
    * No-op body, so callers can pass it where nothing should happen.
    */
   override operator fun invoke() { }
}
