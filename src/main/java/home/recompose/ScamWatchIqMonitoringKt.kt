/*
 * Renders a monitoring screen that lists ScamWatchIqData entries, each with a breach summary. The
 * list sits in a Scaffold with a top bar and overflow menu, a bottom section above a tab bar, and
 * a scrolling body. Its only own state is the menu's open flag and the scroll position, and every
 * user action leaves through a callback parameter, so the caller owns navigation and data changes.
 * showPromotion and isPromotionAccepted together pick the promotion surface: a menu entry plus a
 * body alert before acceptance, or a bottom-section button after it. Each row's text, colours,
 * icon, badge and click target come from its status string and breachCount.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import ui.navbar.labelled.Badge as BadgeType
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import listitem.DividerState
import listitem.LeadingType
import listitem.ListItem
import listitem.ListItemData
import listitem.ListTrailing as TrailingType
import app.ui.loader.IndeterministicLoader
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.ui.modifier.blockInteraction as loading
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.button.ButtonStyle
import app.button.SectionIconType as HeaderIconType
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import snackbar.AlertSnackBar
import snackbar.AlertType
import status.ConnectionStatus
import strings.HomeStringIds
import tabbar.TabBar
import tabbar.TabModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import topbar.ActionType
import topbar.NavigationType
import topbar.TopNavBar
import app.uimodel.ScamWatchIqData

/**
 * Every parameter except scamWatchIqData has a default, so callers pass only the callbacks they
 * handle, and a callback left at its default drops the event. The list is read in full on each
 * recomposition, so passing a new list redraws every row.
 */
