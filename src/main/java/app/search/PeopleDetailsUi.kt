/*
 * Builds the person-detail screen: a top bar with an overflow menu, an optional usage card with
 * period tabs and a per-app grid, and a collapsible list of assigned devices. The detail model is
 * converted once per composition into a profile whose archived, blocked and online flags drive the
 * status helpers further down, and each device's blocked, online and connected flags drive the
 * ring, status text, tint and icon helpers. Only the menu-open and device-list-expanded flags live
 * here, in remembered state; the tab index, loading state and card expansion come from the caller
 * and flow back through callbacks.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import people.UsageApp
import app.people.PeopleDetailUiModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.res.dimens.StringIds
import app.res.dimens.DrawableIds
import app.res.common.CommonDrawableIds
import app.res.common.CommonStringIds
import app.model2.ProfileListWithAvatar
import app.model2.StationInfo
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderStyle
import app.button.SectionHeaderWeight
import app.button.ButtonStyle
import app.button.SectionIconType
import divider.DividerType
import avatars.IconStyle
import app.ui.component.IconPlacement
import app.compose.listitem.ListItem
import app.compose.listitem.ListData
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemTrailingType
import app.compose.listitem.DividerVisibility
import app.compose.listitem.CaptionMode
import app.ui.loader.IndeterministicLoader
import segment.ControlSegment
import segment.Segment
import app.devicecontainer.DeviceContainerIcon
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceStatus
import notifications.BadgeColor
import banner.StatusBanner
import app.utils.SignalIconProvider
import app.ui.modifier.blockInteraction
import personordevice.PersonOrDeviceTopBar
import personordevice.PersonOrDeviceType
import ui.variant.Variant
import ui.variant.VariantStatus
import java.util.Locale

/**
 * Lays out usage entries in a wrapping row; each cell claims about a third of the row width, so
 * roughly three apps sit on each line before the next one starts.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun appUsageGrid(appList: List<UsageApp>) {
    // A missing app name becomes an empty label and a missing duration counts as zero minutes, so
    // such an entry still renders, showing "0" plus the minute suffix.
    val apps: List<AppUsageItem> = appList.map { AppUsageItem(it.appName ?: "", convertMinutesToHourMinute(it.duration ?: 0)) }

    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(start = AppDimens.spacingLarge, bottom = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium)
    ) {
        for (app in apps) {
            appUsageItemRow(app)
        }
    }
}

/**
 * Draws one grid cell with the app name in the strong weight and its formatted usage time beneath
 * it, both aligned to the start edge.
 */
@Composable
fun appUsageItemRow(app: AppUsageItem) {
    // The 0.333 width fraction is what makes three cells share a line in the surrounding wrapping
    // row; the end padding keeps neighbouring names apart.
    Column(
        modifier = Modifier.fillMaxWidth(0.333f).padding(end = AppDimens.spacingSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = app.appName,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = LocalAppColors.current.textPrimary,
                fontSize = AppDimens.fontSizeSmall,
                fontWeight = FontWeight(AppDimens.weightStrong),
                fontFamily = AppDimens.fontFamily,
                textAlign = TextAlign.Start
            )
        )
        Spacer(modifier = Modifier.height(AppDimens.spacingXSmall))
        Text(
            text = app.usageTime,
            style = TextStyle(
                color = LocalAppColors.current.textPrimary,
                fontSize = AppDimens.fontSizeSmall,
                fontWeight = FontWeight(AppDimens.weightRegular),
                fontFamily = AppDimens.fontFamily,
                textAlign = TextAlign.Start
            )
        )
    }
}

/**
 * Stateless apart from two UI flags: the caller owns loading, banner, tab, expansion and read-only
 * state and receives clicks through the lambdas. The device header counts deviceCount, while the
 * rows come from userInfo, so the two should describe the same devices.
 */
