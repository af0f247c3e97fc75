package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda for a fourth no-op action.
 */
object NoOpActionFour : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Performs no action.
     */
    override fun invoke() {
    }
}
