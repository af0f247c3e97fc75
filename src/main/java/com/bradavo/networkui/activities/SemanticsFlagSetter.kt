package com.bradavo.networkui.activities

import V0.x
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Holds no state, so one shared object serves every semantics block.
 */
object SemanticsFlagSetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        x.a(receiver, true)
    }
}
