/*
 * Renders the alerts screen in Compose: a scaffold with an optional status banner and a centered
 * top bar, a filter row with a dropdown, an edit header, and then either a scrollable list of
 * swipeable alert rows or an empty-state message. Every user action is reported back through
 * callback lambdas, so the caller owns the alerts, the selected filter and the loading flags. Only
 * edit mode, selection mode, menu visibility and the swiped row are kept as local remembered
 * state. AlertsUIReDesign passes AlertItemContent as each row's body, and AlertItemContent maps
 * one AlertItemModelNew onto a NotificationItem.
 */
package alert.detail

import app.router.model.AlertItemModelNew
import alertsui.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import banner.StatusBanner
import app.ui.component.ComponentState as ButtonState
import app.ui.component.IconPlacement as ButtonType
import designsystem.R as DesignR
import app.model2.AlertsFilterModel
import theme.appFontFamily as menuFontFamily
import header.HeaderAlignment
import header.HeaderBar
import header.HeaderButton
import header.HeaderConfig
import header.HeaderStyle
import header.HeaderType
import app.ui.modifier.blockInteraction as loadingOverlay
import app.notification.NotificationItem
import app.notification.NotificationItemData
import app.notification.DeleteIconNotificationItem
import app.notification.SwipeListItem
import app.ui.loader.IndeterministicLoader
import app.theme.AppDimens as AppTypography
import app.theme.LocalAppColors
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarEndIcon
import app.compose.icon.ButtonVariant as TopBarStartIcon

/**
 * Stateless apart from a few remembered UI flags: the alerts, the count text, the selected filter
 * key (title) and the filter options all come from the caller. Each interaction invokes the
 * matching callback. Every callback defaults to a no-op, so a caller may leave out any it does not
 * handle.
 */
