/*
 * Renders a scrolling modal sheet driven entirely by its parameters: the push switch reflects
 * notificationsEnabled, and the per-alert rows come from settings.response. Every switch is
 * controlled, so a flip only calls back, and the shown value changes when the caller passes new
 * data. The alert rows and the reset button exist only while notificationsEnabled is true.
 * isBradavoDevice and isDarkTheme are not read.
 */
package settings

import alertsettings.AlertSettingRequest
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrizo.smarthome.R
import settings.model.AlertEnabledResponse

/**
 * The alert settings sheet: the phone's push-notification switch (it opens the system page), and,
 * while notifications are allowed, one switch per alert type and the reset to the defaults.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSettingsSheet(
    sheetState: SheetState,
    notificationsEnabled: Boolean,
    settings: AlertEnabledResponse?,
    onSettingChanged: (AlertSettingRequest) -> Unit,
    onResetClick: () -> Unit,
    onPushNotificationsChanged: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    isLoading: Boolean,
    isBradavoDevice: Boolean,
    isDarkTheme: Boolean
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            Text(stringResource(R.string.notificationsTitle), style = MaterialTheme.typography.titleLarge)
            // While loading, a line of text appears, but no control is disabled.
            if (isLoading) Text(stringResource(R.string.loading), modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.alerts_page_push_notifications), modifier = Modifier.weight(1f))
                Switch(
                    checked = notificationsEnabled,
                    onCheckedChange = onPushNotificationsChanged,
                    modifier = Modifier.testTag("pushNotifications")
                )
            }
            if (notificationsEnabled) {
                // A null settings or a null response gives no rows, and the reset button is still
                // shown.
                settings?.response.orEmpty().forEach { setting ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(setting.displayName, modifier = Modifier.weight(1f))
                        // Each switch is tagged with its operation for tests. The request carries
                        // three things: the category (an empty string when null), the operation,
                        // and the new state as the text "true" or "false".
                        Switch(
                            modifier = Modifier.testTag("alertType_${setting.operation}"),
                            checked = setting.isEnabled,
                            onCheckedChange = {
                                onSettingChanged(AlertSettingRequest(setting.category ?: "", setting.operation, it.toString()))
                            }
                        )
                    }
                }
                // Reset only calls onResetClick; the rows change only when the caller passes new
                // settings.
                TextButton(onClick = onResetClick) { Text(stringResource(R.string.alerts_page_reset_default)) }
            }
        }
    }
}
