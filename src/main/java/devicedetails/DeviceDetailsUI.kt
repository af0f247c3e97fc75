/*
 * Renders a device details screen in Compose: a top bar with a status ring, subtitle and overflow
 * menu, then a collapsible usage card with period tabs and a download/upload chart, then the
 * people assigned to the device. DeviceDetailsScreen keeps only two local flags, for the menu and
 * for chart expansion. The selected tab, the device flags and every action come from the caller
 * and go back through callbacks. The helpers below turn raw inputs into display values: period
 * codes into tab labels, device flags into a ring, and profile flags into status text, a presence
 * badge and a detail suffix. A tab tap travels from its segment through getSegmentList to
 * onTabSelected, and the screen only moves to the new tab when the caller passes back a new
 * selectedTabIndex.
 */
package devicedetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import banner.ConnectionBanner
import chart.UsageChart
import commonres.R as CommonR
import detailsres.R
import theme.appFontFamily as AccentFontFamily
import app.button.ButtonStyle
import divider.DividerType
import app.button.SectionHeader
import iconres.R as IconR
import listrow.LeadingStyle
import listrow.ListRow
import listrow.ListRowItem
import listrow.ToggleState
import listrow.TrailingStyle
import app.menu.PopupMenuItem as DeveloperTabItem
import app.menu.PopupMenu as OverflowMenu
import model.Profile
import model.UsageSample
import presence.PresenceStatus
import ring.StatusRing
import segment.Segment as SegmentItem
import segment.ControlSegment as SegmentedControl
import app.theme.LocalAppColors
import theme.Palette
import app.theme.AppDimens as ThemeValues
import topbar.DetailsTopBar
import topbar.TopBarType
import usage.ChartTab

/**
 * Apart from the two remembered flags this screen holds no state, so the caller must update
 * selectedTabIndex after onTabSelected or the highlighted segment and tab label stay put.
 * peopleList may hold unassigned profiles; they are filtered out once per composition, and only
 * assigned ones are shown, counted or used for the subtitle.
 */
