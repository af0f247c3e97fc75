/*
 * Builds a device details screen in Jetpack Compose: a header bar, a device summary, a tabbed
 * traffic chart with a legend, an options list and a people list, all stacked in one scrolling
 * column. ThingsDetailsUi keeps only two remembered values of its own. Everything it shows comes
 * from its parameters, and each user action goes back out through a callback lambda. getTabs turns
 * the caller's graph filters into tab labels, and the tab callback maps the chosen filter's type
 * to the same localized labels. ShowOptionsList decides which option rows to draw by comparing map
 * keys with localized strings.
 */
package app.things.ui

import ui.basic.sectionBreakTitle

import app.mynetwork.ShareNetworkHeader

import app.ui.dividers.BandwidthDivider

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.things.InternetAccessSwitch
import app.ui.things.ShowLineChart
import app.ui.things.TabBar
import app.ui.things.PeoplePlaceItemForBelongsTo
import app.ui.things.ThingsDeviceDetails
import app.ui.things.thingsDetailsTitleWithArrow

import app.model2.ThingsListItemModel
import app.model2.ProfileListWithAvatar

import app.model3.DeviceGraphFilter

import theme.appFontFamily as defaultFontFamily

import resources.ColorIds

import resources.StringRes

import palette.IconSet

import java.util.LinkedHashMap

/**
 * Centres the line chart horizontally. The lists reach ShowLineChart in the order upload,
 * download, then x-axis labels, which differs from this function's own parameter order.
 */
@Composable
fun ChartSection(xAxisValues: List<String>, downloadData: List<Double>, uploadData: List<Double>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.CenterVertically),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShowLineChart(uploadData, downloadData, xAxisValues)
        }
    }
}


@Composable
fun CustomLine(color: Color) {
    // The corner radius is half the drawn height, so the 20 by 4 dp bar gets 2 dp rounded ends and
    // draws as a pill-shaped line sample.
    Canvas(modifier = Modifier.width(20.dp).height(4.dp)) {
        drawRoundRect(
            color = color,
            cornerRadius = CornerRadius(size.height / 2, size.height / 2),
            size = size
        )
    }
}

/**
 * One legend entry: a colour sample from CustomLine, a 5 dp gap, then the label in the legend text
 * colour.
 */
@Composable
fun GraphLegendTxt(label: String, color: Color) {
    Row(
        modifier = Modifier, horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CustomLine(color)
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = label,
            color = colorResource(ColorIds.legend_text),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = defaultFontFamily(),
        )
    }
}

/**
 * Draws the option rows in the map's insertion order, each followed by a divider. Only keys equal
 * to the localized status, network priority or address strings produce a row, and any other key is
 * skipped without output. The caller must therefore build the keys from the same string resources
 * in the current locale.
 */
@Composable
fun ShowOptionsList(
    optionsList: LinkedHashMap<String, String>,
    optionsEnabled: Boolean,
    onToggleChanged: (Boolean) -> Unit,
    onAdditionalDetailsClick: () -> Unit,
    onPriorityClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keys are compared by exact, case-sensitive string equality against resources resolved
        // again for every entry.
        optionsList.forEach { (key, value) ->
            if (key == stringResource(id = StringRes.status)) {
                val optionText = value
                // The switch shows as on only when the value equals the statusOn text.
                // Any other value, including an empty one, shows it as off. optionsEnabled
                // separately controls whether the user can toggle it.
                InternetAccessSwitch(
                    label = stringResource(id = StringRes.internet_access),
                    descText = optionText,
                    testId = stringResource(id = StringRes.internet_access_info),
                    checked = optionText == stringResource(id = StringRes.statusOn),
                    showSwitch = optionsEnabled,
                    onCheckChanged = onToggleChanged,
                )
                BandwidthDivider()
            } else if (key == stringResource(id = StringRes.networkPriority)) {
                // The map value becomes the sub-text, so the current priority shows under the
                // priority title; a tap calls onPriorityClick.
                thingsDetailsTitleWithArrow(testId = stringResource(id = StringRes.option_title), title = stringResource(id = StringRes.priority), subText = value, onClick = onPriorityClick)
                BandwidthDivider()
            } else if (key == stringResource(id = StringRes.address)) {
                // The address entry is shown under the additional details title, with its value as
                // the sub-text.
                thingsDetailsTitleWithArrow(testId = stringResource(id = StringRes.option_title), title = stringResource(id = StringRes.additional_details), subText = value, onClick = onAdditionalDetailsClick)
                BandwidthDivider()
            }
        }
    }
}