@Composable
fun AlertsUIReDesign(
    alertsList: List<AlertItemModelNew>,
    alertCount: String,
    showLoading: Boolean = false,
    showEmptyState: Boolean = false,
    showBottomBar: Boolean = false,
    showTopBar: Boolean = false,
    title: String = "",
    filtersList: List<AlertsFilterModel>,
    onForwardClick: () -> Unit = {},
    onForwardDismiss: () -> Unit = {},
    onItemClick: (String) -> Unit = {},
    onFilterClick: (String) -> Unit = {},
    onDismiss: (alertId: String, bannerState: String) -> Unit = { _, _ -> },
    onResetMenus: () -> Unit = {},
    onClear: () -> Unit = {},
    showDecoration: Boolean = false,
    showSkeleton: Boolean = false
) {
    // True while the header shows the checkbox and menu variant; it is set only by the edit button
    // and cleared by that variant's own button.
    var isEditMode by remember { mutableStateOf(false) }
    // Passed down to every row and to the header checkbox, so toggling it changes how all items
    // are drawn at once.
    var isSelecting by remember { mutableStateOf(false) }
    // Drives both the dropdown's expanded flag and whether the menu is composed at all; the filter
    // box toggles it and picking an item or dismissing closes it.
    var showMenu by remember { mutableStateOf(false) }
    // Plain var rather than remembered state, because it is recomputed from the package name on
    // every recomposition and only affects colors.
    var isSYP = true
    val context = LocalContext.current
    // Case-insensitive substring match, so any package name containing com.example.partnerapp
    // switches the filter label and dropdown arrow to the brandAccent color.
    if (context.packageName.contains("com.example.partnerapp", true)) {
        isSYP = false
    }

    // loadingOverlay is applied with the same showDecoration flag that shows the bottom loader,
    // and the system bars inset keeps content clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier
            .loadingOverlay(showDecoration)
            .windowInsetsPadding(WindowInsets.systemBars),
        containerColor = LocalAppColors.current.background,
        topBar = {
            Column {
                // The banner is gated by showBottomBar and its dark mode follows showTopBar. All
                // three status flags are passed as false.
                if (showBottomBar) {
                    StatusBanner(
                        showError = false,
                        showWarning = false,
                        showSuccess = false,
                        isDarkMode = showTopBar
                    )
                }

                // alertCount is inserted into the title string resource as a format argument, so
                // the caller must pre-format it, for example "5".
                CenterAlignedTopBar(
                    title = stringResource(R.string.alerts_title, alertCount),
                    startIconType = TopBarStartIcon.ICON,
                    endIconType = TopBarEndIcon.ICON,
                    trailingIcon = DesignR.drawable.ic_top_bar_action,
                    onStartClick = { onForwardClick() },
                    onTrailingClick = { onForwardDismiss() }
                )
            }
        },
        bottomBar = {
            if (showDecoration) {
                // The loader sits in the bottom bar slot; when showDecoration is false that slot
                // is empty and takes no height.
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .padding(innerPadding)
        ) {

            // Filter row: a fixed "filter" caption followed by a tappable box showing the selected
            // filter's label and a dropdown arrow.
            Row(modifier = Modifier.padding(horizontal = 16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(DesignR.string.filter_label),
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppTypography.titleFontSize,
                                fontWeight = FontWeight(AppTypography.titleFontWeight),
                                fontFamily = AppTypography.fontFamily
                            )
                        )
                        // The whole box, label and arrow together, is the tap target; tapping
                        // while the menu is open closes it again.
                        Box(
                            modifier = Modifier
                                .clickable { showMenu = !showMenu }
                                .padding(start = 8.dp)
                                .background(LocalAppColors.current.background)
                        ) {
                            // Shared by the selected label only; the menu items below use their
                            // own fixed 15sp medium style.
                            val filterStyle = TextStyle(
                                color = if (isSYP) LocalAppColors.current.primary else LocalAppColors.current.brandAccent,
                                fontSize = AppTypography.bodyFontSize,
                                fontWeight = FontWeight(AppTypography.bodyFontWeight),
                                fontFamily = AppTypography.fontFamily,
                                textAlign = TextAlign.Center
                            )
                            // label of the filter whose key matches the selected one
                            val selectedLabel = filtersList.firstOrNull { it.key == title }?.label ?: ""
                            // If no filter key equals title, selectedLabel is empty and only the
                            // arrow is visible. The end padding of 24dp keeps the text clear of
                            // the 16dp icon aligned to the end.
                            Text(
                                text = selectedLabel,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(end = 24.dp),
                                style = filterStyle
                            )
                            // Decorative arrow with a fixed content description; it has no click
                            // handler of its own and relies on the parent box.
                            Icon(
                                painter = painterResource(DesignR.drawable.ic_dropdown),
                                contentDescription = "Dropdown Icon",
                                modifier = Modifier
                                    .padding(1.dp)
                                    .align(Alignment.CenterEnd)
                                    .width(16.dp)
                                    .height(16.dp),
                                tint = if (isSYP) LocalAppColors.current.iconTint else LocalAppColors.current.brandAccent
                            )

                            // Composing DropdownMenu only while showMenu is true means it also
                            // leaves composition as soon as the flag clears.
                            if (showMenu) {
                                Box(
                                    modifier = Modifier
                                        .background(LocalAppColors.current.background)
                                        .wrapContentWidth()
                                ) {
                                    // Items appear in the order of filtersList; an empty list
                                    // opens an empty menu.
                                    DropdownMenu(
                                        expanded = showMenu,
                                        onDismissRequest = { showMenu = false },
                                        modifier = Modifier
                                            .background(LocalAppColors.current.background)
                                            .wrapContentSize()
                                            .align(Alignment.TopStart)
                                    ) {
                                        (filtersList).forEachIndexed { _, option ->
                                            MaterialTheme(
                                                shapes = MaterialTheme.shapes.copy(
                                                    extraSmall = RoundedCornerShape(16.dp)
                                                )
                                            ) {
                                                // The option's key, not its label, goes to
                                                // onItemClick; the caller is expected to feed it
                                                // back as title so the label above updates.
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(
                                                            text = (option).label,
                                                            style = TextStyle(
                                                                color = LocalAppColors.current.textPrimary,
                                                                fontSize = 15.sp,
                                                                fontWeight = FontWeight.Medium,
                                                                fontFamily = menuFontFamily()
                                                            ),
                                                        )
                                                    },
                                                    onClick = {
                                                        onItemClick((option).key)
                                                        showMenu = false
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The edit header and the list are shown only when there is at least one alert;
            // otherwise only the filter row and the empty message remain.
            if (alertsList.isNotEmpty()) {
                // Edit variant: the start icon calls onResetMenus, the end icon calls onClear, and
                // the button leaves edit mode and clears selection. Its checkbox is checked only
                // when both isSelecting and showEmptyState are true.
                if (isEditMode) {
                    HeaderBar(
                        title = "",
                        type = HeaderType.MENU,
                        showBackIcon = false,
                        alignment = HeaderAlignment.NONE,
                        showButton = true,
                        config = HeaderConfig(
                            primaryIcon = DesignR.drawable.ic_checkbox_on,
                            secondaryIcon = DesignR.drawable.ic_checkbox_off,
                            button = HeaderButton(
                                visible = true,
                                icon = DesignR.drawable.ic_more,
                                text = stringResource(R.string.alerts_menu),
                                type = ButtonType.ICON_ONLY,
                                tint = LocalAppColors.current.textSecondary
                            ),
                            isChecked = isSelecting && showEmptyState,
                            showCheckbox = isSelecting
                        ),
                        style = HeaderStyle.DEFAULT,
                        onStartIconClick = { onResetMenus() },
                        onEndIconClick = { onClear() },
                        onButtonClick = {
                            isEditMode = false
                            isSelecting = false
                        }
                    )
                } else {
                    // View variant: the edit button is enabled only while showLoading is true, and
                    // the click handler checks the same flag, so a tap while disabled changes
                    // nothing.
                    HeaderBar(
                        title = "",
                        showBackIcon = false,
                        alignment = HeaderAlignment.NONE,
                        showButton = true,
                        config = HeaderConfig(
                            button = HeaderButton(
                                visible = true,
                                text = stringResource(R.string.alerts_edit),
                                state = if (showLoading) ButtonState.ENABLED else ButtonState.DISABLED
                            )
                        ),
                        style = HeaderStyle.DEFAULT,
                        onButtonClick = {
                            if (showLoading) {
                                // Toggles selection rather than setting it, then enters edit mode.
                                // Since the edit variant's button resets both flags, each entry
                                // normally begins from isSelecting = false and ends with it true.
                                isSelecting = !isSelecting
                                isEditMode = true
                            }
                        }
                    )
                }

                // item whose swipe actions are currently revealed
                val swipedItem = remember { mutableStateOf<Int?>(null) }
                // A plain Column with verticalScroll composes every row at once; there is no lazy
                // recycling.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                ) {
                    // The row index is handed to SwipeListItem together with the shared swipedItem
                    // holder.
                    alertsList.forEachIndexed { index, alert ->
                        SwipeListItem(
                            index,
                            { AlertItemContent(alert, onDismiss, showSkeleton, isSelecting) },
                            { modifier ->
                                DeleteIconNotificationItem(
                                    modifier.width(125.dp),
                                    {
                                        // The delete action reports the alert's id through
                                        // onFilterClick, then clears swipedItem so no row stays
                                        // revealed after the tap.
                                        onFilterClick(alert.alertId)
                                        swipedItem.value = null
                                    },
                                    stringResource(R.string.alerts_delete)
                                )
                            },
                            swipedItem
                        )
                    }
                }

            } else {
                // Empty state: a 32dp gap followed by a centered secondary-color message across
                // the padded width.
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = stringResource(R.string.alerts_empty),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    style = TextStyle(
                        color = LocalAppColors.current.textSecondary,
                        fontSize = AppTypography.bodyFontSize,
                        fontWeight = FontWeight(AppTypography.bodyFontWeight),
                        fontFamily = AppTypography.fontFamily,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

    }

}

/**
 * Builds one row body. The action button label depends on alertType, and both taps are forwarded
 * to onDismiss with the alert id plus a banner-state string.
 */
@Composable
private fun AlertItemContent(
    it: AlertItemModelNew,
    onDismiss: (alertId: String, bannerState: String) -> Unit,
    showSkeleton: Boolean = false,
    isSelecting: Boolean
) {
    // Exact, case-sensitive comparison: only "STATION_NEW" gets the station label, and every other
    // type, including "station_new", gets the generic one.
    val buttonLabel = stringResource(
        if (it.alertType.equals("STATION_NEW")) R.string.alerts_station_action else R.string.alerts_item_action
    )
    // All four conditions must hold. For example, alertType "STATION_NEW" with stationId "null"
    // and showSkeleton true still hides the action, because the literal text "null" is rejected
    // just like an empty id.
    val showAction = it.alertType.equals("STATION_NEW") &&
        it.stationId.length > 0 &&
        it.stationId != "null" &&
        showSkeleton

    // The two trailing flags passed to NotificationItemData are isSelecting and a constant true.
    // The label tap sends an empty banner state, while the subtitle tap sends the alert's
    // actionKey, so the caller can tell the two apart.
    NotificationItem(
        notificationItemData = NotificationItemData(
            it.title,
            it.content,
            it.date,
            buttonLabel,
            showAction,
            it.isRead,
            isSelecting,
            true
        ),
        onLabelClick = {
            onDismiss(it.alertId, "")
        },
        onSubtitleClick = { onDismiss(it.alertId, it.actionKey) }
    )
}
