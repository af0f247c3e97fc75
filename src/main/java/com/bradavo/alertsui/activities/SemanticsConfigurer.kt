package com.bradavo.alertsui.activities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Shared singleton, so each ScreenContent passes the same semantics lambda.
 */
object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        x_2.a(semantics, true)
    }
}
