/*
 * Draws a network map screen in Jetpack Compose: a top bar that switches between a title bar and a
 * search row, then a segment control, then a router tree. Apart from its scroll position and
 * remembered click lambdas, NetworkMapUi keeps no state of its own. Every value it shows comes
 * from parameters, and every user action goes back out through a callback, so the caller must pass
 * changed values back in for the screen to update. Routers are turned into nodes by buildTree, one
 * node is picked by selectedRouterId, and renderTreeNode draws it. getSegmentList turns plain
 * labels into Segment objects and marks the one at the selected index as active.
 */
package networkui.recompose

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks
import app.ui.component.ComponentState as ButtonState
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.compose.progress.drawTopBarLogo
import app.router.model.RouterMap
import app.router.model.RouterMapDevice
import resources.Strings
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.searchbar.searchBarWithContainer
import segment.Segment
import segment.ControlSegment

/**
 * Builds the whole screen from its arguments. isSearchActive chooses which top bar is shown,
 * selectedSegment chooses the active tab, and selectedRouterId chooses which tree node is drawn.
 * buildTree runs again on every recomposition, so the tree always matches the routers list passed
 * in that time.
 */
@Composable
fun NetworkMapUi(
    nodeColor: Long,
    isLoading: Boolean = false,
    isBarVisible: Boolean = false,
    onIconClick: () -> Unit = {},
    routerTypeList: List<String>,
    onFilterChanged: (String) -> Unit,

    selectedRouterId: String = "",
    routers: List<RouterMap>,
    onDeviceClick: (RouterMapDevice) -> Unit,
    onRouterClick: () -> Unit,
    //search view
    onSearchClick: () -> Unit,
    isSearchActive: Boolean,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onSearchTextClear: () -> Unit,
    onSearchCancel: () -> Unit,
    //segment
    segmentList: List<String>,
    onSegmentClick: (Int) -> Unit = {},
    selectedSegment: Int,
) {
    // Converts flat router list into a nested tree node
    val rootNode = buildTree(routers)

    // Scaffold is inset by the system bars. In the content column, padding(innerPadding) comes
    // after verticalScroll, so the top-bar offset scrolls with the content. background comes after
    // padding, so the theme background fills only the padded area and the white containerColor
    // shows in the inset strip.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top progress logo (active only during loading)
                if (isLoading) {
                    // Shown only while isLoading is true, so its space in the top bar disappears
                    // when loading ends. isBarVisible is passed by position as the last argument,
                    // after the named ones.
                    drawTopBarLogo(
                        context = false,
                        activeState = false,
                        inActiveState = false,
                        timer = false,
                        logoId = null,
                        onThemeChange = null,
                        onStateChange = null,
                        bottomSheet = null,
                        isBarVisible,
                    )
                }

                // The caller controls this switch. onSearchClick from the default bar and
                // onSearchCancel from the search row only report the tap, and the bar changes only
                // when the caller flips isSearchActive.
                if (!isSearchActive) {
                    //DEFAULT TOP BAR
                    drawTopBar(
                        title = stringResource(Strings.network_map_title),
                        titleColor = LocalAppColors.current.textPrimary,
                        actionTitle = "",
                        actionTitleColor = LocalAppColors.current.textAction,
                        showSearch = true,
                        variant = ButtonVariant.ICON,
                        iconType = ButtonIconType.ICON,
                        iconRes = app.R.drawable.ic_top_bar_leading,
                        onIconClick = onIconClick,
                        onSearchClick = onSearchClick
                    )
                } else {
                    // Search Box
                    Box(
                        modifier = Modifier.background(LocalAppColors.current.surface)
                    ) {
                        //Row to hold SearchBar and cancel button
                        Row(
                            modifier = Modifier
                                .padding(AppDimens.padding)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Search Bar
                            Box(modifier = Modifier
                                .weight(1f)
                                .padding(end = 8.dp)) {
                                // The search field is controlled: it shows searchText and sends
                                // every edit to onSearchTextChanged, so typed text appears only
                                // once the caller passes the new text back. weight(1f) gives the
                                // bar all the row width left after the cancel button.
                                searchBarWithContainer(
                                    value = searchText,
                                    hint = stringResource(Strings.search_hint),
                                    onClear = onSearchTextClear,
                                    onSearchTextChanged = onSearchTextChanged
                                )
                            }
                            // Cancel button
                            ButtonLinks(
                                text = stringResource(Strings.cancel),
                                hasIcon = ButtonIcon.NONE,
                                hierarchy = ButtonHierarchy.TEXT,
                                state = ButtonState.ENABLED,
                                onClick = onSearchCancel
                            )
                        }
                    }
                }
            }
        },
        containerColor = Color.White,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(innerPadding)
                    .background(LocalAppColors.current.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // CONTENT WITH SEGMENT
                Row(
                    modifier = Modifier.padding(top = 10.dp)
                ) {
                    // The segment labels are rebuilt from segmentList on each recomposition. The
                    // segment whose index equals selectedSegment is active, and tapping any
                    // segment reports its index through onSegmentClick.
                    ControlSegment(
                        segmentLabel = getSegmentList(segmentList, selectedSegment, onSegmentClick),
                        true
                    )
                }

                // Together with the spacer below, this leaves a 15dp gap (10dp + 5dp) between the
                // segment row and the tree.
                Spacer(modifier = Modifier.height(10.dp))

                // SEGMENT SPACING ------
                Spacer(modifier = Modifier.height(5.dp))

                // ROUTER TREE STARTING FROM THE TOP-LEVEL ROOT NODE
                val selectedNode = rootNode
                    .firstOrNull { it.routerId == selectedRouterId }
                    ?: rootNode.lastOrNull()

                // The search takes the first node whose routerId equals selectedRouterId and falls
                // back to the last node. For example, with nodes A, B, C, an id of B picks B and
                // an unknown id picks C. An empty node list gives null, and no tree is drawn.
                if (selectedNode != null) {
                    // The asymmetric padding (2dp start, 10dp end) sits around the whole tree.
                    Box(
                        modifier = Modifier.padding(start = 2.dp, end = 10.dp),
                    ){
                        // Both the chosen node and the full node list are passed. isRoot is true
                        // and showLine is false for this top-level call. Device taps go straight
                        // through to onDeviceClick.
                        renderTreeNode(
                            nodeColor,
                            selectedNode,
                            rootNode,
                            showLine = false,
                            isRoot = true,
                            onDeviceClick = onDeviceClick
                        )
                    }
                }
            }
        }
    )
}


// ✅ Segment builder from string list
@Composable
fun getSegmentList(
    tabs: List<String>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit
): List<Segment> = tabs.mapIndexed { index, label ->
    Segment(
        label = label,
        isActive = index == selectedIndex,
        onClick = remember(onTabClick, index) { { onTabClick(index) } }
    )
}
