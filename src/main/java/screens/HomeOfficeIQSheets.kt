/*
 * Holds the Home Office IQ sheets and dialog: the hotspot form, the nearby network picker, the
 * device picker and the service error dialog. Each draws only what its parameters say and reports
 * taps through callbacks, so the caller owns the form, the chosen network, the selection and when
 * each sheet opens or closes. No composable here keeps its own state.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrizo.smarthome.R
import devices.DeviceModel
import hotspot.HotspotFormState
import hotspot.NearbyNetwork
import hotspot.NearbyNetworks

/**
 * The work hotspot form: the chosen network name, its password (not for an open network) and the
 * service switch. While applying it shows progress, afterwards the result and a restart entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HotspotDetailSheet(
    onCloseSheet: () -> Unit,
    onRestartRequest: () -> Unit,
    sheetState: SheetState,
    formState: HotspotFormState,
    applying: Boolean,
    applySuccess: Boolean,
    applyComplete: Boolean,
    ssid: String,
    onInfoClick: () -> Unit,
    onRestartNow: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onSave: () -> Unit,
    onOptionToggle: (Boolean) -> Unit
) {
    // Dismissing by swipe or outside tap and the close button both call onCloseSheet.
    ModalBottomSheet(onDismissRequest = onCloseSheet, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.hoiq_ssid, ssid))
            // ssidError only adds a message; the network name is shown and can't be edited here.
            if (formState.ssidError) {
                Text(stringResource(R.string.hoiq_ssid_required))
            }
            // An open network has no password field, so passwordError is never shown for it even
            // if set.
            if (formState.isOpenNetwork) {
                Text(stringResource(R.string.hoiq_open_network))
            } else {
                OutlinedTextField(
                    value = formState.password,
                    onValueChange = onPasswordChange,
                    label = { Text(stringResource(R.string.hoiq_password)) },
                    isError = formState.passwordError
                )
                // The check behind passwordError is made by whoever builds formState; this sheet
                // only reflects the flag.
                if (formState.passwordError) {
                    Text(stringResource(R.string.hoiq_password_too_short))
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.hoiq_service_enabled))
                Switch(checked = formState.serviceEnabled, onCheckedChange = onOptionToggle)
            }
            if (applying) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Text(stringResource(R.string.hoiq_applying))
            }
            // applySuccess is read only once applyComplete is set, and the restart-service entry
            // appears only after a failed apply; if applying and applyComplete are both set,
            // progress and result show together.
            if (applyComplete) {
                Text(stringResource(if (applySuccess) R.string.hoiq_apply_success else R.string.hoiq_apply_failed))
                if (!applySuccess) {
                    TextButton(onClick = onRestartNow) { Text(stringResource(R.string.hoiq_restart_service)) }
                }
            }
            // Save is disabled while applying so a second apply can't start; restart and close
            // stay active throughout.
            Button(onClick = onSave, enabled = !applying) { Text(stringResource(R.string.hoiq_save)) }
            TextButton(onClick = onRestartRequest) { Text(stringResource(R.string.restart_title)) }
            TextButton(onClick = onCloseSheet) { Text(stringResource(R.string.hoiq_close)) }
        }
    }
}

/** The networks the router sees nearby; tapping one takes its name for the work hotspot. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NearbyNetworksSheet(
    onClose: () -> Unit,
    sheetState: SheetState,
    isTablet: Boolean,
    darkTheme: Boolean,
    networks: NearbyNetworks,
    onNetworkSelected: (NearbyNetwork) -> Unit,
    saving: Boolean,
    onRefresh: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onClose, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.hoiq_nearby_networks))
            if (saving) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Rows appear in the order of networks.networks, each labelled by its ssid; selecting
            // one hands the whole NearbyNetwork to the caller.
            networks.networks.forEach { network ->
                TextButton(onClick = { onNetworkSelected(network) }) { Text(network.ssid) }
            }
            // Refresh is disabled while saving; the network rows stay tappable.
            Button(onClick = onRefresh, enabled = !saving) { Text(stringResource(R.string.hoiq_refresh)) }
            TextButton(onClick = onClose) { Text(stringResource(R.string.hoiq_close)) }
        }
    }
}

/**
 * The devices that may be allowed on the work hotspot. onDeviceToggle and onToggleAll get the
 * current selected state, before the tap.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceSelectionSheet(
    sheetState: SheetState,
    query: String,
    isTablet: Boolean,
    darkTheme: Boolean,
    onQueryChange: (String) -> Unit,
    onClearQuery: () -> Unit,
    onDevicesSelected: (List<DeviceModel>) -> Unit,
    devices: List<DeviceModel>,
    selectedDevices: List<DeviceModel>,
    onDeviceToggle: (Boolean, DeviceModel) -> Unit,
    onToggleAll: (Boolean, DeviceModel) -> Unit,
    onDismiss: () -> Unit,
    onFilterChange: (Int) -> Unit,
    saving: Boolean
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                label = { Text(stringResource(R.string.hoiq_search)) }
            )
            if (saving) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // An empty list never counts as all selected, though containsAll on it would be true;
            // selected devices outside the list don't change the result. Matching uses DeviceModel
            // equality.
            val allSelected = devices.isNotEmpty() && selectedDevices.containsAll(devices)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // onToggleAll gets the state before the tap and a default DeviceModel() that is
                // not one of the listed devices, so the second argument names no row.
                Checkbox(checked = allSelected, onCheckedChange = { onToggleAll(allSelected, DeviceModel()) })
                Text(stringResource(R.string.hoiq_select_all))
            }
            devices.forEach { device ->
                val selected = selectedDevices.contains(device)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = selected, onCheckedChange = { onDeviceToggle(selected, device) })
                    // Falls back to getDeviceId() when macAddress is null.
                    Text(device.macAddress ?: device.getDeviceId())
                }
            }
            // Hands over a copy made by toList() when Apply is tapped; it can include devices not
            // in the current list.
            Button(onClick = { onDevicesSelected(selectedDevices.toList()) }, enabled = !saving) {
                Text(stringResource(R.string.hoiq_apply))
            }
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.hoiq_close)) }
        }
    }
}

/** The Home Office service cannot be reached: go home, or stay on the page. */
@Composable
fun ServiceErrorDialog(
    appName: String,
    showRetry: Boolean,
    onGoHome: () -> Unit,
    onDismiss: () -> Unit
) {
    // Tapping outside or pressing back calls onDismiss whether or not showRetry is set.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(stringResource(R.string.hoiq_service_error, appName)) },
        confirmButton = { TextButton(onClick = onGoHome) { Text(stringResource(R.string.hoiq_go_home)) } },
        dismissButton = if (showRetry) {
            { TextButton(onClick = onDismiss) { Text(stringResource(R.string.ok)) } }
        } else {
            // Without showRetry the dialog has only the go-home button.
            null
        }
    )
}
