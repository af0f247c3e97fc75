package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda for a no-op boolean handler.
 */
object NoOpBooleanHandler : Lambda<Unit>(1), Function1<Boolean, Unit> {
    /**
     * Ignores the boolean value.
     */
    override fun invoke(activated: Boolean) {
    }
}
