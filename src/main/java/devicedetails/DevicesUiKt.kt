/*
 * Renders a device list screen in Compose: a top bar with either a title-and-search row or an open
 * search field, an optional grouping segment control, a scrolling list of grouped things, and a
 * bottom navigation bar. The selected segment index picks one of the four incoming group maps.
 * That map is then filtered by the search text, and groups left empty are dropped before display.
 * The helper functions turn each thing's paused and online flags into a status ring, status text,
 * caption tint, last-seen suffix and connection icon, so all of these agree for the same flags.
 * Tab and search state are remembered, so they survive recomposition but reset when the screen
 * leaves the composition.
 */
package devicedetails

import com.jalrizo.smarthome.R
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import links.ButtonHierarchy
import links.ButtonLinks
import app.ui.component.IconPlacement
import divider.AppDivider
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.topbar.QDefaultTopAppBar
import listitem.ListTrailingType
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import app.ui.dividers2.DividerStyle
import app.header.HeaderActionStyle
import app.header.sectionHeader
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.router.model.ThingsListItemModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.searchbar.customSearchBar
import app.ui.searchcontainer.AddActionType
import app.ui.searchcontainer.SearchActionType
import app.ui.searchcontainer.searchBarWithContainer
import app.utils.SignalIconProvider
import app.utils.insetsAware
import segment.Segment
import segment.ControlSegment
import tabbar.TabModel
import tabbar.TopNavBar
import ui.navbar.labelled.Badge

/**
 * Each map is keyed by section title, in display order; a group with an empty title is drawn
 * without a header. onFilterTab runs before the local index changes, and onThingClick fires only
 * when showIcons is true.
 */
