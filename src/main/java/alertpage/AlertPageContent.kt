/*
 * Lays out an alerts list page and the header it uses. AlertPageContent stacks AlertListHeader
 * above a scrolling column with one row per alert. Every action is handed up through a callback,
 * and nothing here changes the alerts, so what the page shows changes only when the caller passes
 * new alerts, summary or filter. AlertListHeader shows the title bar, a sideways-scrolling strip
 * of filter chips, the summary line and the mark-all-read and delete-all buttons.
 */
package alertpage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model2.AlertItemModel
import app.model2.AlertsFilterModel
import com.jalrizo.smarthome.R
import navigation.BackIconButton

/**
 * The older alerts page: filter tabs, totals, mark-all-read and delete-all, and one row per alert
 * that marks it read, opens its own page or deletes it.
 */
@Composable
fun AlertPageContent(
    color: Color,
    isBradavoDevice: Boolean,
    alerts: List<AlertItemModel>,
    summary: String,
    onBackClick: () -> Unit,
    onSettingsClick: () -> Unit,
    selectedFilter: String,
    filters: List<AlertsFilterModel>,
    onFilterSelected: (String) -> Unit,
    onDeleteClick: (String) -> Unit,
    onReadClick: (String) -> Unit,
    onMarkAllReadClick: () -> Unit,
    onDeleteAllClick: () -> Unit,
    onAlertClick: (String) -> Unit,
    isWifiProximityEnabled: Boolean,
    hasWifiExtender: Boolean
) {
    // The system-bar insets padding keeps both the header and the list clear of the status and
    // navigation bars.
    Column(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
        AlertListHeader(
            summary, selectedFilter, filters, onBackClick, onSettingsClick, onFilterSelected,
            onMarkAllReadClick, onDeleteAllClick, color = color
        )
        // Only this column scrolls, so the header stays in place above it. forEach composes every
        // alert at once, with no lazy loading, so a long list is composed in full.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            alerts.forEach { alert ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // A tap on an unread alert first reports it read and then opens it,
                            // both by its notificationId and in that order. A tap on a read alert
                            // only opens it.
                            if (!alert.isRead) onReadClick(alert.notificationId)
                            onAlertClick(alert.notificationId)
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Unread alerts have a bold message and read ones normal weight, so the
                        // row changes weight only after the caller passes the alert back marked
                        // read.
                        Text(alert.message, fontWeight = if (alert.isRead) FontWeight.Normal else FontWeight.Bold)
                        Text(alert.timestamp, style = MaterialTheme.typography.bodySmall)
                    }
                    // Delete only reports the notificationId, and the row stays until the caller
                    // drops that alert from the list.
                    TextButton(onClick = { onDeleteClick(alert.notificationId) }) { Text(stringResource(R.string.delete), color = color) }
                }
                HorizontalDivider()
            }
        }
    }
}

/**
 * The top of both alerts pages: title with back and settings, the filter tabs, the totals, and
 * mark-all-read / delete-all (shown as loading while [isLoading]).
 */
@Composable
fun AlertListHeader(
    summary: String,
    selectedFilter: String,
    filters: List<AlertsFilterModel>,
    onBackClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onFilterSelected: (String) -> Unit,
    onMarkAllReadClick: () -> Unit,
    onDeleteAllClick: () -> Unit,
    color: Color = Color.Unspecified,
    isLoading: Boolean = false,
    markAllEnabled: Boolean = true,
    deleteAllEnabled: Boolean = true
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        BackIconButton(onClick = onBackClick)
        // weight(1f) lets the title fill the space between the back button and the settings
        // button.
        Text(stringResource(R.string.alertsTitle), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
        TextButton(onClick = onSettingsClick) { Text(stringResource(R.string.action_settings), color = color) }
    }
    // While isLoading, a loading line is added above the chips; the buttons, chips and summary
    // stay in place.
    if (isLoading) Text(stringResource(R.string.loading), modifier = Modifier.fillMaxWidth())
    // horizontalScroll lets a long row of filters scroll sideways instead of wrapping.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A chip is selected when its filter key exactly equals selectedFilter, so when no key
        // matches no chip is selected. A tap passes that key to onFilterSelected, and the chip
        // shows displayName.
        filters.forEach { filter ->
            FilterChip(
                selected = filter.filter == selectedFilter,
                onClick = { onFilterSelected(filter.filter) },
                label = { Text(filter.displayName) }
            )
        }
    }
    Text(summary, modifier = Modifier.padding(horizontal = 16.dp))
    Row {
        // markAllEnabled and deleteAllEnabled default to true, and AlertPageContent passes
        // neither, so on that page both buttons are always enabled.
        TextButton(onClick = onMarkAllReadClick, enabled = markAllEnabled) {
            Text(stringResource(R.string.alerts_page_mark_all_read), color = color)
        }
        TextButton(onClick = onDeleteAllClick, enabled = deleteAllEnabled) {
            Text(stringResource(R.string.alerts_page_delete_all), color = color)
        }
    }
}
