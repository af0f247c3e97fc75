package networkui.compose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Holds no state, so one shared instance can serve every semantics block.
 */
internal object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
    public override fun invoke(p1: SemanticsPropertyReceiver) {
        // Sets a boolean semantics property on the node to true.
        p1.testTagsAsResourceId = true
    }
}
