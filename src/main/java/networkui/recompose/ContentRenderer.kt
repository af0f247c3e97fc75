/*
 * Draws a medium, brand-status device container icon whose image depends on the device's signal
 * value.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import app.utils.SignalIconProvider
import priorities.model.DeviceNetwork

class ContentRenderer(
    private val device: DeviceNetwork
) {
    @Composable
    operator fun invoke() {
        // A null signal is treated as 0 before the lookup, so iconFor always receives a non-null
        // Int.
        DeviceContainerIcon(
            size = DeviceStatusSize.MEDIUM,
            status = DeviceStatus.BRAND,
            iconRes = SignalIconProvider.iconFor(device.signal ?: 0)
        )
    }
}
