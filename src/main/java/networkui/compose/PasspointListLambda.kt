package networkui.compose

import androidx.compose.runtime.Composable
import app.wifi.IconSize
import app.wifi.NetworkStatusIcon
import wifi.wifiNetworkContainer

internal object PasspointListLambda {

    @Composable
    fun Content() {
        // Small icon size with the brand status icon.
        wifiNetworkContainer(
            iconSize = IconSize.SMALL,
            statusIcon = NetworkStatusIcon.BRAND,
        )
    }
}
