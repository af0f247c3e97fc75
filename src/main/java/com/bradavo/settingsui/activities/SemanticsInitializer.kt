/*
 * Turns on testTagsAsResourceId so that Compose test tags appear as resource ids to UI automation
 * tools.
 */
package com.bradavo.settingsui.activities

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal val SemanticsInitializer =
    { it: SemanticsPropertyReceiver ->
        it.testTagsAsResourceId = true
    }
