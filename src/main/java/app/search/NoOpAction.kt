package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda for a no-op action.
 */
object NoOpAction : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Performs no action.
     */
    override fun invoke() {
    }
}
