package com.bradavo.home.activities.scandevice

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Passes true for every receiver; reads no other state.
 */
internal object SemanticsSetup : (SemanticsPropertyReceiver) -> Unit
{
    override fun invoke(receiver: SemanticsPropertyReceiver)
    {
        x_2.a(receiver, true)
    }
}
