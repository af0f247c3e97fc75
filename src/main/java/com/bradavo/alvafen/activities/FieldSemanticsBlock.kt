package com.bradavo.alvafen.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** Semantics block that switches a boolean semantics flag on. */
internal object FieldSemanticsBlock : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Being an object, the same block is passed on every recomposition.
     */
    public override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
