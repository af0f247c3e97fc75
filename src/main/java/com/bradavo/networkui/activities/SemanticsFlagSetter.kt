/*
 * Semantics lambda that makes Compose test tags appear as resource IDs, so UI Automator can find
 * nodes by tag.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SemanticsFlagSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
