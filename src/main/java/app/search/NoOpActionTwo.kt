package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda for a second no-op action.
 */
object NoOpActionTwo : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Performs no action.
     */
    override fun invoke() {
    }
}
