package app.search

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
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
        semantics.testTagsAsResourceId = true
    }
}
