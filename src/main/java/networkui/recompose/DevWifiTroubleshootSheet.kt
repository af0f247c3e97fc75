package networkui.recompose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.network.ui.DeviceExperience
import app.theme.LocalAppColors
import resources.Strings
import com.jalrizo.smarthome.R as AppR

/**
 * A device's Wi-Fi experience from the speed test: its name and signal, the troubleshooting
 * items, a button that opens the troubleshooting steps (onTroubleshoot) and one that skips the
 * device from the test (onSkipDevice). Dismissing calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevWifiTroubleshootUi(
    deviceName: String,
    deviceExperience: DeviceExperience,
    title: String,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit,
    onTroubleshoot: () -> Unit,
    onSkipDevice: (DeviceExperience) -> Unit,
    items: List<String>,
    hasActiveFilters: Boolean
) {
    val colors = LocalAppColors.current
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.background
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(title, color = colors.subtitleText)
            Text(deviceName, color = colors.primaryText)
            Text(deviceExperience.wifiStrength.orEmpty(), color = colors.subtitleText)
            items.forEach { Text(it, color = colors.primaryText) }
            TextButton(onClick = onTroubleshoot) { Text(stringResource(Strings.troubleshootTitle)) }
            // With device filters on, the device stays in the test.
            if (!hasActiveFilters) {
                TextButton(onClick = { onSkipDevice(deviceExperience) }) { Text(stringResource(AppR.string.skip_devices_title)) }
            }
        }
    }
}
