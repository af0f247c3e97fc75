/*
 * A semantics block that sets testTagsAsResourceId, so Compose test tags are exposed as resource
 * ids to UI-automation tools.
 */
package com.bradavo.home.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {

    override operator fun invoke(semanticsReceiver: SemanticsPropertyReceiver) {
        semanticsReceiver.testTagsAsResourceId = true
    }
}