@Composable
fun peopleDetailsScreen(
    isPageLoading: Boolean = false,
    showThingAction: Boolean = true,
    onBackClick: () -> Unit,
    showUsageTabs: Boolean = true,
    showBanner: Boolean = false,
    isBannerHighlighted: Boolean = false,
    isThingsDimmed: Boolean = false,
    tabIndex: Int = 0,
    usageMinutes: Int,
    peopleDetailUiModel: PeopleDetailUiModel,
    onOnAssignClicked: () -> Unit,
    userInfo: List<StationInfo>,
    deviceCount: Int,
    onThingClick: (StationInfo) -> Unit = {},
    onMenuItemSelect: (String) -> Unit,
    onTabSelected: (Int) -> Unit,
    onExpandClicked: () -> Unit,
    isExpanded: Boolean,
    isReadOnly: Boolean,
    onAvatarClick: () -> Unit
) {

    // The device list starts expanded; plain remember keeps the flag across recompositions but not
    // across a configuration change.
    var isDevicesExpanded by remember { mutableStateOf(true) }
    // The overflow popup starts closed and is opened only by tapping the more icon below.
    var isMenuExpanded by remember { mutableStateOf(false) }

    // The converted profile feeds isSystemProfile, the archived and blocked checks, and the status
    // text and badge colour helpers.
    val people = peopleDetailUiModel.toDetailModel(LocalContext.current)
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .blockInteraction(isPageLoading),
        topBar = {
            Column {

                // The banner is placed above the top bar in the same column, so turning it on
                // pushes the bar down.
                if (showBanner) {
                    StatusBanner(
                        showBackButton = false,
                        showTitle = false,
                        showAction = false,
                        isHighlighted = isBannerHighlighted
                    )
                }

                Box(modifier = Modifier.fillMaxWidth()) {
                    val name = peopleDetailUiModel.getDisplayNameOrPersona()
                    // A non-empty display name marks the header as a person; an empty one falls
                    // back to the staff type while the title shows the persona name.
                    val type = if (peopleDetailUiModel.getDisplayName().length > 0) PersonOrDeviceType.PERSON else PersonOrDeviceType.STAFF
                    // Trims the name, gives up on blank input, uppercases with the root locale and
                    // keeps the first character; for "  alice" this yields "A", and an all-space
                    // name gives "".
                    val initial = name.trim().takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT)?.getOrNull(0)?.toString() ?: ""
                    // Status is compared with the localized online string, so an online profile
                    // hides the subtitle while archived, blocked and offline profiles show it.
                    val showStatus = getStatusTextForDetail(people) != stringResource(StringIds.statusOnline)
                    val badgeColor = getStatusColor(people)
                    // Uses the same comparison as the flag above; an offline profile's subtitle is
                    // its display name, or an empty string when it has none, yet the subtitle flag
                    // is still true.
                    val subtitle = if (getStatusTextForDetail(people) != stringResource(StringIds.statusOnline)) getStatusTextForDetail(people) else ""
                    PersonOrDeviceTopBar(
                        title = name,
                        type = type,
                        showSubtitle = showStatus,
                        subtitle = subtitle,
                        initials = initial,
                        displayName = peopleDetailUiModel.getDisplayName(),
                        badgeColor = badgeColor,
                        showMenu = false,
                        onBackClick = onBackClick,
                        onAvatarClick = onAvatarClick,
                        onMenuClick = {
                        }
                    )

                    // The menu list is rebuilt on every composition in a fixed order: block or
                    // unblock (non-system profiles only), edit, usage (when enabled), then remove,
                    // giving two to four entries.
                    val menuItems = mutableListOf<PopupMenuItem>()
                    // System profiles get no block or unblock entry at all.
                    if (!isSystemProfile(people)) {
                        val icon = painterResource(
                            if (!people.isArchived && !people.isBlocked) CommonDrawableIds.icBlock else CommonDrawableIds.icUnblock
                        )
                        // Archived or blocked profiles are offered unblock; every other profile is
                        // offered block, matching the icon chosen just above.
                        val label = if (!people.isArchived && !people.isBlocked) {
                            stringResource(StringIds.menuBlock)
                        } else {
                            stringResource(StringIds.menuUnblock)
                        }
                        // Block uses the warning colour and unblock the accent colour, following
                        // the same archived-or-blocked condition.
                        val color = if (!people.isArchived && !people.isBlocked) {
                            LocalAppColors.current.warning
                        } else {
                            LocalAppColors.current.accent
                        }
                        menuItems.add(PopupMenuItem(icon, label, color))
                    }
                    menuItems.add(
                        PopupMenuItem(
                            painterResource(DrawableIds.icMenuEdit),
                            stringResource(StringIds.menuEdit),
                            LocalAppColors.current.textPrimary
                        )
                    )
                    // The usage entry only appears when the model reports usage as enabled, the
                    // same check that shows the usage card.
                    if (peopleDetailUiModel.isUsageEnabled()) {
                        menuItems.add(
                            PopupMenuItem(
                                painterResource(DrawableIds.icMenuUsage),
                                stringResource(StringIds.menuUsage),
                                LocalAppColors.current.textPrimary
                            )
                        )
                    }
                    menuItems.add(
                        PopupMenuItem(
                            painterResource(DrawableIds.icMenuRemove),
                            stringResource(StringIds.menuRemove),
                            LocalAppColors.current.textPrimary
                        )
                    )

                    // The top bar is told not to draw its own menu, so this icon and popup are
                    // overlaid in the top-end corner of the shared Box instead.
                    Box(modifier = Modifier.align(Alignment.TopEnd)) {
                        Icon(
                            painter = painterResource(DrawableIds.icMoreMenu),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(top = 32.dp, end = 8.dp)
                                .size(32.dp)
                                .clickable { isMenuExpanded = !isMenuExpanded },
                            tint = LocalAppColors.current.textPrimary
                        )
                        // Selecting an item closes the popup first, then passes the item's
                        // localized label upward, so the caller tells entries apart by these
                        // resource strings.
                        PopupMenu(
                            expanded = isMenuExpanded,
                            items = menuItems,
                            onDismissRequest = { isMenuExpanded = false },
                            onItemClick = {
                                isMenuExpanded = false
                                onMenuItemSelect(it.label)
                            }
                        )
                    }
                }

            }
        },
        bottomBar = {
            if (isPageLoading) {
                // A full-width indeterminate loader occupies the bottom bar only while the page is
                // loading.
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        },
        containerColor = LocalAppColors.current.background
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top
        ) {
            // The usage card is a single lazy item that is present only when usage is enabled;
            // otherwise the item composes nothing.
            item {
                if (peopleDetailUiModel.isUsageEnabled()) {
                    Box(modifier = Modifier.padding(horizontal = AppDimens.spacingSmall)) {
                        // A positive minute count selects the normal title; zero or a negative
                        // count selects the empty-usage title.
                        val title = stringResource(if (usageMinutes > 0) StringIds.usageTitle else StringIds.usageEmptyTitle)
                        // The variant's first flag being true makes the card use the card
                        // background colour in usageChart.
                        usageChart(
                            Variant(true, VariantStatus.OFFLINE),
                            title,
                            usageMinutes,
                            onExpandClicked,
                            isExpanded,
                            tabIndex,
                            showUsageTabs,
                            { onTabSelected(it) },
                            peopleDetailUiModel
                        )
                    }
                }
            }
            // The small spacer is inside the header item, so it scrolls together with the header.
            item {
                Spacer(modifier = Modifier.height(10.dp))
                // The count is appended only when non-zero, for example deviceCount 3 gives the
                // header text followed by " (3)".
                val title = if (deviceCount == 0) {
                    stringResource(StringIds.devicesHeader)
                } else {
                    stringResource(StringIds.devicesHeader) + " (" + deviceCount + ")"
                }
                // The subtitle and the assign button's leading icon follow whether userInfo is
                // empty, not deviceCount.
                val subtitle = stringResource(if (userInfo.isEmpty()) StringIds.devicesEmptySubtitle else StringIds.devicesSubtitle)
                val buttonText = stringResource(StringIds.assignButton)
                // Only follows the expanded state while no devices are counted
                val isHeaderExpanded = if (deviceCount <= 0) isDevicesExpanded else false
                // The chevron icon always mirrors isDevicesExpanded, and tapping it toggles that
                // flag, which also gates the device rows below; the assign button forwards to
                // onOnAssignClicked.
                SectionHeader(
                    title,
                    subtitle,
                    buttonText,
                    ButtonStyle.BUTTON,
                    isHeaderExpanded,
                    DividerType.FULL_WIDTH_THICK,
                    true,
                    buttonIcon = if (userInfo.isEmpty()) IconPlacement.LEADING else IconPlacement.NONE,
                    buttonIconRes = DrawableIds.icAssign,
                    buttons = SectionHeaderButtonData(
                        rightIcon = if (isDevicesExpanded) DrawableIds.icChevronUp else DrawableIds.icChevronDown
                    ),
                    iconType = SectionIconType.CHEVRON,
                    onButtonClick = { onOnAssignClicked() },
                    onChevronClick = { isDevicesExpanded = !isDevicesExpanded }
                )
            }
            // All device rows are composed inside one lazy item, so they appear and scroll as a
            // single block, and they show only when deviceCount is positive and the list is
            // expanded.
            item {
                if (deviceCount > 0 && isDevicesExpanded) {
                    userInfo.forEachIndexed { _, thing ->
                        val trailingType = if (showThingAction && !isReadOnly) ItemLeadingType.ICON else ItemLeadingType.NONE
                        val name = thing.name
                        val statusText = stringResource(getThingsStatusText(thing))
                        val iconTint = LocalAppColors.current.textPrimary
                        val wifiIcon = getWifiConnectivityIcon(thing)
                        // Blocked devices, and online devices that are not connected, get the
                        // warning tint, or the disabled tint when dimmed. An online, connected
                        // device gets the online colour; an offline, unblocked device gets the
                        // primary text colour, or the disabled tint when dimmed.
                        val wifiTint = if (!thing.isBlocked && (!thing.isOnline || thing.isConnected)) {
                            if (thing.isOnline) {
                                LocalAppColors.current.statusOnline
                            } else if (isThingsDimmed) {
                                LocalAppColors.current.iconDisabled
                            } else {
                                LocalAppColors.current.textPrimary
                            }
                        } else if (isThingsDimmed) {
                            LocalAppColors.current.iconDisabled
                        } else {
                            LocalAppColors.current.warning
                        }
                        // Each row pairs the status ring and device-type icon with the name, a
                        // status caption and the connectivity icon, and a tap hands the whole
                        // station back to onThingClick.
                        ListItem(
                            ListData(
                                leftContainer = {
                                    DeviceContainerIcon(
                                        DeviceStatusSize.MEDIUM,
                                        getThingsStatusRing(thing),
                                        SignalIconProvider.iconFor(thing.deviceType)
                                    )
                                },
                                rightIcon = DrawableIds.icChevronDown,
                                rightIconColor = iconTint,
                                caption = statusText,
                                label = name,
                                captionIcon = true,
                                iconCaption = wifiIcon,
                                iconCaptionTint = wifiTint
                            ),
                            ContentType2.ICON_CONTAINER,
                            leadingType = trailingType,
                            captionMode = CaptionMode.NONE,
                            onClick = { onThingClick(thing) }
                        )
                    }
                }
            }
        }
    }

}

