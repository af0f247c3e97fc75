/*
 * Semantics block that turns on testTagsAsResourceId, so Compose test tags appear as resource ids
 * to UI testing tools.
 */
package com.bradavo.alertsui.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object SemanticsConfigurer : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}
