/*
 * A shared semantics block that turns on testTagsAsResourceId, which exposes Compose test tags as
 * Android resource ids for UI tests.
 */
package com.bradavo.home.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class EnableSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }

    companion object {
        val INSTANCE: EnableSemantics = EnableSemantics()
    }
}