/**
 * Renders the usage card top to bottom: title row, period segment control, total label with the
 * formatted minutes, then the per-app grid taken from the model. Tab selection is reported through
 * onTabClick and the chosen index comes back as selectedTabIndex; the expand callback and flag are
 * accepted but not read in this body.
 */
@Composable
private fun usageChart(
    variant: Variant,
    title: String,
    usageMinutes: Int,
    onExpandClicked: () -> Unit,
    isExpanded: Boolean,
    selectedTabIndex: Int,
    showTabs: Boolean,
    onTabClick: (Int) -> Unit,
    peopleDetailUiModel: PeopleDetailUiModel
) {
    // A grey variant gets the card background colour, anything else the screen background, drawn
    // with 8 dp rounded corners.
    val background = if (variant.grey) {
        LocalAppColors.current.cardBackground
    } else {
        LocalAppColors.current.background
    }
    variant.status.name
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(background, RoundedCornerShape(8.dp))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(
                start = AppDimens.spacingLarge,
                top = AppDimens.spacingSmall,
                end = AppDimens.spacingLarge,
                bottom = AppDimens.spacingSmall
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = LocalAppColors.current.textPrimary,
                    fontSize = AppDimens.fontSizeMedium,
                    fontWeight = FontWeight(AppDimens.weightMedium),
                    fontFamily = AppDimens.fontFamily
                )
            )
        }
        Box(modifier = Modifier.padding(start = AppDimens.spacingLarge, end = AppDimens.spacingLarge)) {
            // With tabs turned off the list is empty, so the segment control receives no segments.
            val tabs = getTabs(showTabs)
            ControlSegment(getSegmentList(tabs, selectedTabIndex) { onTabClick(it) })
        }
        Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = AppDimens.spacingXLarge, end = AppDimens.spacingXLarge)
        ) {
            // Below one minute, both the label and the value switch to the disabled text colour.
            Text(
                text = stringResource(StringIds.usageTotalLabel),
                style = TextStyle(
                    color = if (usageMinutes < 1) LocalAppColors.current.textDisabled else LocalAppColors.current.textPrimary,
                    fontSize = AppDimens.fontSizeSmall,
                    fontWeight = FontWeight(AppDimens.weightMedium),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Start
                )
            )
            Text(
                text = convertMinutesToHourMinute(usageMinutes),
                style = TextStyle(
                    color = if (usageMinutes < 1) LocalAppColors.current.textDisabled else LocalAppColors.current.textPrimary,
                    fontSize = AppDimens.fontSizeSmall,
                    fontWeight = FontWeight(AppDimens.weightRegular),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Start
                )
            )
        }
        Spacer(modifier = Modifier.height(AppDimens.spacingSmall))
        // The grid reads the app list straight from the model, independent of the selected tab
        // index passed in.
        appUsageGrid(peopleDetailUiModel.getAppUsageList())
    }
}

