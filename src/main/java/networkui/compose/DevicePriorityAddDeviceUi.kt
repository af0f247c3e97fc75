/*
 * Renders a full-screen device picker in which each entry of currentDevices becomes a checkbox
 * row, checked when selectedDevices contains it. The screen keeps no selection state of its own: a
 * checkbox change only reports the device and its new value through onDeviceToggled. The caller
 * must pass an updated selectedDevices for the checkmark to change. The header's cancel and save
 * actions forward straight to onCancelClick and onDoneClick.
 */
package networkui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.WindowInsets
import resources.Strings
import priorities.model.DeviceNetwork
import app.mynetwork.ButtonItem
import app.ui.dividers.BandwidthDivider
import ui.basic.HeaderWithCancelSave
import ui.devicelist.DeviceListWithCheckboxCancelIcon

/**
 * color is a packed ARGB Long, turned into a Compose Color for the header and every row, so
 * 0xFF2196F3 gives an opaque blue.
 */
@Composable
fun DevicePriorityAddDeviceUi(
    color: Long,
    onDeviceToggled: (DeviceNetwork, Boolean) -> Unit = { _, _ -> },
    onCancelClick: () -> Unit = {},
    onDoneClick: () -> Unit = {},
    selectedDevices: List<DeviceNetwork>,
    currentDevices: List<DeviceNetwork>,
) {
    // Padding the Scaffold by the system-bar insets keeps the header and list clear of the status
    // and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderWithCancelSave(
                color = Color(color),
                showSave = true,
                testId = stringResource(Strings.addDeviceTitle),
                saveTestId = "add_device_save",
                onCancel = onCancelClick,
                onSave = onDoneClick
            )
        },
        containerColor = Color.White
    ) { contentPadding ->
        val scrollState = rememberScrollState()

        // Since padding comes after verticalScroll, the Scaffold's content padding becomes part of
        // the scrolled content instead of a fixed margin around the viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ButtonItem(
                title = stringResource(Strings.addDeviceListTitle),
                infoTooltip = stringResource(Strings.addDeviceListEndText),
                testId = "add_device_list"
            )
            // With an empty currentDevices, only the list title appears; row order follows the
            // list order as given.
            currentDevices.forEach { device ->

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 18.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The checked state depends on DeviceNetwork's equality for contains. A
                        // null name is shown as an empty string. The row test id is built from
                        // macAddr, so devices sharing a MAC address get the same id.
                        DeviceListWithCheckboxCancelIcon(
                            color = Color(color),
                            name = device.name ?: "",
                            type = device.type,
                            checked = selectedDevices.contains(device),
                            testIdParentLay = "add_device_${device.macAddr}",
                            showCancel = false,
                            showCheckbox = true,
                            nameTestId = stringResource(Strings.deviceActiveStatus),
                            imageTestId = stringResource(Strings.switchOnImage),
                            cancelTestId = stringResource(Strings.switchOffImage),
                            checkBoxTestId = stringResource(Strings.setOnIconText),
                            onCheckedChange = { checked ->
                                onDeviceToggled(device, checked)
                            }
                        )
                    }
                    // A divider follows every row, including the last one.
                    BandwidthDivider()
                }
            }
        }
    }
}