@Composable
fun ScamWatchIqMonitoringUi(
    isLoading: Boolean = false,
    onBackClick: () -> Unit = {},
    showPeopleTab: Boolean = true,
    onBottomNavItemClick: (TabModel) -> Unit = {},
    onMenuItemClick: (PopupMenuItem) -> Unit = {},
    onItemClick: (ScamWatchIqData) -> Unit = {},
    onPendingVerificationClick: (ScamWatchIqData) -> Unit = {},
    onAlertActionClick: () -> Unit = {},
    onItemActionClick: (ScamWatchIqData) -> Unit = {},
    scamWatchIqData: List<ScamWatchIqData>,
    isRefreshing: Boolean = false,
    isPromotionAccepted: Boolean = false,
    showPromotion: Boolean = false,
    onHeaderActionClick: () -> Unit = {},
    onPromotionButtonClick: () -> Unit = {},
    onHeaderIconClick: () -> Unit = {},
) {
    // The open flag survives recomposition through remember but starts closed again whenever this
    // composable re-enters composition. The top bar's trigger flips it, while dismissal and item
    // selection only ever set it to false.
    var menuExpanded by remember { mutableStateOf(false) }
    // rememberScrollState saves the offset with rememberSaveable, so new data or activity
    // recreation such as rotation keeps the user's place in the body.
    val scrollState = rememberScrollState()
    // This may be null when no software keyboard controller is available, which is why the tap
    // handler calls hide() through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Modifiers wrap outside-in: the background follows systemBarsPadding, so it is painted inside
    // that padding rather than under the bars. testTagsAsResourceId exposes the test tags in this
    // subtree as resource ids for UI automation tools. pointerInput is keyed on Unit, so its tap
    // detector is set up once instead of restarting on every recomposition.
    Scaffold(
        modifier = Modifier
            .loading(isLoading)
            .systemBarsPadding()
            .semantics { testTagsAsResourceId = true }
            .background(LocalAppColors.current.background)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding()
            // Tapping anywhere on the screen hides the soft keyboard.
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { keyboardController?.hide() }
                )
            },
        topBar = {
            Box {
                // onChangeExpand toggles rather than sets the flag, so pressing the trigger while
                // the menu is open closes it again.
                TopNavBar(
                    title = stringResource(id = HomeStringIds.monitoring_title),
                    subtitle = "",
                    navigationType = NavigationType.ICON,
                    actionType = ActionType.ICON,
                    icon = DrawableIds.icon_top_bar,
                    showMenuTrigger = true,
                    onNavigationClick = { onBackClick() },
                    onChangeExpand = { menuExpanded = !menuExpanded },
                )
                // Wrapping the menu in a Box aligned to TopEnd of the outer Box anchors the popup
                // at the top-right corner of the top bar area.
                Box(modifier = Modifier.align(Alignment.TopEnd)) {
                    PopupMenu(
                        expanded = menuExpanded,
                        menuList = mutableListOf<PopupMenuItem>().apply {
                            // The list is rebuilt on every recomposition in a fixed order:
                            // primary, secondary, then the optional promotion entry. That gives
                            // three items when the promotion is offered and two otherwise. The
                            // caller receives a PopupMenuItem rather than an index, so it must
                            // tell entries apart by their contents.
                            add(
                                PopupMenuItem(
                                    painterResource(id = DrawableIds.icon_menu_primary),
                                    stringResource(id = HomeStringIds.menu_item_primary),
                                    LocalAppColors.current.iconTint,
                                )
                            )
                            add(
                                PopupMenuItem(
                                    painterResource(id = DrawableIds.icon_menu_secondary),
                                    stringResource(id = HomeStringIds.menu_item_secondary),
                                    LocalAppColors.current.iconTint,
                                )
                            )
                            // This condition matches the one for the alert at the top of the body:
                            // offered but not yet accepted. After acceptance, the bottom-section
                            // button takes the place of both.
                            if (showPromotion && !isPromotionAccepted) {
                                add(
                                    PopupMenuItem(
                                        painterResource(id = DrawableIds.icon_menu_promotion),
                                        stringResource(id = HomeStringIds.menu_item_promotion),
                                        LocalAppColors.current.iconTint,
                                    )
                                )
                            }
                        },
                        onDismissRequest = { menuExpanded = false },
                        onItemClick = {
                            menuExpanded = false
                            onMenuItemClick(it)
                        },
                    )
                }
            }
        },
        bottomBar = {
            Column {
                // The Box lets the loader overlay the bottom section's title and button instead of
                // being laid out beneath them.
                Box {
                    Column {
                        Spacer(modifier = Modifier.height(AppDimens.paddingMedium))
                        Text(
                            text = stringResource(id = HomeStringIds.bottom_section_title),
                            modifier = Modifier.fillMaxWidth(),
                            overflow = TextOverflow.Ellipsis,
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppDimens.titleFontSize,
                                fontWeight = FontWeight(AppDimens.titleFontWeight),
                                fontFamily = AppDimens.fontFamily,
                                textAlign = TextAlign.Start,
                                lineHeight = 15.sp,
                            ),
                        )
                        Spacer(modifier = Modifier.height(AppDimens.paddingMedium))

                        // This is the exact opposite of the condition for the menu entry and
                        // alert. With showPromotion true, exactly one promotion surface is shown;
                        // with it false, neither is.
                        if (showPromotion && isPromotionAccepted) {
                            Column(modifier = Modifier.padding(AppDimens.paddingMedium)) {
                                FullWidthButton(
                                    text = stringResource(id = HomeStringIds.promotion_button),
                                    iconPlacement = IconPlacement.LEADING,
                                    variant = ButtonVariant.PRIMARY,
                                    state = ComponentState.ENABLED,
                                    leadingIcon = DrawableIds.icon_promotion_button,
                                    onClick = { onPromotionButtonClick() },
                                )
                            }
                        }
                    }

                    // The loader is drawn centred over the bottom section while isLoading is true,
                    // and the same flag also goes to the Scaffold's loading modifier.
                    if (isLoading) {
                        Column(modifier = Modifier.align(Alignment.Center)) {
                            IndeterministicLoader(Modifier.fillMaxWidth(), true)
                        }
                    }
                }

                // Tab order is fixed: Home, Networks, Things, People when showPeopleTab is true,
                // then Monitoring last, which gives five tabs or four. The clicked TabModel is
                // forwarded unchanged, so the caller decides what navigation follows.
                TabBar(
                    tabs = mutableListOf<TabModel>().apply {
                        add(
                            TabModel(
                                label = stringResource(id = StringIds.tab_home),
                                isActive = false,
                                icon = DrawableIds.icon_home,
                                activeIcon = DrawableIds.icon_home_selected,
                                activityName = "com.bradavo.home.HOME_PAGE",
                            )
                        )
                        add(
                            TabModel(
                                label = stringResource(id = StringIds.tab_networks),
                                isActive = false,
                                badge = BadgeType.NONE,
                                icon = DrawableIds.icon_networks,
                                activeIcon = DrawableIds.icon_networks_selected,
                                activityName = "com.bradavo.networksui.MY_NETWORKS_PAGE",
                            )
                        )
                        add(
                            TabModel(
                                label = stringResource(id = StringIds.tab_things),
                                isActive = false,
                                badge = BadgeType.NONE,
                                icon = DrawableIds.icon_things,
                                activeIcon = DrawableIds.icon_things_selected,
                                activityName = "com.bradavo.thingsui.THINGS_PAGE",
                            )
                        )
                        // Turning the people tab off removes it from the list rather than
                        // disabling it, so the monitoring tab moves from fifth to fourth place.
                        if (showPeopleTab) {
                            add(
                                TabModel(
                                    label = stringResource(id = StringIds.tab_people),
                                    isActive = false,
                                    badge = BadgeType.NONE,
                                    icon = DrawableIds.icon_people,
                                    activeIcon = DrawableIds.icon_people_selected,
                                    activityName = "com.bradavo.peopleui.PEOPLE_ACTIVITY",
                                )
                            )
                        }
                        // This screen's own tab is the only one built with isActive = true.
                        add(
                            TabModel(
                                label = stringResource(id = StringIds.tab_monitoring),
                                isActive = true,
                                badge = BadgeType.NONE,
                                icon = DrawableIds.icon_monitoring,
                                activeIcon = DrawableIds.icon_monitoring_selected,
                                activityName = "",
                            )
                        )
                    },
                    onTabClick = { onBottomNavItemClick(it) },
                )
            }
        },
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .padding(contentPadding)
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // The alert shows only while the promotion is offered and not yet accepted. The Spacer
            // below sits inside the same if, so the gap disappears together with the alert.
            if (showPromotion && !isPromotionAccepted) {
                Column(
                    modifier = Modifier
                        .background(LocalAppColors.current.background)
                        .padding(horizontal = AppDimens.paddingMedium)
                ) {
                    AlertSnackBar(
                        title = stringResource(id = HomeStringIds.promotion_alert_title),
                        linkText = stringResource(id = HomeStringIds.promotion_alert_action),
                        message = stringResource(id = HomeStringIds.promotion_alert_message),
                        type = AlertType.INFO,
                        hasTitle = true,
                        hasIcon = true,
                        hasButton = true,
                        hasClose = false,
                        onAction = { onAlertActionClick() },
                    )
                }
                // A Spacer with top padding of paddingSmall gives a vertical gap of that height
                // between the alert and the section header.
                Spacer(modifier = Modifier.padding(top = AppDimens.paddingSmall))
            }

            // The header's button style depends on list size. With more than nine items, for
            // example 10, it uses ButtonStyle.TEXT; nine or fewer, including an empty list, get
            // ButtonStyle.BUTTON. The header action and the right-hand icon each report to their
            // own callback.
            SectionHeader(
                stringResource(id = HomeStringIds.monitored_items_title),
                stringResource(id = HomeStringIds.monitored_items_subtitle),
                stringResource(id = HomeStringIds.monitored_items_action),
                if (scamWatchIqData.size > 9) ButtonStyle.TEXT else ButtonStyle.BUTTON,
                true,
                iconType = HeaderIconType.NONE,
                buttons = SectionHeaderButtonData(
                    rightIcon = DrawableIds.icon_header_action,
                    iconRightColor = LocalAppColors.current.headerIconTint,
                    iconRight = true,
                    iconRightClick = { onHeaderIconClick() },
                ),
                onButtonClick = { onHeaderActionClick() },
            )

            // Rows are emitted with forEach inside a scrolling Column, so every item is composed
            // at once rather than lazily, and an empty list leaves only the header. Each row tests
            // the same case-insensitive "Pending Verification" status match, and that match takes
            // precedence over breachCount wherever both are checked.
            scamWatchIqData.forEach { item ->
                val title = item.email.toString()
                // Every row is given ConnectionStatus.OFFLINE, whatever the item's fields hold.
                val connectionStatus = ConnectionStatus.OFFLINE
                // The pending status is checked first, then the breach count. A pending item with
                // breachCount 3 shows the pending text. A non-pending item with 1 shows the
                // single-breach string, and with 4 it shows "4 " followed by the breaches string.
                // A count of 0 or below gives the no-breaches string.
                val subtitle =
                    if (item.status.equals("Pending Verification", ignoreCase = true)) {
                        stringResource(id = HomeStringIds.pending_verification)
                    } else if (item.breachCount > 0) {
                        if (item.breachCount == 1) {
                            stringResource(id = HomeStringIds.one_breach)
                        } else {
                            "${item.breachCount} ${stringResource(id = HomeStringIds.breaches)}"
                        }
                    } else {
                        stringResource(id = HomeStringIds.no_breaches)
                    }
                // The same precedence sets the status colour: warning for pending, error when
                // breachCount is above zero, success otherwise. A pending item that also has
                // breaches is therefore still coloured as a warning.
                val statusColor =
                    if (item.status.equals("Pending Verification", ignoreCase = true)) {
                        LocalAppColors.current.warning
                    } else if (item.breachCount > 0) {
                        LocalAppColors.current.error
                    } else {
                        LocalAppColors.current.success
                    }
                // The highlight covers both attention states, pending or at least one breach, so
                // only a non-pending item with a count of zero or less is left plain.
                val isHighlighted = item.status.equals("Pending Verification", ignoreCase = true) || item.breachCount > 0
                // Only the pending state changes the subtitle colour. Breached rows keep
                // secondaryText and stand out through statusColor and the highlight instead.
                val subtitleColor =
                    if (item.status.equals("Pending Verification", ignoreCase = true)) {
                        LocalAppColors.current.warningText
                    } else {
                        LocalAppColors.current.secondaryText
                    }

                // The icon, badge and click target all switch on the same "Pending
                // Verification" match. A pending row routes its data click to
                // onPendingVerificationClick instead of onItemClick.
                ListItem(
                    data = ListItemData(
                        icon = if (item.status.equals("Pending Verification", ignoreCase = true)) DrawableIds.icon_pending else DrawableIds.icon_monitored_item,
                        iconTint = LocalAppColors.current.iconTint,
                        subtitle = subtitle,
                        title = title,
                        status = connectionStatus,
                        description = "",
                        // Pending entries go to verification, all others open the item.
                        onClick = {
                            if (item.status.equals("Pending Verification", ignoreCase = true)) {
                                // This receives the whole ScamWatchIqData item, just as
                                // onItemClick does, so the caller can start verification for that
                                // exact entry.
                                onPendingVerificationClick(item)
                            } else {
                                onItemClick(item)
                            }
                        },
                        onTrailingClick = { onItemActionClick(item) },
                        showBadge = item.status.equals("Pending Verification", ignoreCase = true),
                        badgeText = stringResource(id = HomeStringIds.list_item_badge),
                        isHighlighted = isHighlighted,
                        statusIcon = DrawableIds.icon_status,
                        subtitleColor = subtitleColor,
                        statusColor = statusColor,
                    ),
                    leadingType = LeadingType.ICON,
                    trailingType = TrailingType.ICON,
                    trailingIcon = DrawableIds.icon_trailing,
                    onItemClick = { onItemClick(item) },
                    dividerState = DividerState.TRUE,
                )
            }
        }
    }
}