@Composable
fun DevicesUI(
    showIcons: Boolean,
    showSegmentControl: Boolean = true,
    applyInsets: Boolean = false,
    showProgress: Boolean = false,
    showLogo: Boolean = false,
    showBanner: Boolean = false,
    nameDevicesList: Map<String, List<ThingsListItemModel>>,
    statusDevicesList: Map<String, List<ThingsListItemModel>>,
    peopleDevicesList: Map<String, List<ThingsListItemModel>>,
    typeDevicesList: Map<String, List<ThingsListItemModel>>,
    onFilterTab: (Int) -> Unit = {},
    onAddClick: () -> Unit,
    onThingClick: (ThingsListItemModel) -> Unit = {},
    onTileClick: (TabModel) -> Unit = {}
) {

    // Index of the chosen grouping segment; 0 selects nameDevicesList in both layouts.
    var selectedTab by remember { mutableIntStateOf(0) }

    // The index-to-map rule depends on showSegmentControl because the people grouping exists only
    // then. With it, 0 to 3 mean name, status, people, type. Without it, 0 to 2 mean name, status,
    // type. Any other index falls back to names. Example: index 2 gives peopleDevicesList with the
    // segment control and typeDevicesList without it.
    val quickGroupList =
        when {
            showSegmentControl -> {
                when (selectedTab) {
                    1 -> statusDevicesList
                    2 -> peopleDevicesList
                    3 -> typeDevicesList
                    else -> nameDevicesList
                }
            }

            else -> {
                when (selectedTab) {
                    1 -> statusDevicesList
                    2 -> typeDevicesList
                    else -> nameDevicesList
                }
            }
        }

    // isSearchBarVisible switches the top bar between the title row and the search field;
    // searchText is the live query used by the filter below.
    val isSearchBarVisible = remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }

    // Recomputed on every recomposition. Each group keeps only things whose name contains the
    // query, ignoring case, and groups left empty are removed. An empty query matches every name,
    // so with no search only groups that were already empty disappear.
    val filteredGroupList = quickGroupList.map { (title, allThings) ->
        val filteredThings =
            allThings.filter { it.name.contains(searchText, ignoreCase = true) }
        title to filteredThings
    }.filter { (_, things) -> things.isNotEmpty() }

    // Every segment callback goes through here, so the outside listener and the local index are
    // updated together.
    val onTabSelected = { tabIndex: Int ->
        onFilterTab(tabIndex)
        selectedTab = tabIndex
    }


    // Tabs in display order, with only the devices tab marked active. Example counts: showIcons
    // and showSegmentControl both true gives five tabs; showIcons true alone gives four; showIcons
    // false gives three.
    val tabs = buildList {
        // Home, networks and devices tabs are always shown
        add(TabModel(label = stringResource(StringIds.home), isActive = false, icon = DrawableIds.ic_nav_home, activeIcon = DrawableIds.ic_nav_home_selected, activityName = "com.bradavo.home.HOME_PAGE"))
        add(TabModel(stringResource(StringIds.my_networks), false, Badge.NONE, DrawableIds.ic_nav_networks, DrawableIds.ic_nav_networks_selected, "com.bradavo.networksui.MY_NETWORKS_PAGE"))
        add(TabModel(stringResource(StringIds.devices), true, Badge.NONE, DrawableIds.ic_nav_devices, DrawableIds.ic_nav_devices_selected, ""))

        // People tab only with the segment control and icons enabled
        if (showSegmentControl && showIcons) {
            add(TabModel(stringResource(StringIds.people), false, Badge.NONE, DrawableIds.ic_nav_people, DrawableIds.ic_nav_people_selected, "com.bradavo.peopleui.PEOPLE_ACTIVITY"))
        }

        if (showIcons) {
            add(TabModel(stringResource(StringIds.services), false, Badge.NONE, DrawableIds.ic_nav_services, DrawableIds.ic_nav_services_selected, "com.bradavo.networksui.SERVICE_REDESIGN"))
        }
    }


    Scaffold(
        modifier =
            Modifier
                .insetsAware(applyInsets)
                .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(modifier = Modifier.background(LocalAppColors.current.background)) {
                // The app bar is shown only while showProgress is true; showLogo is passed through
                // to it.
                if (showProgress)
                    QDefaultTopAppBar(
                        showBackButton = false, showTitle = false, showActions = false, showLogo = showLogo
                    )
                // Search mode replaces the title row rather than adding to it.
                if (isSearchBarVisible.value) {
                    Row(verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.background(LocalAppColors.current.background)
                            .padding(horizontal = 16.dp)
                            .padding(top = 20.dp)) {
                        // weight(1f) gives the search field whatever width the spacer and cancel
                        // link leave.
                        Box(modifier = Modifier.weight(1f)) {
                            customSearchBar(
                                searchText,
                                stringResource(R.string.devices),
                                {
                                    // The first callback empties the query but keeps the field
                                    // open; the second receives each edit.
                                    searchText = ""
                                },
                                {
                                    searchText = it
                                }
                            )
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        // Cancel both hides the field and clears the query, so the unfiltered
                        // groups come back.
                        ButtonLinks(
                            text = stringResource(R.string.text_cancel),
                            hasIcon = IconPlacement.NONE,
                            hierarchy = ButtonHierarchy.TEXT,
                            onClick = {
                                isSearchBarVisible.value = false
                                searchText = ""
                            }
                        )
                    }
                } else
                    searchBarWithContainer(
                        stringResource(R.string.bt_devices_title),
                        actionType = SearchActionType.ICON,
                        addActionType = if (showIcons) AddActionType.ICON else AddActionType.NONE,
                        drawable = DrawableIds.ic_search,
                        showSubtitle = false,
                        addDrawable = DrawableIds.ic_add,
                        showAddButton = true,
                        onClick = {
                            isSearchBarVisible.value = true
                        },
                        onAddClick = onAddClick
                    )
                // The segment control appears only with showIcons. Each segment's selected flag
                // uses the same index layout as quickGroupList, so the type segment checks 3 when
                // the people segment is present and 2 when it is not.
                if (showIcons) {
                    Box(modifier = Modifier.padding(AppDimens.contentPadding)) {
                        ControlSegment(
                            listOf(
                                Segment(stringResource(R.string.group_by_name), selectedTab == 0) {
                                    onTabSelected(it)
                                },
                                Segment(stringResource(R.string.group_by_status), selectedTab == 1) {
                                    onTabSelected(it)
                                }
                            ) + (if (showSegmentControl) {
                                listOf(
                                    Segment(stringResource(R.string.group_by_people), selectedTab == 2) {
                                        onTabSelected(it)
                                    }
                                )
                            } else {
                                emptyList()
                            }) + listOf(
                                Segment(stringResource(R.string.group_by_type), selectedTab == (if (showSegmentControl) 3 else 2)) {
                                    onTabSelected(it)
                                }
                            )
                        )
                    }
                }
            }
        },
        bottomBar = {
            Column {
                // The divider above the navigation bar is drawn only when insets are applied.
                if (applyInsets)
                    AppDivider(Modifier.fillMaxWidth(), true)
                // Tile clicks are ignored while insets are applied
                TopNavBar(tabs, { if (!applyInsets) onTileClick(it) })
            }
        }
    ) { innerPadding ->

        val scrollState = rememberScrollState()
        // Keyed on selectedTab, so switching grouping scrolls back to the top. Typing a search
        // query does not reset the scroll position.
        LaunchedEffect(selectedTab) {
            scrollState.scrollTo(0)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(LocalAppColors.current.background)
                    .verticalScroll(scrollState)
        ) {
            // Groups keep the order of the selected map; a header is drawn only for non-empty
            // titles.
            filteredGroupList.forEach { (title, things) ->

                if (title.isNotEmpty())
                {
                    sectionHeader(
                        title = title,
                        style = HeaderActionStyle.NONE,
                        showExpand = false,
                        divider = DividerStyle.THIN
                    )
                }

                if (things.isNotEmpty()) {

                    things.forEach { thing ->
                        val iconType =
                            if (showIcons) ItemLeadingType.ICON else ItemLeadingType.NONE
                        // The label joins the status text with an optional last-seen suffix, while
                        // the caption carries the thing's name. Example: an unpaused, offline
                        // thing with lastSeen "X" gets its offline string followed by the suffix
                        // from buildSubtitle.
                        val statusString = stringResource(getThingsStatusText(thing)) + buildSubtitle(thing)

                        // getWifiImage is given the negated paused flag as its first argument, so
                        // a paused thing always gets an "off" icon.
                        ListWithPadding(
                            ListData(
                                leftContainer = {
                                    DeviceContainerIcon(
                                        DeviceStatusSize.MEDIUM,
                                        getThingsStatusRing(thing),
                                        SignalIconProvider.iconFor(thing.type)
                                    )
                                },
                                rightIcon = DrawableIds.ic_chevron_right,
                                rightIconColor = LocalAppColors.current.textSecondary,
                                label = statusString,
                                caption = thing.name,
                                captionIcon = true,
                                iconCaption = getWifiImage(!thing.isPaused, thing.ifType, thing.isOnline),
                                captionTextTint = captionTintColor(thing),
                            ),
                            contentType = ContentType2.ICON_CONTAINER,
                            leadingType = iconType,
                            onClick = { if (showIcons) onThingClick(thing) },
                            captionMode = CaptionMode.TRUE
                        )
                        Spacer(modifier = Modifier.height(8.dp))

                    }

                }

            }

        }
    }
}

