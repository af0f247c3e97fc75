/*
 * Stateless semantics lambda for Compose; each call passes its receiver and true to V0.x.a.
 */
package com.bradavo.networkui.activities

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Sets a boolean semantics property on the receiver
        receiver.testTagsAsResourceId = true
    }
}
