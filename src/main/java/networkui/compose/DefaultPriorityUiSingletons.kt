/*
 * Exposes the default-priority icon composable as a shared lambda value.
 */
package networkui.compose

import androidx.compose.runtime.Composable

object DefaultPriorityUiSingletons {

    val defaultPriorityLambda: @Composable () -> Unit = { DefaultPriorityUiLambda.Content() }
}
