package com.bradavo.networkui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Kept as one stateless object, so every use shares one instance.
 */
object ResourceIdSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        x_2.a(semanticsPropertyReceiver, true)
    }
}