/**
 * Renders the whole details page from state supplied by the caller. The caller owns the chart data
 * and the selected filter. A tab tap only reports its index through onTabChangeListener, and new
 * data must come back through xAxisValues, downloadData and uploadData on the next recomposition.
 */
@Composable
fun ThingsDetailsUi(
    colorCode: Color,
    showChart: Boolean = true,
    graphFilters: List<DeviceGraphFilter>?,
    selectedFilterPosition: Int = 0,
    deviceName: String?,
    deviceSignalLevel: Int,
    isPauseEnabled: Boolean,
    signalStrength: String,
    isTrustStatusVisible: Boolean,
    isOnline: Boolean,
    optionsEnabled: Boolean,
    ifType: String,
    dataSize: String,
    dataType: String,
    xAxisValues: List<String>,
    downloadData: List<Double>,
    uploadData: List<Double>,
    onTabChangeListener: (Int) -> Unit = {},
    onToggleChanged: (Boolean) -> Unit = {},
    optionsList: LinkedHashMap<String, String>,
    peopleList: List<ProfileListWithAvatar>,
    onPeopleClickListener: (ProfileListWithAvatar) -> Unit = {},
    onAdditionalDetailsClick: () -> Unit,
    onPriorityClick: () -> Unit,
    onBackClick : () -> Unit,
    onEditClick : () -> Unit,
) {

    // Both remembered values start as index 0 and empty text and are written only from the tab
    // callback. TabBar takes its highlighted position from selectedFilterPosition, not from this
    // state.
    val selectedIndex = remember { mutableStateOf(0) }
    var selectTabTxt = remember { mutableStateOf("") }
    // The context is captured here because the tab callback runs outside composition, where the
    // composable stringResource cannot be called. Labels in that callback are therefore resolved
    // with context.getString.
    val context = LocalContext.current

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            ShareNetworkHeader(
                label = stringResource(id = StringRes.details_title),
                testIdBackBtn = stringResource(id = StringRes.back),
                testIdEditBtn = stringResource(id = StringRes.more),
                onBackClick = onBackClick,
                onEditClick = onEditClick
            )
        },
        containerColor = Color.White,
    ) {
        // Applies the Scaffold's inner padding so the content starts below the header bar.
        Box(
            modifier = Modifier.fillMaxSize().padding(it).background(Color.White),
        ) {
            // The whole page scrolls as one column, so every option and people row is composed at
            // once rather than lazily.
            Column(
                modifier = Modifier.fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                // Builds a list-item model for ThingsDeviceDetails. Only name, online, paused and
                // signal strength come from parameters; the address fields are empty and type is
                // 0. A null deviceName becomes the text "null" through Kotlin's nullable toString.
                val deviceInfo = ThingsListItemModel(
                    name = deviceName.toString(),
                    ipAddress = "",
                    macAddr = "",
                    type = 0,
                    isOnline = isOnline,
                    isPaused = isPauseEnabled,
                    signalStrength = signalStrength
                )
                ThingsDeviceDetails(
                    colorCode,
                    deviceInfo,
                    showThingsImage = isTrustStatusVisible,
                    ifType = ifType,
                    testId = stringResource(id = StringRes.device_details_label),
                )
                Spacer(modifier = Modifier.height(10.dp))
                sectionBreakTitle(stringResource(id = StringRes.graph_section_title), stringResource(id = StringRes.section_subtitle))
                Spacer(modifier = Modifier.height(10.dp))
                Box(modifier = Modifier) {
                    TabBar(
                        colorCode,
                        selectedFilterPosition,
                        {
                            // The steps run in this order: the local index is updated, then the
                            // caller is told, then the label is resolved. graphFilters?.get(it)
                            // throws if the index is past the end of the list. A null list or an
                            // unlisted type falls to the else branch, which stores nothing, so
                            // selectTabTxt keeps its previous label.
                            selectedIndex.value = it
                            onTabChangeListener(it)
                            // Remember the label of the chosen filter type
                            when (graphFilters?.get(it)?.type) {
                                "day" -> {
                                    selectTabTxt.value = context.getString(StringRes.filter_day)
                                }

                                "min" -> {
                                    selectTabTxt.value = context.getString(StringRes.filter_min)
                                }

                                "hour" -> {
                                    selectTabTxt.value = context.getString(StringRes.filter_hour)
                                }

                                "week" -> {
                                    selectTabTxt.value = context.getString(StringRes.filter_week)
                                }

                                "month" -> {
                                    selectTabTxt.value = context.getString(StringRes.filter_month)
                                }

                                else -> graphFilters?.get(it)?.type
                            }
                        },
                        stringResource(id = StringRes.graph_tab_title),
                        getTabs(graphFilters), dataSize, dataType
                    )
                }
                Spacer(modifier = Modifier.height(26.dp))
                ChartSection(xAxisValues, downloadData, uploadData)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .heightIn(min = 30.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start
                    ) {

                        // The legend colours use the same icon-set colour ids as the chart lines:
                        // primary first, then secondary after a 10 dp gap.
                        GraphLegendTxt(
                            stringResource(id = StringRes.chart_legend_primary),
                            colorResource(IconSet.chart_line_primary)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        GraphLegendTxt(
                            stringResource(id = StringRes.chart_legend_secondary),
                            colorResource(IconSet.chart_line_secondary)
                        )
                    }
                }
                // The options heading and rows appear only when the map has entries, so an empty
                // map produces no section at all.
                if(optionsList.isNotEmpty()){
                    sectionBreakTitle(stringResource(id = StringRes.options_section_title), stringResource(id = StringRes.section_subtitle))
                    ShowOptionsList(
                        optionsList, optionsEnabled, onToggleChanged, onAdditionalDetailsClick, onPriorityClick
                    )
                }
                if(peopleList.isNotEmpty()){
                    sectionBreakTitle(stringResource(id = StringRes.people_section_title), stringResource(id = StringRes.section_subtitle))
                    // Each person gets a test id from their position, for example people_0 for the
                    // first. A null avatarUrl is passed as an empty string, and a tap hands that
                    // same person to onPeopleClickListener.
                    peopleList.forEachIndexed { index, item ->
                        PeoplePlaceItemForBelongsTo(
                            colorCode, item,
                            testId = "people_$index",
                            imageUrl = item.avatarUrl ?: "",
                            onClick = { onPeopleClickListener(item) },
                        )
                        BandwidthDivider()
                    }
                }
            }
        }

    }
}

// Maps each filter type to its tab label; unknown types are shown as they are.
@Composable
fun getTabs(item: List<DeviceGraphFilter>?): List<String> {

    val listData = mutableListOf<String>()

    // A null list gives an empty tab list. Filters whose type is null or empty add no tab, so
    // types [day, "", custom] give two labels: the localized day text and "custom".
    item?.forEach {
        if (it.type?.isNotEmpty() == true) {
            when (it.type) {
                "day" -> listData.add(stringResource(id = StringRes.filter_day))
                "min" -> listData.add(stringResource(id = StringRes.filter_min))
                "hour" -> listData.add(stringResource(id = StringRes.filter_hour))
                "week" -> listData.add(stringResource(id = StringRes.filter_week))
                "month" -> listData.add(stringResource(id = StringRes.filter_month))
                else -> listData.add(it.type)
            }
        }
    }

    // A new list is built on every recomposition, and its order follows the input filters.
    return listData
}
