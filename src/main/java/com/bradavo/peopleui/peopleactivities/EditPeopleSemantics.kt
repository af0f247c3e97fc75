package com.bradavo.peopleui.peopleactivities

import V0.x_2
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Applies the same flag, true, to every receiver; it reads no other input.
 */
object EditPeopleSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(it: SemanticsPropertyReceiver) {
        x_2.a(it, true)
    }
}
