package app.search

import V0.SemanticsPropertyReceiver
import V0.x_2
import kotlin.jvm.internal.Lambda

/**
 * A lambda for a semantics modifier.
 */
object SemanticsBlock : Lambda<Unit>(1), Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Sets a boolean semantics property on the receiver to true.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Always passes true; only the receiver varies between calls.
        x_2.a(semantics, true)
    }
}
