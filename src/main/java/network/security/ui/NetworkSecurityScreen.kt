/*
 * Draws the network security screen entirely from its parameters and keeps no state of its own.
 * Taps, tab changes and filter picks are handed straight to the caller's callbacks. The screen
 * only changes when the caller passes in new values, such as a new selectedTab or
 * selectedDropDown. The same selectedDropDown drives both the filter header and the bar chart, so
 * the two always show the same period. The Scaffold supplies padding for the top and bottom bars,
 * and the scrolling body applies it.
 */
package network.security.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.security.ui.GraphTabBar
import app.security.ui.ThreatData
import app.security.ui.MyNetworkSecurityHeader
import app.security.ui.SecurityOptionItem
import app.security.ui.networkSecurityBarChart
import app.ui.settings.ContactSupportHeader
import network.security.R
import people.showPoweredBy
import security.model.SecuritySummaryModel
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle

/**
 * Network security screen: header and filter in the top bar, an optional powered-by footer,
 * and a scrollable body with the summary tabs, the threat chart and the security options.
 */
@Composable
fun renderSecurityScreen(
    color: Long,
    threatListData: MutableList<ThreatData>,
    selectedTab:Int = 0,
    selectedDropDown: String,
    securitySummaryData: SecuritySummaryModel,
    customCIESName: String,
    onTabClick: (Int) -> Unit = {},
    onFilterChange: (String) -> Unit = {},
    onBackClick: () -> Unit,
    onTrustedListClick: () -> Unit,
    onDetailsClick: () -> Unit,
    onIntrusionClick: () -> Unit,
    onSkippedClick: () -> Unit
) {
    // The insets padding keeps the whole Scaffold, bars included, clear of the status and
    // navigation bars. The Scaffold then works out the extra padding for its own top and bottom
    // bars.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                headerLayout(
                    false,
                    stringResource(R.string.network_security_header_title),
                    stringResource(R.string.network_security_header_subtitle),
                    onLeftButtonClick = onBackClick)

                ContactSupportHeader(
                    title = stringResource(R.string.network_security_support_message),
                    subtitle = "",
                    testId = "",
                    onClick = {})

                Spacer(Modifier.size(10.dp))
                // The filter header shows selectedDropDown and passes each pick to onFilterChange
                // without keeping it. The shown value and the chart below only change once the
                // caller sends back a new selectedDropDown.
                MyNetworkSecurityHeader(
                    title = stringResource(R.string.network_security_filter_label),
                    selectedDropDown = selectedDropDown,
                    onSelect = { filter -> onFilterChange(filter) }
                )
           }

        },
        bottomBar = {
            if (customCIESName.isEmpty()){
                // The powered-by footer shows only when customCIESName is empty; any other name
                // leaves the bottom bar empty. Color(Long) reads the value as packed ARGB, so
                // 0xFF2196F3 gives an opaque blue. The same conversion tints the selected tab
                // below.
                showPoweredBy(Color(color), stringResource(R.string.powered_by_label))
            }

        },
        containerColor = Color.White,
    ) { paddingValues ->


        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart

        ){
            // The body scrolls because it can be taller than the space between the bars. The
            // enclosing Box applies paddingValues, so the first and last items are not hidden
            // under the header or the footer.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(Modifier.size(20.dp))

                // Two labelled tabs are shown, and the selected index comes from selectedTab,
                // which defaults to 0. The three summary counts are passed along with them:
                // viruses, intrusions and web-based threats.
                GraphTabBar(
                    selectedColor = Color(color),
                    selectedIndex = selectedTab,
                    onTabSelected = { onTabClick(it) },
                    items = listOf(
                        stringResource(R.string.security_tab_first),
                        stringResource(R.string.security_tab_second)
                    ),

                    oneText = securitySummaryData.virusDetected,
                    twoText = securitySummaryData.intrusions,
                    threeText = securitySummaryData.webBasedThreats
                )
                Spacer(Modifier.size(20.dp))

                // The chart gets the caller's threat list and the current filter string, so it
                // redraws whenever either changes.
                networkSecurityBarChart(
                    durationList = threatListData,
                    dropdownType = selectedDropDown,
                    barchartTestId = ""
                )
                Spacer(Modifier.size(20.dp))
                sectionBreakTitle(
                    stringResource(R.string.security_section_title),
                    subTitle = stringResource(R.string.security_section_subtitle)
                )
                // The subtitle is the count, a space and a localized suffix. With trustedList = 3
                // it reads "3 " followed by the suffix, and a count of 0 is still shown as a
                // number.
                SecurityOptionItem(
                    label = stringResource(R.string.trusted_list_title),
                    subLabel = "${securitySummaryData.trustedList} ${stringResource(R.string.trusted_count_suffix)}",
                    testId = stringResource(R.string.trusted_list_button),
                    onClick = onTrustedListClick
                )
                // The skipped count of zero has its own case. A count of 0 shows the skipped_none
                // text instead of "0 …", while 2 shows "2 " and the suffix.
                SecurityOptionItem(
                    label = stringResource(R.string.skipped_title),
                    subLabel = if(securitySummaryData.skippedDevices == 0){
                        stringResource(R.string.skipped_none)
                    }else{
                        "${securitySummaryData.skippedDevices} ${stringResource(R.string.skipped_count_suffix)}"
                    },
                    testId = stringResource(R.string.option_button_label),
                    onClick = onSkippedClick
                )

                SecurityOptionItem(
                    label = stringResource(R.string.intrusion_title),
                    subLabel =stringResource(R.string.intrusion_subtitle),
                    testId = stringResource(R.string.option_button_label),
                    onClick = onIntrusionClick
                )
                // When lastUpdated is null, the elvis operator puts in an empty string. The
                // subtitle is then the details prefix followed by a single trailing space, not the
                // text "null".
                SecurityOptionItem(
                    label = stringResource(R.string.details_title),
                    subLabel = stringResource(R.string.details_prefix) + " ${securitySummaryData.lastUpdated ?: ""}",
                    testId = stringResource(R.string.details_button),
                    onClick = onDetailsClick
                )
            }


        }

    }


}