/**
 * Returns the daily, weekly and monthly labels in that order when the flag is true, so indexes 0
 * to 2 line up with the tab index; with the flag false it returns an empty list.
 */
@Composable
private fun getTabs(management: Boolean): List<String> {
    val management2 = listOf(
        stringResource(StringIds.tabDaily),
        stringResource(StringIds.tabWeekly),
        stringResource(StringIds.tabMonthly)
    ).takeIf { management }
    return management2 ?: emptyList()
}

/**
 * Archived or blocked takes precedence over online, so a blocked profile that is online still gets
 * orange; online gets green; everything else gets grey.
 */
fun getStatusColor(profile: ProfileListWithAvatar): BadgeColor {
    return when {
        profile.isArchived || profile.isBlocked -> BadgeColor.ORANGE
        profile.isOnline -> BadgeColor.GREEN
        else -> BadgeColor.GREY
    }
}

/**
 * Splits by integer division and remainder: 125 gives 2 hours and 5 minutes, shown as "2" plus the
 * hour suffix, a space, then "5" plus the minute suffix. 45 drops the hour part entirely, and 60
 * gives "1" plus the hour suffix, a space, then "0" plus the minute suffix.
 */
@Composable
fun convertMinutesToHourMinute(minutes: Int): String {
    val hours = minutes / 60
    val minutes2 = minutes % 60
    val sb = StringBuilder()
    if (hours > 0) sb.append(hours.toString()).append(stringResource(StringIds.hourShort)).append(" ")
    sb.append(minutes2.toString()).append(stringResource(StringIds.minuteShort))
    return sb.toString()
}

