/*
 * Semantics block that sets testTagsAsResourceId, so Compose test tags are exposed as resource IDs
 * to UI testing tools outside Compose.
 */
package com.bradavo.authui.activities

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

internal object TestTagSemantics : (SemanticsPropertyReceiver) -> Unit {
	@OptIn(ExperimentalComposeUiApi::class)
	override fun invoke(receiver: SemanticsPropertyReceiver) {
		receiver.testTagsAsResourceId = true
	}
}
