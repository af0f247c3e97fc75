/*
 * Draws the full-screen alert list from a list of AlertItemModelNew and keeps no state of its own;
 * every user action goes to a callback. The header receives the filter and summary values as
 * given, and its two bulk-action flags are derived from the list. Rows sit in a scrolling Column
 * rather than a lazy list, so every alert is composed at once. A row click reports notificationId
 * together with campaignNotifId, while a row's delete button reports notificationId alone.
 */
package redesign

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import alertpage.AlertListHeader
import app.model2.AlertsFilterModel
import app.router.model.AlertItemModelNew
import com.jalrizo.smarthome.R

/**
 * The redesigned alerts page: the filter tabs, the totals, mark-all-read and delete-all, and one
 * row per alert (unread ones in bold) that opens its detail sheet or deletes it.
 */
@Composable
fun AlertListScreen(
    alerts: List<AlertItemModelNew>,
    summary: String,
    isWifiProximityEnabled: Boolean,
    hasWifiExtender: Boolean,
    isBradavoDevice: Boolean,
    isDarkTheme: Boolean,
    selectedFilter: String,
    filters: List<AlertsFilterModel>,
    onBackClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onFilterSelected: (String) -> Unit,
    onDeleteClick: (String) -> Unit,
    onAlertClick: (String, String) -> Unit,
    onMarkAllReadClick: () -> Unit,
    onDeleteAllClick: () -> Unit,
    isLoading: Boolean,
    mspEnabled: Boolean
) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
            // Mark-all is enabled only when at least one alert is unread, and delete-all only when
            // the list is non-empty. For example, three alerts that are all read give false and
            // true.
            AlertListHeader(
                summary, selectedFilter, filters, onBackClick, onSettingsClick, onFilterSelected,
                onMarkAllReadClick, onDeleteAllClick, isLoading = isLoading,
                markAllEnabled = alerts.any { !it.isRead }, deleteAllEnabled = alerts.isNotEmpty()
            )
            // The empty message waits until loading ends, so an empty list during a fetch shows no
            // message.
            if (alerts.isEmpty() && !isLoading) {
                Text(stringResource(R.string.alerts_empty), modifier = Modifier.padding(16.dp))
            }
            // Scrolls independently below the header, which stays fixed at the top.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                alerts.forEach { alert ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("alert_${alert.notificationId}")
                            .clickable { onAlertClick(alert.notificationId, alert.campaignNotifId) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column whatever width the delete button
                        // leaves, so long messages wrap instead of pushing the button off screen.
                        Column(modifier = Modifier.weight(1f)) {
                            // Only the type line reflects read state: it is bold while the alert
                            // is unread.
                            Text(
                                alert.type,
                                fontWeight = if (alert.isRead) FontWeight.Normal else FontWeight.Bold
                            )
                            Text(alert.message)
                            Text(alert.timestamp, style = MaterialTheme.typography.bodySmall)
                        }
                        // The button handles its own tap, so deleting a row does not also fire the
                        // row's onAlertClick.
                        TextButton(onClick = { onDeleteClick(alert.notificationId) }) {
                            Text(stringResource(R.string.delete))
                        }
                    }
                    // A divider follows every row, including the last one.
                    HorizontalDivider()
                }
            }
        }
    }
}
