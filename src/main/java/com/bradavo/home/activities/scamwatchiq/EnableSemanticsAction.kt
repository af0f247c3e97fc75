/*
 * Reusable semantics block, passed as the properties lambda when the setup screen's Surface builds
 * its modifier.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object EnableSemanticsAction : Function1<SemanticsPropertyReceiver, Unit> {
    // Exposes test tags as resource ids to UI automation.
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Applied to the root Surface, so the flag covers the tags of all nodes beneath it.
        receiver.testTagsAsResourceId = true
    }
}
