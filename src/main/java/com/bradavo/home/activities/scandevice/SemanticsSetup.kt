/*
 * Semantics block that exposes Compose test tags as resource ids for UI automation.
 */
package com.bradavo.home.activities.scandevice

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object SemanticsSetup : (SemanticsPropertyReceiver) -> Unit
{
    override fun invoke(receiver: SemanticsPropertyReceiver)
    {
        receiver.testTagsAsResourceId = true
    }
}