/**
 * Marks a segment selected only when its position equals selectedIndex, so an out-of-range index
 * leaves none selected; each click lambda captures its own index.
 */
@Composable
fun getSegmentList(tabs: List<String>, selectedIndex: Int, onTabClick: (Int) -> Unit): List<Segment> {
    val segments = mutableListOf<Segment>()
    for ((index, tab) in tabs.withIndex()) {
        segments.add(Segment(tab, selectedIndex == index) { onTabClick(index) })
    }
    return segments
}

/**
 * Blocked devices show paused whether or not they are online, as do online devices that are not
 * connected; otherwise online devices show online and the rest show offline.
 */
@Composable
fun getThingsStatusRing(thing: StationInfo): DeviceStatus {
    when {
        thing.isBlocked -> {
            return if (thing.isOnline) {
                DeviceStatus.PAUSED
            } else {
                DeviceStatus.PAUSED
            }
        }

        thing.isOnline && !thing.isConnected -> return DeviceStatus.PAUSED

        else -> return if (thing.isOnline) {
            DeviceStatus.ONLINE
        } else {
            DeviceStatus.OFFLINE
        }
    }
}

/**
 * Checks in order archived, blocked, offline, then online; an offline profile yields its display
 * name, or an empty string when that name is empty, instead of a fixed offline label.
 */
@Composable
fun getStatusTextForDetail(profile: ProfileListWithAvatar): String {
    return when {
        profile.isArchived -> stringResource(StringIds.statusArchived)
        profile.isBlocked -> stringResource(StringIds.statusBlocked)
        !profile.isOnline -> if (profile.getDisplayName().length > 0) profile.getDisplayName() else ""
        else -> stringResource(StringIds.statusOnline)
    }
}

/**
 * Follows the same branch order as the status ring, so a row's caption always matches its ring:
 * paused, online or offline.
 */
@Composable
private fun getThingsStatusText(station: StationInfo): Int {
    when {
        station.isBlocked -> {
            return if (station.isOnline) {
                CommonStringIds.thingStatusPaused
            } else {
                CommonStringIds.thingStatusPaused
            }
        }

        station.isOnline && !station.isConnected -> return CommonStringIds.thingStatusPaused

        else -> return if (station.isOnline) {
            CommonStringIds.thingStatusOnline
        } else {
            CommonStringIds.thingStatusOffline
        }
    }
}

/**
 * An interface type starting with "eth" in any letter case selects the ethernet icons, and
 * anything else the Wi-Fi icons; the online variant needs the device to be online, connected and
 * not blocked.
 */
@Composable
fun getWifiConnectivityIcon(station: StationInfo): Int {
    return if (station.getIfType().startsWith("eth", true)) {
        if (station.isOnline && station.isConnected && !station.isBlocked) {
            DrawableIds.icEthernetOnline
        } else {
            DrawableIds.icEthernetOffline
        }
    } else if (station.isOnline && station.isConnected && !station.isBlocked) {
        DrawableIds.icWifiOnline
    } else {
        DrawableIds.icWifiOffline
    }
}
