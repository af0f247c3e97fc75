package com.bradavo.alvafen.activities

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** Semantics block that switches a boolean semantics flag on. */
internal object MergeSemanticsBlock : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Being an object, the same block instance is reused on every recomposition.
     */
    public override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
