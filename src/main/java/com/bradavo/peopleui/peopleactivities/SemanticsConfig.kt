package com.bradavo.peopleui.peopleactivities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Semantics block that sets testTagsAsResourceId to true, so Compose test tags are exposed as
 * resource IDs to UI automation tools.
 */
internal object SemanticsConfig : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
