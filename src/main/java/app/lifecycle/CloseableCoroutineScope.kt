package app.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** A [CoroutineScope] that cancels its [coroutineContext] when closed. */
class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {
  /**
   * Cancels the Job in the context, if there is one, and with it every coroutine started in this
   * scope.
   */
  override fun close() = coroutineContext.cancel()
}
