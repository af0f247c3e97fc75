/*
 * Semantics block that turns on testTagsAsResourceId, so Compose test tags are exposed as resource
 * ids to UI automation tools.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object EditPeopleSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.testTagsAsResourceId = true
    }
}
