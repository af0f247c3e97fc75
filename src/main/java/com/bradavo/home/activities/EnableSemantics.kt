package com.bradavo.home.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class EnableSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        x_2.a(receiver, true)
    }

    /**
     * EnableSemantics holds no fields, so one shared instance serves every caller.
     */
    companion object {
        val INSTANCE: EnableSemantics = EnableSemantics()
    }
}
