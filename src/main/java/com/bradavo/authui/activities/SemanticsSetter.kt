/*
 * Semantics block that turns on testTagsAsResourceId, letting UI test tools see Compose test tags
 * as resource ids.
 */
package com.bradavo.authui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SemanticsSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
