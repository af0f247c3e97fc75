package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda for a third no-op action.
 */
object NoOpActionThree : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Performs no action.
     */
    override fun invoke() {
    }
}
