/*
 * Builds a Compose profile screen for one person: a scaffold whose top bar is a share/network
 * header, above a lazy column of stacked sections. All data arrives as parameters, chiefly a
 * PeopleDetailUiModel plus a station list and its count. Every user action is passed upward
 * through the callback parameters, and the screen holds no state that outlives a composition. The
 * usage chart and time-restriction sections appear only when isPeopleAvailable() returns true, and
 * the device list only when itemCount is positive. getTabs supplies the tab labels shared by the
 * tab bar and the bar chart, or an empty list when tabs are hidden.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.StationInfo
import app.mynetwork.ShareNetworkHeader
import app.people.PeopleDetailUiModel
import people.UserProfileInfoPeople
import people.GraphTabBar
import people.showOnOffStatus
import people.PeopleDetailForTimeRestriction
import people.PeopleDetailsBarChart
import people.PeopleListWithCancelIconFromStation
import people.ActionRow
import peopleui.R
import ui.basic.CustomDivider
import ui.basic.ItemDivider
import ui.basic.sectionBreakTitle

/**
 * statusColor goes through Color(Long), so it is read as a packed ARGB value; for example
 * 0xFF00FF00 gives opaque green. itemCount is used apart from userInfo: it decides whether the
 * device section exists and is the number printed in its title, while the loop draws every entry
 * of userInfo.
 */
