/*
 * Renders a modal bottom sheet for one alert from an AlertDetailModel, loading flags and the
 * device form state. The model's apiType string, compared without regard to case, picks which
 * extra blocks appear. Every button or row only calls a callback, so the caller performs each
 * action and reports the result back through the flags and deviceProfile. The only local state is
 * the draft device name, which resets whenever deviceProfile.deviceName changes. The caller also
 * supplies the sheet's state, and a dismiss goes to onDismiss.
 */
package redesign

import alert.ui.DeviceSelection
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alerts.AlertsEditFormState
import app.model2.AlertDetailModel
import app.model2.ProfileListWithAvatar
import app.router.model.RouterInfo
import com.jalrizo.smarthome.R

/**
 * The detail sheet of one alert: its title, text and detail rows, and the actions its type allows:
 * add a security alarm's source to the trusted list, open a promotion's link, open the monitoring
 * list of a breach alert, open Home Office IQ, and for a new device rename it, give it to a
 * profile or open its details. Every alert can be deleted from here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertDetailSheet(
    detail: AlertDetailModel,
    rows: List<RouterInfo>,
    parentalServiceName: String,
    securityServiceName: String,
    isDetailLoading: Boolean,
    isBlockLoading: Boolean,
    profiles: List<ProfileListWithAvatar>,
    onRenameClick: (String) -> Unit,
    isBradavoDevice: Boolean,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit,
    onLinkClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
    onAddToTrustedListClick: () -> Unit,
    onHomeOfficeClick: () -> Unit,
    sheetState: SheetState,
    isLoading: Boolean,
    onDeviceDetailsClick: () -> Unit,
    onAssignClick: () -> Unit,
    deviceTypes: List<Int>,
    isBlocked: Boolean,
    onProfileSelected: (DeviceSelection) -> Unit,
    deviceProfile: AlertsEditFormState,
    mspEnabled: Boolean,
    onMonitoringClick: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            // Any of the three loading flags adds one loading line above the content. The content
            // still renders, so buttons stay usable unless they check a flag themselves, as the
            // trusted-list button does.
            if (isLoading || isDetailLoading || isBlockLoading) Text(stringResource(R.string.loading), modifier = Modifier.fillMaxWidth())
            Text(detail.type, style = MaterialTheme.typography.titleLarge)
            // A service name line appears only when the type matches and that name is non-empty.
            // The when has no else branch, so any other apiType shows nothing here, and so does
            // "security_alarm" with an empty securityServiceName.
            when {
                detail.apiType.equals("SECURITY_ALARM", ignoreCase = true) && securityServiceName.isNotEmpty() ->
                    Text(securityServiceName)
                detail.apiType.equals("PARENTAL_ALARM", ignoreCase = true) && parentalServiceName.isNotEmpty() ->
                    Text(parentalServiceName)
            }
            // Optional lines are skipped when they are empty, so an alert without a subType or
            // subDescription leaves no blank gap.
            if (detail.subType.isNotEmpty()) Text(detail.subType)
            Text(detail.description, modifier = Modifier.padding(vertical = 8.dp))
            if (detail.subDescription.isNotEmpty()) Text(detail.subDescription)
            // Each RouterInfo becomes a small label above its value. An empty rows list renders
            // nothing.
            rows.forEach { row ->
                Column(modifier = Modifier.padding(vertical = 4.dp)) {
                    Text(row.title, style = MaterialTheme.typography.bodySmall)
                    Text(row.subtitle)
                }
            }
            if (detail.canAddToTrustedList) {
                // Disabled while isBlockLoading is true, so it cannot be tapped again until the
                // pending block request clears the flag.
                Button(onClick = onAddToTrustedListClick, enabled = !isBlockLoading) {
                    Text(stringResource(R.string.addToTrustedListText))
                }
            }
            // Shown only for a non-empty promoWebLink, which is passed unchanged to onLinkClick.
            if (detail.promoWebLink.isNotEmpty()) {
                TextButton(onClick = { onLinkClick(detail.promoWebLink) }) {
                    Text(stringResource(R.string.alerts_page_open_link))
                }
            }
            // This is an exact match without regard to case. The HOME_OFFICE check below is
            // looser: it accepts any apiType that contains that text, such as
            // "ALERT_HOME_OFFICE_X".
            if (detail.apiType.equals("ScamWatchIQ", ignoreCase = true)) {
                TextButton(onClick = onMonitoringClick) { Text(stringResource(R.string.alerts_page_monitoring)) }
            }
            if (detail.apiType.contains("HOME_OFFICE", ignoreCase = true)) {
                TextButton(onClick = onHomeOfficeClick) { Text(stringResource(R.string.alerts_page_home_office)) }
            }
            if (detail.apiType.equals("STATION_NEW", ignoreCase = true)) {
                // The remembered value is keyed on deviceProfile.deviceName. Typing edits only
                // this local copy, and a different deviceName from the caller discards the draft
                // and starts again from the new name.
                var name by remember(deviceProfile.deviceName) { mutableStateOf(deviceProfile.deviceName) }
                // The field shows an error only when nameError is non-null and its text is
                // non-empty.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(R.string.alerts_page_device_name)) },
                    isError = deviceProfile.nameError?.asString()?.isNotEmpty() == true,
                    modifier = Modifier.fillMaxWidth().testTag("deviceName")
                )
                // Passes the local draft, not deviceProfile.deviceName, so the caller receives
                // exactly what the user typed.
                TextButton(onClick = { onRenameClick(name) }) { Text(stringResource(R.string.alerts_page_rename)) }
                profiles.forEach { profile ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Sends the profile's id, its name (empty when null) and the first
                                // entry of deviceTypes, or 0 when that list is empty. The radio
                                // mark moves only after the caller updates
                                // deviceProfile.profileId.
                                onProfileSelected(DeviceSelection(profile.profileId, profile.name ?: "", deviceTypes.firstOrNull() ?: 0))
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With onClick = null the radio only displays state, so the whole row is
                        // the single tap target.
                        RadioButton(selected = profile.profileId == deviceProfile.profileId, onClick = null)
                        Text(profile.name ?: "")
                    }
                }
                // Assign stays disabled until deviceProfile holds a non-empty profileId.
                Button(onClick = onAssignClick, enabled = deviceProfile.profileId.isNotEmpty()) {
                    Text(stringResource(R.string.alerts_page_assign))
                }
                TextButton(onClick = onDeviceDetailsClick) { Text(stringResource(R.string.viewDevice)) }
            }
            // Delete sits outside every type check, so it appears for all alerts.
            TextButton(onClick = onDeleteClick) { Text(stringResource(R.string.delete)) }
        }
    }
}
