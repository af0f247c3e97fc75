package com.bradavo.peopleui.peopleactivities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Holds no state, so one instance can serve as every semantics block.
 */
internal object SemanticsConfig : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        x_2.a(semantics, true)
    }
}
