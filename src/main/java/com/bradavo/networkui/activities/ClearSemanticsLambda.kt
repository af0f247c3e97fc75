package com.bradavo.networkui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * The semantics block for the screen Surface; it holds no state, so one instance serves.
 */
object ClearSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(p1: SemanticsPropertyReceiver) {
        x_2.a(p1, true)
    }
}
