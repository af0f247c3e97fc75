/*
 * Semantics block that sets testTagsAsResourceId, so Compose test tags are exposed as resource ids
 * to UI test tools.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object SemanticsEnabledLambda : (SemanticsPropertyReceiver) -> Unit {
   override operator fun invoke(semantics: SemanticsPropertyReceiver) {
      semantics.testTagsAsResourceId = true
   }
}
