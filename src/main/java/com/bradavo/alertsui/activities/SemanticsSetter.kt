package com.bradavo.alertsui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Sets testTagsAsResourceId on the semantics receiver, so Compose test tags are exposed as
 * resource ids to UI testing tools.
 */
object SemanticsSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
