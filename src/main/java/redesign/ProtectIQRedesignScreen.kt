/*
 * Composes the security summary page from a list of SecuritySummaryModel cards and a set of status
 * flags, and holds no state. The selected period and every navigation go through callbacks. The
 * first card, or a default model when the list is empty, supplies the trusted and skipped counts.
 * The tab bar reads one count from each of the first three cards by position. Loading, offline and
 * enable-service lines stack above the content instead of replacing it, so the rows stay usable in
 * every state.
 */
package redesign

import actions.Action
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.security.ui.GraphTabBar
import app.security.ui.SecurityOptionItem
import com.jalrizo.smarthome.R
import navigation.BackIconButton
import security.model.SecuritySummaryModel

/**
 * The redesigned network security (ProtectIQ) page: the period tabs with the threat counts of the
 * three summary cards (viruses from the AV summary, intrusions from IPS, web threats from WG), and
 * rows for the intrusion settings, the trusted list, the skipped devices and the proof-of-operation
 * details. The enable-service prompt shows while the service is not active.
 */
@Composable
fun ProtectIQRedesignScreen(
    cards: List<SecuritySummaryModel>,
    lastUpdated: String,
    selectedPeriod: Int,
    customName: String,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    onPeriodSelected: (Int) -> Unit,
    onBackClick: () -> Unit,
    onIntrusionClick: () -> Unit,
    onTrustedListClick: () -> Unit,
    onSkipDevicesClick: () -> Unit,
    showEnableService: Boolean,
    onEnableServiceClick: () -> Unit,
    onActionClick: (Action) -> Unit,
    isConnected: Boolean,
    isProtectIQActive: Boolean,
    loading: Boolean
) {
    // Falls back to a default SecuritySummaryModel so an empty cards list still renders; the
    // trusted and skipped counts then show that model's default values.
    val summary = cards.firstOrNull() ?: SecuritySummaryModel()
    // In dark theme the selected tab is white; otherwise it uses the theme's primary colour.
    val accent = if (isDarkTheme) Color.White else MaterialTheme.colorScheme.primary
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Tablets get 64dp side padding and phones none. Padding is applied after the scroll
        // modifier, so it scrolls with the content.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = if (isTablet) 64.dp else 0.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BackIconButton(onClick = onBackClick)
                // A non-empty customName replaces the default header title.
                Text(
                    text = customName.ifEmpty { stringResource(R.string.network_security_header_title) },
                    style = MaterialTheme.typography.titleLarge
                )
            }
            if (loading) Text(stringResource(R.string.loading), modifier = Modifier.fillMaxWidth())
            // The offline notice only adds a line; the cards and rows below keep showing whatever
            // they were given.
            if (!isConnected) {
                Text(stringResource(R.string.no_internet), modifier = Modifier.padding(16.dp))
            }
            // The prompt needs both conditions: showEnableService is true and isProtectIQActive is
            // false.
            if (showEnableService && !isProtectIQActive) {
                Button(onClick = onEnableServiceClick, modifier = Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.enableServicePrompt))
                }
            }
            // Counts are taken by position: index 0 gives virusDetected, 1 gives intrusions and 2
            // gives webBasedThreats, each 0 when that card is missing. With only two cards, the
            // third count shows 0. selectedPeriod indexes the items list, so 0 selects "7days" and
            // 1 selects "4weeks".
            GraphTabBar(
                selectedColor = accent,
                selectedIndex = selectedPeriod,
                onTabSelected = onPeriodSelected,
                items = listOf("7days", "4weeks"),
                oneText = cards.getOrNull(0)?.virusDetected ?: 0,
                twoText = cards.getOrNull(1)?.intrusions ?: 0,
                threeText = cards.getOrNull(2)?.webBasedThreats ?: 0
            )
            Spacer(Modifier.height(16.dp))
            SecurityOptionItem(
                stringResource(R.string.intrusion_title),
                stringResource(R.string.intrusion_subtitle),
                "intrusionSettings",
                onIntrusionClick
            )
            // The subtitle is the count, a space and a suffix string. For example, a trustedList
            // of 3 reads "3 " followed by the suffix.
            SecurityOptionItem(
                stringResource(R.string.trusted_list_button),
                "${summary.trustedList} ${stringResource(R.string.trusted_count_suffix)}",
                "trustedList",
                onTrustedListClick
            )
            SecurityOptionItem(
                stringResource(R.string.skip_devices_title),
                "${summary.skippedDevices} ${stringResource(R.string.skipped_count_suffix)}",
                "skipDevices",
                onSkipDevicesClick
            )
            // Unlike the other rows, this one has no dedicated callback. It sends onActionClick a
            // fixed Action string, and its subtitle is the prefix string followed by lastUpdated.
            SecurityOptionItem(
                stringResource(R.string.detailsTitle),
                stringResource(R.string.details_prefix) + " $lastUpdated",
                "securityDetails"
            ) { onActionClick(Action("com.bradavo.alvafen.NETWORK_SECURITY_DETAILS_DETAILS")) }
        }
    }
}
