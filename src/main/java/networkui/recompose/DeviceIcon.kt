/*
 * Draws a prioritisable device's list icon, where only the device's type changes the picture and
 * the container size and status stay the same.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import app.devicecontainer.DeviceContainerIcon
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import priorities.model.DeviceNetwork
import ui.devicelist.getDeviceListWithCancelIconTypeImage

/** The device's type picture in a medium online container. */
@Composable
fun DeviceIcon(device: DeviceNetwork) {
    // The integer device type is mapped to the resource id that iconRes expects.
    DeviceContainerIcon(
        size = DeviceStatusSize.MEDIUM,
        status = DeviceStatus.ONLINE,
        iconRes = getDeviceListWithCancelIconTypeImage(device.type)
    )
}
