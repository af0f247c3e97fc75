/*
 * Semantics block that enables testTagsAsResourceId on its receiver, so test tags in that node's
 * subtree are exposed as view resource ids to UiAutomator-based tools.
 */
package com.bradavo.settingsui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object SemanticsSetter : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        // Sets a boolean semantics property on the receiver.
        semanticsPropertyReceiver.testTagsAsResourceId = true
    }
}
