/*
 * Supplies a reusable semantics block that sets testTagsAsResourceId to true, so Compose test tags
 * are exposed as resource ids.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object ClearSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
