package com.bradavo.thingsui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Stateless, so this single instance serves every semantics receiver passed in.
 */
internal object ThingsActivitySemanticsSetterA : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        x_2.a(receiver, true)
    }
}
