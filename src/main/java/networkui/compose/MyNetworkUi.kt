/*
 * Builds the network screen in Compose: a scaffold with a header whose add popup passes the chosen
 * item's string to onAddMenuItem, a bottom menu, and one scrolling column holding an add button, a
 * tab bar, the selected tab's list and, on the first tab, a shortcut grid. renderNetworkUi takes
 * all data and callbacks from its caller and hands them down. showTabContent picks one of four
 * lists by tab index, and getTabs decides which tab titles appear from the online and searching
 * flags. The content shown depends only on the selectedTab argument, so a tab tap takes effect
 * once the caller passes the new index back in.
 */
package networkui.compose

import app.mynetwork.EquipmentListModel
import app.mynetwork.ShortcutGrid
import app.mynetwork.ServiceListModel
import app.model2.Network2
import app.model2.UsageListItemModel
import app.model2.ShortcutItem
import app.model2.PopupMenuItem
import ui.basic.BottomMenuBar
import ui.basic.BottomMenuItem
import ui.basic.HeaderLayoutWithAddPopupMenu
import resources.Strings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

/**
 * Every list defaults to empty, so an omitted list gives its tab no rows. addMenuItems and
 * iconColor have no default and must be supplied. The lists shown come only from these arguments;
 * events are forwarded to the matching callbacks.
 */
@Composable
fun renderNetworkUi(
    iconColor: Color,
    selectedTab: Int = 0,
    isSearching: Boolean = false,
    isOnline: Boolean = true,
    networks: List<Network2> = emptyList(),
    equipment: List<EquipmentListModel> = emptyList(),
    services: List<ServiceListModel> = emptyList(),
    usages: List<UsageListItemModel> = emptyList(),
    title: String = "",
    shortcuts: List<ShortcutItem> = emptyList(),
    showMenu: Boolean = true,
    showFooter: Boolean = true,
    addMenuItems: List<PopupMenuItem>,
    onEquipmentLongClick: (EquipmentListModel) -> Unit = {},
    onEquipmentClick: (EquipmentListModel) -> Unit = {},
    onServiceClick: (ServiceListModel) -> Unit = {},
    onUsageClick: (UsageListItemModel) -> Unit = {},
    onNetworkClick: (Int) -> Unit = {},
    onShortcutClick: (String) -> Unit = {},
    onAddMenuItem: (String) -> Unit = {},
    onTabChange: (Int) -> Unit = {},
    onMenuClick: () -> Unit = {},
    onAddClick: () -> Unit = {},
    onBottomMenuItemClick: (BottomMenuItem) -> Unit = {},
) {

    val containerColor = Color.White
    // System bar insets are applied once here on the Scaffold; its innerPadding then keeps content
    // clear of the header and bottom bar.
    val modifiers = Modifier.windowInsetsPadding(WindowInsets.systemBars)

    // The header's back action calls onMenuClick. The bottom menu gets showMenu && isOnline as its
    // first flag, marks the network entry as current and routes taps to onBottomMenuItemClick.
    Scaffold(
        modifier = modifiers,
        topBar = {
            HeaderLayoutWithAddPopupMenu(
                isOnline,
                stringResource(Strings.headerTitle),
                stringResource(Strings.headerSubtitle),
                addMenuItems = addMenuItems,
                onItemClick = { onAddMenuItem(it) },
                onBackClick = onMenuClick,
                onDismiss = {}
            )
        },
        bottomBar = {
            BottomMenuBar(showMenu && isOnline, isOnline, BottomMenuItem.NETWORK, iconColor, onBottomMenuItemClick)
        },
        containerColor = containerColor
    ) { innerPadding ->
        val selectedIndex = remember { mutableStateOf(0) }

        // innerPadding is applied after the background, so the white fill covers the whole box
        // while content starts below the header and ends above the bottom menu.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(innerPadding)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // A single vertical scroll wraps the button, tabs, chosen list and shortcuts, so
                // they scroll together and every row of a list is composed at once rather than
                // lazily.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    // Taps here call onAddClick; this is separate from the header popup, which
                    // reports through onAddMenuItem.
                    app.mynetwork.ButtonItem(stringResource(Strings.actionButtonTitle),
                        infoTooltip = stringResource(Strings.actionButtonSubtitle),
                        testId = stringResource(Strings.actionButtonLabel),
                        onClick = onAddClick)
                    Spacer(modifier = Modifier.height(26.dp))

                    // Offline gives two titles, online while searching four, and online otherwise
                    // three.
                    val tabList = getTabs(isOnline, isSearching)
                    // The bar receives the caller's selectedTab. A tap stores the index in
                    // selectedIndex and forwards it to onTabChange, while the list below follows
                    // only selectedTab.
                    app.mynetwork.TabBar(
                        iconColor,
                        selectedTab,
                        onTabSelected = {
                            selectedIndex.value = it
                            onTabChange(it)
                        },
                        testTabId = stringResource(Strings.accessibilityCategoryDescription),
                        tabs = tabList
                    )
                    Spacer(modifier = Modifier.height(16.dp))

                    // Render the tab content based on selectedTab index
                    showTabContent(iconColor, selectedTab, title, networks, equipment, services, usages,
                        onEquipmentLongClick, onEquipmentClick, onServiceClick, onUsageClick, onNetworkClick)

                    // Show the shortcut section only in the first tab
                    if (selectedTab == 0) {
                        // The shortcut heading and grid come after the networks list, so they sit
                        // at the bottom of the first tab's scroll.
                        ui.basic.sectionBreakTitle(stringResource(Strings.shortcutsTitle), stringResource(Strings.shortcutsSubtitle))
                        ShortcutGrid(iconColor, shortcuts, onShortcutClick)
                    }
                }
            }
        }
    }
}