/**
 * Chooses the caption colour from the same flags as the status ring. Online and not paused gives
 * statusOnline, and offline but not paused gives textSecondary. Any paused thing gets
 * statusPaused, or statusPausedAlt when the running package name matches one specific package,
 * ignoring case.
 */
@Composable
fun captionTintColor(
    it: ThingsListItemModel,
): Color {

    // The package name of the running app is read through the composition's context, so this must
    // run inside composition.
    val environment = LocalContext.current
    val context = environment.packageName
    val isAlternateBrand : Boolean =  context.equals("com.brightspeed.smarthome", true )

    return if(!it.isPaused && it.isOnline) {
        LocalAppColors.current.statusOnline
    } else if (!it.isPaused) {
        LocalAppColors.current.textSecondary
    } else {
        if (it.isOnline)
            if (isAlternateBrand) LocalAppColors.current.statusPausedAlt else LocalAppColors.current.statusPaused
        else
            if (isAlternateBrand) LocalAppColors.current.statusPausedAlt else LocalAppColors.current.statusPaused
    }
}

/**
 * Only unpaused, offline things with a non-empty lastSeen get a suffix. The suffix is a
 * non-breaking space, a bullet and another non-breaking space before lastSeen. Example: lastSeen
 * "X" yields the non-breaking space, bullet, non-breaking space, then "X". The non-breaking spaces
 * keep the bullet attached to the text around it when the line wraps.
 */
fun buildSubtitle(thing: ThingsListItemModel): String{
    if (!thing.isPaused && !thing.isOnline && thing.lastSeen.isNotEmpty()){
        return  "\u00A0\u2022\u00A0"+thing.lastSeen
    } else {
        return ""
    }
}

/**
 * Paused takes precedence over online: any paused thing shows PAUSED, and the online flag matters
 * only for unpaused things.
 */
@Composable
fun getThingsStatusRing( thing: ThingsListItemModel ) : DeviceStatus {
    return if ( !thing.isPaused && thing.isOnline ) DeviceStatus.ONLINE
    else if ( !thing.isPaused ) DeviceStatus.OFFLINE
    else if ( thing.isOnline ) DeviceStatus.PAUSED
    else DeviceStatus.PAUSED
}

/**
 * Follows the same precedence as the status ring and caption tint, so the label text always
 * matches the ring colour.
 */
@Composable
private fun getThingsStatusText( thing: ThingsListItemModel ) : Int {
    return if ( !thing.isPaused && thing.isOnline ) R.string.status_online
    else if ( !thing.isPaused ) R.string.status_offline
    else if ( thing.isOnline ) R.string.status_paused
    else R.string.status_paused
}

/**
 * The first argument is named isEth, but the caller passes "not paused"; the active icon needs it
 * and isOnline to both be true. An ifType containing "eth" (case-sensitive) picks the eth variant.
 * Example: ifType "eth0", unpaused and online gives ic_gateway_wifi_eth; the same thing paused
 * gives ic_gateway_wifi_eth_off.
 */
@Composable
fun getWifiImage( isEth: Boolean,
                  ifType: String,
                  isOnline: Boolean):Int {
    val isWifiEth =  ifType.contains("eth")
    return if (isWifiEth){
        if ( isEth && isOnline ) DrawableIds.ic_gateway_wifi_eth
        else DrawableIds.ic_gateway_wifi_eth_off
    }
    else {
        if ( isEth && isOnline ) DrawableIds.ic_gateway_wifi
        else DrawableIds.ic_gateway_wifi_off
    }
}
