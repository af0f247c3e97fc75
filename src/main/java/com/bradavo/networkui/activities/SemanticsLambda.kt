package com.bradavo.networkui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * One shared instance, so every use passes the same semantics block.
 */
object SemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        x_2.a(it, true)
    }
}
