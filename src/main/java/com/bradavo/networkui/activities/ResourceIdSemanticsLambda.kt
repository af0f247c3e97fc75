/*
 * Semantics block that sets testTagsAsResourceId, exposing Compose test tags as resource ids to UI
 * Automator tests.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object ResourceIdSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.testTagsAsResourceId = true
    }
}
