/*
 * Exposes the empty bandwidth-test composable as a shared lambda value.
 */
package networkui.compose

import androidx.compose.runtime.Composable

object BandwidthTestUiSingletons {

    val bandwidthTestLambda: @Composable () -> Unit = { BandwidthTestUiLambda.Content() }
}
