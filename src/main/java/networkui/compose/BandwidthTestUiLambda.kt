/*
 * Holds a composable entry point that emits no UI elements at all.
 */
package networkui.compose

import androidx.compose.runtime.Composable

internal object BandwidthTestUiLambda {

    // Intentionally draws nothing
    @Composable
    fun Content() {
    }
}
