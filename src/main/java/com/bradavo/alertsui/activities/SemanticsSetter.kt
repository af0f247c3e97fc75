package com.bradavo.alertsui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SemanticsSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Used as a semantics block; each call applies x_2.a with true.
        x_2.a(semantics, true)
    }
}
