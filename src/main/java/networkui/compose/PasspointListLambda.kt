/*
 * Renders a small Wi-Fi network container with the brand status icon, taking no input and holding
 * no state.
 */
package networkui.compose

import androidx.compose.runtime.Composable
import app.wifi.IconSize
import app.wifi.NetworkStatusIcon
import app.wifi.WifiNetworkContainer

internal object PasspointListLambda {

    @Composable
    fun Content() {
        WifiNetworkContainer(
            size = IconSize.SMALL,
            status = NetworkStatusIcon.BRAND,
        )
    }
}
