/*
 * Turns on testTagsAsResourceId for the semantics node, so test tags below it appear as resource
 * ids.
 */
package com.bradavo.thingsui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ThingsActivitySemanticsSetterB : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
