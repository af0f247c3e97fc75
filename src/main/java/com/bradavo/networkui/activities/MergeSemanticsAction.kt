/*
 * Semantics block for the content Surface. Setting testTagsAsResourceId makes Compose test tags in
 * this subtree visible to test tooling as view resource ids.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

// Semantics block of the content Surface
internal object MergeSemanticsAction : kotlin.jvm.functions.Function1<androidx.compose.ui.semantics.SemanticsPropertyReceiver, kotlin.Unit> {
    override fun invoke(receiver: androidx.compose.ui.semantics.SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