/**
 * Renders one list for selectedTab 0 to 3 and nothing for any other value, since the when has no
 * else branch. Each row's click calls the matching callback with that row's item, or with its
 * index for networks; usageTitle is used only by the usage header.
 */
@Composable
private fun showTabContent(
    iconColor: Color,
    selectedTab: Int,
    usageTitle: String,
    networks: List<Network2>,
    equipment: List<EquipmentListModel>,
    services: List<ServiceListModel>,
    usages: List<UsageListItemModel>,
    // Action callbacks for each tab
    onEquipmentLongClick: (EquipmentListModel) -> Unit,
    onEquipmentClick: (EquipmentListModel) -> Unit,
    onServiceClick: (ServiceListModel) -> Unit,
    onUsageClick: (UsageListItemModel) -> Unit,
    onNetworkClick: (Int) -> Unit,
) {
    // Sort choice for the usage tab: false means download order and true upload order. It starts
    // false and is kept across recompositions while this call stays in the tree.
    val focusExpanded = remember { mutableStateOf(false) }

    // Usage sorted by download, largest first
    val sortedServices = usages.toMutableList()
    // Copying leaves the caller's usages untouched, and lists of zero or one item skip sorting.
    // Swapping rhs and lhs in compareValues gives descending order, e.g. downloads 5, 20, 10
    // become 20, 10, 5; sortWith is stable, so equal downloads keep their input order. This copy
    // and sort run on every composition, whichever tab is shown.
    if (sortedServices.size > 1)
        sortedServices.sortWith { lhs, rhs ->
            compareValues(rhs.download, lhs.download)
        }

    when (selectedTab) {
        0 -> {
            // Networks tab

            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // idx is the row's position in networks, so the first row reports 0; the caller
                // must resolve it against the same list it passed in.
                networks.forEachIndexed { idx, t ->
                    app.mynetwork.NetworkItem(
                        t,
                        stringResource(Strings.accessibilityCategoryDescription),
                        { onNetworkClick(idx) })
                    // A divider follows every row, the last one included.
                    ui.basic.ItemDivider()
                }
            }
        }

        1 -> {
            // Equipment tab
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // A tap on the row goes to onEquipmentClick, while a tap on the badge goes to
                // onEquipmentLongClick with the same item.
                equipment.forEach { e ->
                    app.mynetwork.EquipmentListItem(iconColor,
                        e,
                        stringResource(Strings.equipmentItemLabel),
                        onClick = { onEquipmentClick(e) },
                        onBadgeClick = { onEquipmentLongClick(e) })
                    ui.basic.ItemDivider()
                }
            }
        }

        2 -> {
            // Services tab
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // Row titles join the prefix string with the zero-based index, so the first
                // service shows the prefix followed by 0 and the third the prefix followed by 2,
                // whatever the model holds.
                services.forEachIndexed { idx, e ->
                    app.mynetwork.ServiceListItem(
                        stringResource(Strings.serviceNamePrefix) + idx,
                        stringResource(Strings.serviceItemLabel),
                        stringResource(Strings.serviceItemDescription),
                        e,
                        { onServiceClick(e) })
                    ui.basic.ItemDivider()
                }
            }
        }

        3 -> {
            // Usage tab
            Column(
                verticalArrangement = Arrangement.Top
            ) {

                // Sort type 1 orders the list by upload instead of download
                ui.usage.UsageHeader(usageTitle) { sortType ->
                    if (sortType == 1) {
                        // Any sortType other than 1 selects download order.
                        focusExpanded.value = true
                    } else {
                        focusExpanded.value = false
                    }
                }

                if (focusExpanded.value) {
                    // Built fresh from usages on each composition while upload order is chosen,
                    // using the same descending rule, e.g. uploads 3, 9, 1 show as 9, 3, 1.
                    val sortUpload = usages.toMutableList()
                    if (sortUpload.size > 1)
                        sortUpload.sortWith { lhs, rhs ->
                            compareValues(rhs.upload, lhs.upload)
                        }

                    // Each row gets a fresh copy of the model. The click hands
                    // back the original item, not that copy.
                    sortUpload.forEach { e ->
                        ui.usage.UsageListNew(
                            UsageListItemModel(name = e.name, routerName = e.routerName,
                                type = e.type, isOnline = e.isOnline, download = e.download,
                                upload = e.upload, downloadPercentage = e.downloadPercentage,
                                uploadPercentage = e.uploadPercentage), testId = "",
                            onClick = { onUsageClick(e) })
                    }

                } else {
                    // Rows here follow sortedServices, the download-ordered copy made above; both
                    // branches pass an empty testId.
                    sortedServices.forEach { e ->
                        ui.usage.UsageListNew(UsageListItemModel(
                            name = e.name, routerName = e.routerName, type = e.type,
                            isOnline = e.isOnline, download = e.download, upload = e.upload,
                            downloadPercentage = e.downloadPercentage, uploadPercentage = e.uploadPercentage),
                            testId = "",
                            onClick = { onUsageClick(e) })
                    }
                }
            }
        }
    }
}

/**
 * Returns tab titles in a fixed order with networks first, and a tab index elsewhere is a position
 * in this list. Offline drops services and usage, and the usage tab appears only while online and
 * searching.
 */
@Composable
private fun getTabs(isOnline: Boolean, isSearching: Boolean): List<String> {
    var tabs: List<String> = if (!isOnline) {
        listOf(
            stringResource(Strings.networksTab),
            stringResource(Strings.equipmentTab),
        )
    } else if (isSearching) {
        listOf(
            stringResource(Strings.networksTab),
            stringResource(Strings.equipmentTab),
            stringResource(Strings.servicesTab),
            stringResource(Strings.usageTab),
        )
    } else {
        listOf(
            stringResource(Strings.networksTab),
            stringResource(Strings.equipmentTab),
            stringResource(Strings.servicesTab)
        )
    }
    return tabs
}
