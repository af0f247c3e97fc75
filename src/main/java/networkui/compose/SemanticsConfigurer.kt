package networkui.compose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Holds no state, so one shared instance can serve every semantics block.
 */
internal object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Sets a boolean semantics property on the node to true.
        semantics.testTagsAsResourceId = true
    }
}
