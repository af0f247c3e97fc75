/*
 * Draws a medium-size device icon with brand status, choosing the icon resource from the device's
 * type through SignalIconProvider. Only the device type is read, so other device fields do not
 * change the result.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import app.device.model.PriorityDeviceWithStatus
import app.utils.SignalIconProvider

internal class StatusIconContent(
    private val device: PriorityDeviceWithStatus,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DeviceContainerIcon(
            size = DeviceStatusSize.MEDIUM,
            status = DeviceStatus.BRAND,
            iconRes = SignalIconProvider.iconFor(device.type),
        )
    }
}
