/*
 * Semantics block that turns on testTagsAsResourceId, so the Compose test tags in that subtree are
 * exposed as resource ids to UI automation tools.
 */
package com.bradavo.thingsui.activities

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagsSemanticsApplier : (SemanticsPropertyReceiver) -> Unit {

    /**
     * The opt-in is required because testTagsAsResourceId is marked experimental.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
