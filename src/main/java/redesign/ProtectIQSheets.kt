/*
 * Defines one private bottom-sheet frame and three public sheets built on it. The frame remembers
 * its own sheet state and places a title and an optional loading line above each sheet's content.
 * The public sheets keep no state; every toggle or tap is reported through a callback. Switch
 * positions come straight from the passed models, so a toggle changes on screen only after the
 * caller supplies updated data.
 */
package redesign

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.security.ui.Content
import app.security.ui.SecurityIntrusionItem
import com.jalrizo.smarthome.R
import model.Category
import navigation.BackIconButton
import network.security.ui.getAlertType
import security.model.SecuritySetting
import security.model.SkippedDevicesModel
import security.model.TrustedAlert
import ui.basic.TriState
import java.text.DateFormat
import java.util.Date

/**
 * The redesigned security page's sheets: the protection (intrusion) settings, the trusted list and
 * the devices skipped from scanning. Each opens fully expanded; back or a swipe down closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SecuritySheet(title: String, onDismiss: () -> Unit, isTablet: Boolean, loading: Boolean, content: @Composable () -> Unit) {
    // The sheet state is remembered inside this call, so each sheet instance owns its own. The
    // drag-handle slot holds a back button wired to the same onDismiss as a dismiss request, so no
    // standard handle is drawn.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        dragHandle = { BackIconButton(onClick = onDismiss) }
    ) {
        // Side padding is 64dp on tablets and 16dp otherwise.
        Column(modifier = Modifier.padding(horizontal = if (isTablet) 64.dp else 16.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            // The loading line sits above the content, which stays visible and usable while
            // loading.
            if (loading) Text(stringResource(R.string.loading), modifier = Modifier.fillMaxWidth())
            content()
        }
    }
}

/**
 * One switch per protection setting. A switch hands the setting with its new state to
 * onSettingChanged; the page saves it once the user confirms.
 */
@Composable
fun IntrusionSheet(
    intrusions: List<SecuritySetting>,
    onDismiss: () -> Unit,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    onRefresh: (String) -> Unit,
    onSettingChanged: (SecuritySetting) -> Unit,
    dateFormat: DateFormat,
    loading: Boolean
) {
    SecuritySheet(stringResource(R.string.intrusionHeaderTitle), onDismiss, isTablet, loading) {
        // The refresh action sits above the list and outside its scroll area, so it stays in view
        // however far the list scrolls.
        TextButton(onClick = { onRefresh("") }) {
            Text(stringResource(R.string.intrusionHeaderActionLabel))
        }
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Each switch passes a copy of its setting with the new isEnabled value and leaves the
            // given list untouched, so the switch shows the new state only once the caller
            // supplies an updated list. The test tag joins "intrusion" with the setting's type.
            intrusions.forEach { setting ->
                SecurityIntrusionItem(
                    if (isDarkTheme) Color.White else MaterialTheme.colorScheme.primary,
                    setting.name ?: "",
                    setting.isEnabled,
                    { enabled -> onSettingChanged(setting.copy(isEnabled = enabled)) },
                    "intrusion${setting.type}"
                )
            }
        }
    }
}

/** The trusted entries, each with its remove action, and an info action on top. */
@Composable
fun TrustedListSheet(
    onDismiss: () -> Unit,
    items: List<TrustedAlert>,
    onRemoveClick: (String) -> Unit,
    onInfoClick: () -> Unit,
    dateFormat: DateFormat,
    loading: Boolean
) {
    // Passes false for isTablet, so this sheet always uses the 16dp phone padding.
    SecuritySheet(stringResource(R.string.trusted_list_button), onDismiss, false, loading) {
        TextButton(onClick = onInfoClick) { Text(stringResource(R.string.infoLabel)) }
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Null text fields fall back to empty strings, and a null created value shows no date.
            // A non-null created value is read as epoch milliseconds through Date(Long) and
            // formatted with the given dateFormat. The type string is mapped through getAlertType,
            // and onRemoveClick is handed to Content as is.
            items.forEach { item ->
                Content(
                    item.msg ?: "",
                    item.signatureId ?: "",
                    item.created?.let { dateFormat.format(Date(it)) } ?: "",
                    getAlertType(item.type ?: ""),
                    "trusted${item.signatureId}",
                    onRemoveClick
                )
            }
        }
    }
}

/**
 * The skip-all switch and one switch per device, under the name of its device category. The
 * switches can be used only where the router supports skipping devices.
 */
@Composable
fun SkipDevicesSheet(
    color: Color,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit,
    skipState: TriState,
    devices: List<SkippedDevicesModel>,
    deviceGroups: List<Category>,
    onSkipAllChanged: (Boolean) -> Unit,
    onDeviceClick: (SkippedDevicesModel) -> Unit,
    skipDevicesEnabled: Boolean,
    loading: Boolean
) {
    // Dark theme forces white text. Otherwise Color.Unspecified lets Text use its default colour.
    val textColor = if (isDarkTheme) Color.White else Color.Unspecified
    SecuritySheet(stringResource(R.string.skip_devices_title), onDismiss, isTablet, loading) {
        Text(stringResource(R.string.skip_devices_description), color = textColor)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.skip_all_title), color = textColor, modifier = Modifier.weight(1f))
            // The skip-all switch shows as on only for TriState.CHECKED; any other TriState value
            // shows it as off. The switch reports the requested value to onSkipAllChanged.
            Switch(
                checked = skipState == TriState.CHECKED,
                onCheckedChange = onSkipAllChanged,
                enabled = skipDevicesEnabled,
                modifier = Modifier.testTag("skipAll")
            )
        }
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // A device's category name is found by comparing the Category type, converted to a
            // string, with the device's type string. For example, a Category whose type is 3
            // matches a device.type of "3". When nothing matches, the name is empty and no
            // category line is drawn.
            devices.forEach { device ->
                val group = deviceGroups.firstOrNull { it.type.toString() == device.type }?.name ?: ""
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(device.name ?: "", color = textColor)
                        if (group.isNotEmpty()) Text(group, color = color)
                    }
                    // Every change, whether on or off, calls onDeviceClick with the unchanged
                    // device and ignores the new checked value. The caller therefore decides the
                    // new skip state from device.isSkipped.
                    Switch(
                        checked = device.isSkipped,
                        onCheckedChange = { onDeviceClick(device) },
                        enabled = skipDevicesEnabled
                    )
                }
            }
        }
    }
}
