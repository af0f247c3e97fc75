/*
 * Semantics block that turns on testTagsAsResourceId, so Compose test tags are exposed as resource
 * ids.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.testTagsAsResourceId = true
    }
}
