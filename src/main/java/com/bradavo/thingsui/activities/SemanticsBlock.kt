package com.bradavo.thingsui.activities

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Semantics block applied to the content set in onCreate.
 */
object SemanticsBlock : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Always passes true along with the given receiver; holds no state.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
