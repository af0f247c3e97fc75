package com.bradavo.authui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Applies x_2.a with true, the same call the outer surface's semantics modifier makes.
 */
object SemanticsSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        x_2.a(p1, true)
    }
}