@Composable
fun DeviceDetailsScreen(
    deviceName: String,
    isOnline: Boolean,
    isBlockedNow: Boolean,
    showExtraTab: Boolean,
    tabs: List<ChartTab>?,
    xAxisValues: List<String>,
    downloadData: List<UsageSample>,
    uploadData: List<UsageSample>,
    primaryInfo: String = "",
    secondaryInfo: String = "",
    selectedTabIndex: Int = 0,
    showCustomLogo: Boolean = false,
    isAlternate: Boolean = false,
    isHighlighted: Boolean = false,
    peopleList: List<Profile>,
    statusOverride: String = "",
    onTabSelected: (Int) -> Unit = {},
    onButtonClick: () -> Unit = {},
    onPersonClick: (Profile) -> Unit,
    onBackClick: () -> Unit,
    isCompact: Boolean,
    onMenuItemClick: (DeveloperTabItem) -> Unit,
) {
    // These flags live in remember, so they survive recomposition but reset to false when the
    // screen leaves composition or the activity is recreated.
    var menuExpanded by remember { mutableStateOf(false) }
    var usageExpanded by remember { mutableStateOf(false) }
    // The filter keeps peopleList order, so index 0 below is the first assigned profile. The
    // filtered list drives the top bar subtitle, the header's empty state and the rows.
    val assignedPeople = peopleList.filter { it.isAssigned }

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column {
                // The banner sits in the same topBar slot above the bar, so the Scaffold reserves
                // height for both.
                if (showCustomLogo) {
                    ConnectionBanner(
                        showTitle = false,
                        showIcon = false,
                        showAction = false,
                        isAlternate = isAlternate,
                    )
                }
                Box {
                    // A paused first person replaces the status text; an unblocked offline device keeps the override
                    val subtitle = if (!isBlockedNow && !isOnline) {
                        statusOverride
                    } else if (assignedPeople.isNotEmpty() && !isSelectable(assignedPeople[0])) {
                        // Example: the device is online and blocked and the first assigned person
                        // is paused, so isSelectable is false and the subtitle names that person.
                        // A null name is formatted as an empty string.
                        stringResource(
                            R.string.device_status_person,
                            assignedPeople.getOrNull(0)?.name ?: "",
                        )
                    } else {
                        // Reached when the device is blocked and there is either no assigned
                        // person or the first one is neither paused nor pause-scheduled.
                        stringResource(R.string.device_status_default)
                    }
                    // The subtitle is built in every case but only shown when the device is
                    // blocked or offline. An online, unblocked device shows the title alone,
                    // whatever subtitle holds.
                    DetailsTopBar(
                        title = deviceName,
                        type = TopBarType.DEVICE,
                        showSubtitle = isBlockedNow || !isOnline,
                        subtitle = subtitle,
                        statusRing = getDeviceStatusRing(isOnline, isBlockedNow),
                        showDivider = false,
                        onBackClick = { onBackClick() },
                    )
                    // Aligning this inner Box to CenterEnd of the outer Box lays the overflow icon
                    // over the right end of the top bar, not beside it.
                    Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                        // The click toggles the flag, so a second tap on the icon closes the menu
                        // as well as opening it.
                        Icon(
                            painter = painterResource(IconR.drawable.ic_more),
                            contentDescription = "Right Icon 2",
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(32.dp)
                                .clickable { menuExpanded = !menuExpanded },
                            tint = LocalAppColors.current.onSurface,
                        )
                        // With showExtraTab a block/unblock item comes first, and it offers the
                        // opposite of the current state. A blocked device gets unblock with the
                        // unblock colour; an unblocked one gets block with the block colour. Both
                        // lists end with edit and remove, so those two shift position by one
                        // between the cases.
                        val menuItems = if (showExtraTab) {
                            listOf(
                                DeveloperTabItem(
                                    painterResource(if (!isBlockedNow) R.drawable.ic_block else IconR.drawable.ic_unblock),
                                    stringResource(if (!isBlockedNow) R.string.menu_block else R.string.menu_unblock),
                                    if (!isBlockedNow) {
                                        LocalAppColors.current.blockAction
                                    } else {
                                        LocalAppColors.current.unblockAction
                                    },
                                ),
                                DeveloperTabItem(
                                    painterResource(IconR.drawable.ic_edit),
                                    stringResource(R.string.menu_edit),
                                    LocalAppColors.current.onSurface,
                                ),
                                DeveloperTabItem(
                                    painterResource(IconR.drawable.ic_remove),
                                    stringResource(R.string.menu_remove),
                                    LocalAppColors.current.onSurface,
                                ),
                            )
                        } else {
                            listOf(
                                DeveloperTabItem(
                                    painterResource(IconR.drawable.ic_edit),
                                    stringResource(R.string.menu_edit),
                                    LocalAppColors.current.onSurface,
                                ),
                                DeveloperTabItem(
                                    painterResource(IconR.drawable.ic_remove),
                                    stringResource(R.string.menu_remove),
                                    LocalAppColors.current.onSurface,
                                ),
                            )
                        }
                        // Choosing an item closes the menu before forwarding it. The caller
                        // receives the item object itself and must tell items apart by its
                        // contents, since their positions depend on showExtraTab.
                        OverflowMenu(
                            expanded = menuExpanded,
                            menuList = menuItems,
                            onDismissRequest = { menuExpanded = false },
                            onItemClick = { item ->
                                menuExpanded = false
                                onMenuItemClick(item)
                            },
                        )
                    }
                }
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(LocalAppColors.current.background)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Padding is applied before clip and background, so the rounded card is inset 16 dp
            // from the screen edges rather than filling them.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(LocalAppColors.current.cardBackground),
            ) {
                Row(
                    modifier = Modifier.padding(
                        start = ThemeValues.spacing,
                        top = ThemeValues.spacing,
                        end = ThemeValues.spacing,
                        bottom = ThemeValues.spacing,
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.usage_title),
                        style = TextStyle(
                            color = LocalAppColors.current.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(ThemeValues.emphasisWeight),
                            fontFamily = ThemeValues.fontFamily,
                            lineHeight = 24.sp,
                        ),
                    )
                    // The weighted spacer takes all leftover width, pushing the expand icon to the
                    // card's right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // The icon shows collapse while the chart is open and expand while it is shut.
                    // Tapping it toggles usageExpanded.
                    Icon(
                        painter = painterResource(
                            if (usageExpanded) IconR.drawable.ic_collapse else IconR.drawable.ic_expand,
                        ),
                        contentDescription = "Mobile Icon",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { usageExpanded = !usageExpanded },
                        tint = LocalAppColors.current.onSurface,
                    )
                }
                Box(modifier = Modifier.padding(start = ThemeValues.spacing, end = ThemeValues.spacing)) {
                    // getTabs runs here and again for the label below. Both calls read the same
                    // tabs, so the label matches the highlighted segment.
                    SegmentedControl(
                        getSegmentList(getTabs(tabs), selectedTabIndex) { onTabSelected(it) },
                    )
                }
                Column(modifier = Modifier.padding(ThemeValues.spacing)) {
                    // selectedTabIndex counts only tabs with a non-empty period, because getTabs
                    // drops the others. getOrNull turns an index past the end, or a null tabs
                    // list, into a blank label. Example: periods day and week with index 2 gives
                    // an empty string.
                    Text(
                        text = getTabs(tabs).getOrNull(selectedTabIndex) ?: "",
                        style = TextStyle(
                            color = LocalAppColors.current.onSurface,
                            fontSize = ThemeValues.bodyTextSize,
                            fontWeight = FontWeight(ThemeValues.emphasisWeight),
                            fontFamily = ThemeValues.fontFamily,
                        ),
                    )
                    // With both info strings at their empty defaults, this renders a single space.
                    Text(
                        text = "$primaryInfo $secondaryInfo",
                        style = TextStyle(
                            color = Palette.secondaryText,
                            fontSize = ThemeValues.bodyTextSize,
                            fontWeight = FontWeight(ThemeValues.normalWeight),
                            fontFamily = AccentFontFamily,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
                // The chart and legend are only composed while expanded. Collapsing removes them,
                // so any remembered state inside UsageChart is dropped and rebuilt on the next
                // expand.
                if (usageExpanded) {
                    UsageChart(uploadData, downloadData, xAxisValues, showCustomLogo)
                    Spacer(modifier = Modifier.height(ThemeValues.spacing))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // Download colour priority: showCustomLogo wins over isHighlighted, which
                        // wins over the default. The text below repeats the same when so that icon
                        // and label stay matched; change both together.
                        Icon(
                            painter = painterResource(IconR.drawable.ic_download),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp),
                            tint = when {
                                showCustomLogo -> LocalAppColors.current.downloadAccent
                                isHighlighted -> LocalAppColors.current.downloadHighlight
                                else -> LocalAppColors.current.download
                            },
                        )
                        Text(
                            text = stringResource(R.string.legend_download),
                            modifier = Modifier.padding(start = 8.dp),
                            style = TextStyle(
                                color = when {
                                    showCustomLogo -> LocalAppColors.current.downloadAccent
                                    isHighlighted -> LocalAppColors.current.downloadHighlight
                                    else -> LocalAppColors.current.download
                                },
                                fontSize = ThemeValues.bodyTextSize,
                                fontWeight = FontWeight(ThemeValues.emphasisWeight),
                                fontFamily = ThemeValues.fontFamily,
                            ),
                        )
                        Spacer(modifier = Modifier.width(24.dp))
                        // Upload colour depends only on showCustomLogo; isHighlighted has no
                        // effect on it, unlike download.
                        Icon(
                            painter = painterResource(IconR.drawable.ic_upload),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp),
                            tint = if (showCustomLogo) {
                                LocalAppColors.current.uploadAccent
                            } else {
                                LocalAppColors.current.upload
                            },
                        )
                        Text(
                            text = stringResource(R.string.legend_upload),
                            modifier = Modifier.padding(start = 8.dp),
                            style = TextStyle(
                                color = if (showCustomLogo) {
                                    LocalAppColors.current.uploadAccent
                                } else {
                                    LocalAppColors.current.upload
                                },
                                fontSize = ThemeValues.bodyTextSize,
                                fontWeight = FontWeight(ThemeValues.emphasisWeight),
                                fontFamily = ThemeValues.fontFamily,
                            ),
                        )
                    }
                    // This gap closes the card only while expanded. When collapsed, the card ends
                    // at the info column's padding.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // When no person is assigned, the description switches to the empty text and isEmpty
            // tells the header the same state.
            val title = stringResource(R.string.people_title)
            val description = stringResource(
                if (assignedPeople.isEmpty()) R.string.people_empty_description else R.string.people_description,
            )
            val isEmpty = assignedPeople.isEmpty()
            SectionHeader(
                title,
                stringResource(R.string.people_button),
                description,
                ButtonStyle.BUTTON,
                isEmpty,
                DividerType.THIN,
                onButtonClick = { onButtonClick() },
            )
            // Rows are emitted in a plain loop without key, so Compose matches each row's state to
            // its position in assignedPeople, not to the profile.
            for (person in assignedPeople) {
                val name = person.name ?: ""
                // The initials are only the first character of the name. A null or empty name
                // gives an empty string.
                val initials = person.name?.firstOrNull()?.toString() ?: ""
                // assignedPeople holds only assigned profiles, so getStatusTextForBelongsTo never
                // takes its owner branch here. Example: a profile that is offline, not paused and
                // has statusDetail "x" gets the offline text followed by the separator and "x".
                val subtitle = getStatusTextForBelongsTo(person) + getProfileSubtitle(person)
                // The presence badge is derived from the same status text shown in the row
                val status = if (
                    getStatusTextForBelongsTo(person) == stringResource(CommonR.string.status_paused) ||
                    getStatusTextForBelongsTo(person) == stringResource(CommonR.string.status_scheduled_pause)
                ) {
                    // A profile that is both paused and offline lands here.
                    // getStatusTextForBelongsTo checks pause before online state, so its text is
                    // the paused string.
                    PresenceStatus.PAUSED
                } else if (getStatusTextForBelongsTo(person) == stringResource(CommonR.string.status_offline)) {
                    PresenceStatus.OFFLINE
                } else {
                    PresenceStatus.ONLINE
                }
                // The same onPersonClick is wired to both the item and the row. The trailing icon
                // is dropped in compact mode.
                ListRow(
                    ListRowItem(
                        iconRes = IconR.drawable.ic_person,
                        iconTint = LocalAppColors.current.onSurface,
                        initials = initials,
                        imageUrl = person.imageUrl ?: "",
                        subtitle = subtitle,
                        title = name,
                        status = status,
                        onClick = { onPersonClick(person) },
                    ),
                    leadingStyle = LeadingStyle.AVATAR,
                    trailingStyle = if (!isCompact) TrailingStyle.ICON else TrailingStyle.NONE,
                    onClick = { onPersonClick(person) },
                    interactive = ToggleState.TRUE,
                )
                // The spacer follows every row, including the last.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Maps each tab's period code to a localized label, keeps unknown codes verbatim and skips null or
 * empty ones, so the result can be shorter than tabs. Example: periods [day, null, week] give two
 * labels, day and week. A null tabs list gives an empty list. It must be composable because
 * stringResource reads the current resources.
 */
@Composable
private fun getTabs(tabs: List<ChartTab>?): List<String> {
    val labels = ArrayList<String>()
    if (tabs != null) {
        for (tab in tabs) {
            if (!tab.period.isNullOrEmpty()) {
                when (tab.period) {
                    "day" -> labels.add(stringResource(R.string.tab_day))
                    "min" -> labels.add(stringResource(R.string.tab_minute))
                    "hour" -> labels.add(stringResource(R.string.tab_hour))
                    "week" -> labels.add(stringResource(R.string.tab_week))
                    "month" -> labels.add(stringResource(R.string.tab_month))
                    else -> labels.add(tab.period)
                }
            }
        }
    }
    return labels
}

/**
 * Blocked takes priority over offline: blocked gives ORANGE whatever isOnline is, offline and
 * unblocked gives GREY, and otherwise GREEN.
 */
@Composable
fun getDeviceStatusRing(isOnline: Boolean, isBlockedNow: Boolean): StatusRing {
    return if (isBlockedNow || !isOnline) {
        if (isBlockedNow) StatusRing.ORANGE else StatusRing.GREY
    } else {
        StatusRing.GREEN
    }
}

/**
 * The checks run in fixed order and the first match wins: unassigned gives the owner followed by a
 * suffix, then paused, pause-scheduled, offline and finally online. A profile that is paused and
 * offline reads as paused. The screen compares these exact strings to pick presence badges, so
 * changing the text here changes the badges too.
 */
@Composable
fun getStatusTextForBelongsTo(profile: Profile): String {
    return if (!profile.isAssigned) {
        "${profile.owner} ${stringResource(CommonR.string.belongs_to_suffix)}"
    } else if (profile.isPaused) {
        stringResource(CommonR.string.status_paused)
    } else if (profile.isScheduledPause) {
        stringResource(CommonR.string.status_scheduled_pause)
    } else if (!profile.isOnline) {
        stringResource(CommonR.string.status_offline)
    } else {
        stringResource(CommonR.string.status_online)
    }
}

/**
 * A profile is selectable unless it is paused or pause-scheduled. Its online state and assignment
 * do not matter.
 */
fun isSelectable(profile: Profile): Boolean {
    return !(profile.isPaused || profile.isScheduledPause)
}

/**
 * mapIndexed is used only for its side effect; its result is discarded, and segments is filled
 * inside the lambda. The remember keys rebuild a segment's click handler only when onTabClick or
 * its index changes.
 */
@Composable
fun getSegmentList(tabs: List<String>, selectedIndex: Int, onTabClick: (Int) -> Unit): List<SegmentItem> {
    val segments = ArrayList<SegmentItem>()
    tabs.mapIndexed { index, tab ->
        // Each segment reports its own position, whatever value the control passes back
        val onClick = remember(onTabClick, index) { { _: Int -> onTabClick(index) } }
        segments.add(SegmentItem(tab, index == selectedIndex, onClick))
    }
    return segments
}

/**
 * Returns a suffix only for a profile that is not paused, not pause-scheduled, offline and has a
 * non-empty statusDetail. The separator is a bullet between non-breaking spaces, so it cannot wrap
 * away from the detail. Example: an offline profile with detail "x" gets a non-breaking space, a
 * bullet, another non-breaking space and "x". Every other profile gets an empty string.
 */
fun getProfileSubtitle(profile: Profile): String {
    return if (profile.isPaused || profile.isScheduledPause || profile.isOnline || profile.statusDetail.length <= 0) {
        ""
    } else {
        "\u00a0•\u00a0" + profile.statusDetail
    }
}
