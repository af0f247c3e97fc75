package networkui.recompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.network.ui.DeviceExperience
import app.theme.LocalAppColors

/**
 * A device of the speed test's connected-devices section: its name and Wi-Fi strength; a tap
 * calls onClick. showNoData marks a device the test has no data for.
 */
@Composable
fun ConnectedDeviceRow(device: DeviceExperience, showNoData: Boolean, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(device.name, color = LocalAppColors.current.primaryText)
        Text(if (showNoData) "-" else device.wifiStrength.orEmpty(), color = LocalAppColors.current.subtitleText)
    }
}

/**
 * A device skipped from the speed test; a tap calls onClick.
 */
@Composable
fun SkippedDeviceRow(device: DeviceExperience, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(device.name, color = LocalAppColors.current.disabledText)
    }
}
