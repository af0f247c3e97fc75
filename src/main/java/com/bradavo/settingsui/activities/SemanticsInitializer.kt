package com.bradavo.settingsui.activities

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * A shared lambda passed to Modifier.semantics in ScreenComposable.
 */
internal val SemanticsInitializer =
    { it: SemanticsPropertyReceiver ->
        V0.x_2.a(it, true)
    }