@Composable
fun PeopleViewProfileUi(
    peopleDetailUiModel: PeopleDetailUiModel,
    statusColor:Long,
    showTabs: Boolean = false,
    selectedTab: Int=0,
    userInfo: List<StationInfo>,
    itemCount:Int,
    onProfileClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    onNetworkClick: () -> Unit = {},
    onItemChanged: (StationInfo) -> Unit = {},
    onTabSelected: (Int) -> Unit = {},
    onTimeRestrictionClick: () -> Unit = {},
    onAddressClick: () -> Unit = {},
    onToggleChanged: (Boolean) -> Unit = {},

) {
    // Plain local, not remembered: recomputed from the model on every composition
    var deviceLevelRestrictionChecked = !peopleDetailUiModel.toDetailModel(LocalContext.current).isBlocked
    // Remembered once and never written in this function.
    val tabs by remember { mutableStateOf(emptyList<String>()) }
    // System bar insets are applied to the whole scaffold, and innerPadding is then applied to the
    // list so that rows start below the top bar instead of under it.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Box {
                // Takes a title and two labels, and wraps the share and network callbacks in
                // lambdas that simply forward each tap.
                ShareNetworkHeader(
                    stringResource(R.string.top_bar_title),
                    stringResource(R.string.top_bar_share),
                    stringResource(R.string.top_bar_network),
                    { onShareClick() },
                    { onNetworkClick() }
                )
            }
        },
        containerColor = Color.White
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top
        ) {
            // Profile header row, pushed to the end edge. toDetailModel runs again here with the
            // current context, the same conversion that supplies the restriction flag.
            item {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    UserProfileInfoPeople(
                        peopleDetailUiModel.getDisplayNameOrPersona(),
                        peopleDetailUiModel.toDetailModel(LocalContext.current),
                        peopleDetailUiModel.getPeopleId(),
                        Color(statusColor),
                        stringResource(R.string.profile_info_first),
                        stringResource(R.string.profile_info_second),
                        stringResource(R.string.profile_info_third),
                        onProfileClick,
                    )
                }
                // Gap that separates the profile header from the usage section below it.
                Spacer(modifier = Modifier.height(16.dp))
            }
            // When the person is not available, this item draws only the 16dp spacer, with no
            // title, tabs or chart.
            item {
                Spacer(modifier = Modifier.height(16.dp))
                if (peopleDetailUiModel.isPeopleAvailable()) {
                    sectionBreakTitle(
                        stringResource(R.string.usage_section_title),
                        stringResource(R.string.usage_section_subtitle)
                    )
                    Spacer(modifier = Modifier.height(26.dp))
                    // With showTabs false this is an empty list, so GraphTabBar and
                    // PeopleDetailsBarChart both receive no labels.
                    val graphTabs = getTabs(showTabs)
                    GraphTabBar(
                        Color(statusColor),
                        selectedTab,
                        { onTabSelected(it) },
                        stringResource(R.string.graph_tab_bar_title),
                        graphTabs,
                        peopleDetailUiModel.getTotalCount(),
                        stringResource(R.string.graph_tab_bar_label)
                    )
                    // The chart is drawn only for indices 0, 1 and 2, the three positions of the
                    // labels from getTabs. Any other value, such as -1 or 3, leaves the tab bar
                    // with no chart under it.
                    if (selectedTab in 0..2) {
                        PeopleDetailsBarChart(
                            graphTabs,
                            peopleDetailUiModel.getEntries(),
                            stringResource(R.string.bar_chart_label)
                        )
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(8.dp))
                // This section is always shown, whether or not the person is available.
                sectionBreakTitle(
                    stringResource(R.string.restriction_section_title),
                    stringResource(R.string.restriction_section_subtitle)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 16.dp, end = 18.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    Column {
                        // The label follows the local flag. A model that is not blocked gives
                        // true, so the "on" string is shown.
                        val titleDeviceRestriction =
                            if (deviceLevelRestrictionChecked) {
                                stringResource(R.string.device_restriction_on)
                            } else {
                                stringResource(R.string.device_restriction_off)
                            }
                        showOnOffStatus(
                            stringResource(R.string.device_restriction_title),
                            titleDeviceRestriction,
                            deviceLevelRestrictionChecked,
                            true,
                            stringResource(R.string.row_first_option),
                            stringResource(R.string.row_second_option),
                            stringResource(R.string.device_restriction_info)
                        ) { isChecked ->
                            deviceLevelRestrictionChecked = !isChecked
                            // The parent receives isChecked unchanged. The value shown on screen
                            // is computed again from peopleDetailUiModel on the next composition.
                            onToggleChanged(isChecked)
                        }
                    }
                }
                // The divider closes the restriction section before the status row.
                CustomDivider()
            }
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, end = 4.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column {
                        // The status text comes from getDisplayStatus with the current context.
                        // Tapping the row action forwards to onAddressClick.
                        ActionRow(
                            stringResource(R.string.status_row_title),
                            peopleDetailUiModel.getDisplayStatus(LocalContext.current),
                            stringResource(R.string.row_action),
                            { onAddressClick() },
                            stringResource(R.string.row_first_option),
                            stringResource(R.string.row_second_option),
                            stringResource(R.string.row_third_option)
                        )
                    }
                }
            }
            // Like the usage section, time restrictions are shown only for an available person.
            // Otherwise this item draws nothing.
            item {
                if (peopleDetailUiModel.isPeopleAvailable()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp, end = 4.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                       PeopleDetailForTimeRestriction(
                            stringResource(R.string.time_restriction_title),
                            stringResource(R.string.time_restriction_subtitle),
                            stringResource(R.string.row_action),
                            { onTimeRestrictionClick() },
                            stringResource(R.string.row_first_option),
                            stringResource(R.string.row_second_option),
                            stringResource(R.string.row_third_option)
                        )
                    }
                }
            }
            // The whole device section is one lazy item, so all stations are composed together,
            // not one at a time as they scroll in. With itemCount 3 the title reads as the section
            // title followed by " (3)".
            if (itemCount > 0) {
                item {
                    sectionBreakTitle(
                        "${stringResource(R.string.device_section_title)} ($itemCount)",
                        stringResource(R.string.device_section_subtitle)
                    )
                    // Both click lambdas call onItemChanged with the same station, so the parent
                    // cannot tell from the call which of the two actions fired.
                    userInfo.forEachIndexed { _, stationInfo ->
                        PeopleListWithCancelIconFromStation(
                            stationInfo,
                            true,
                            true,
                            stringResource(R.string.device_item_first),
                            stringResource(R.string.device_item_second),
                            stringResource(R.string.device_item_third),
                            stringResource(R.string.device_item_fourth),
                            { onItemChanged(stationInfo) },
                            { onItemChanged(stationInfo) },
                        )
                        // A spacer and a divider follow every station, the last one included.
                        Spacer(Modifier.height(8.dp))
                        ItemDivider()
                    }
                }
            }
        }
    }
}

/**
 * The three stringResource calls run whatever showTabs is, and takeIf then keeps the list only
 * when showTabs is true. When it is false, takeIf yields null and the elvis operator turns that
 * into an empty list.
 */
@Composable
private fun getTabs(showTabs: Boolean): List<String> {
    return listOf(
        stringResource(R.string.tab_first),
        stringResource(R.string.tab_second),
        stringResource(R.string.tab_third)
    ).takeIf { showTabs } ?: emptyList()
}
