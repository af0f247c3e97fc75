package networkui.recompose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlin.jvm.internal.Lambda

/** Sets a boolean semantics property on the bottom sheet container. */
internal object SemanticsMarker :
    Lambda<Unit>(1), (SemanticsPropertyReceiver) -> Unit {

    /**
     * One shared instance serves every sheet, since it captures no state.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
