/*
 * Renders a full-height modal bottom sheet that lists breach alerts for one monitored email. It
 * has a fixed top bar with a one-item popup menu, a scrolling body and a bottom bar whose content
 * depends on the caller's flags. The caller supplies all data and flags and gets every user action
 * back through callback lambdas. The only state kept here is the sheet and scroll state, the
 * menu's open flag and one expand flag per alert row. When isDone is true, isCountedClicked
 * decides which prompt appears: an info alert at the top of the body if it is false, or a primary
 * button in the bottom bar plus a trailing spacer if it is true. A footer action item follows the
 * alert list.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.listitem.ListItem as DetailRow
import app.compose.listitem.ListData as DetailRowData
import app.compose.listitem.ItemLeadingType as DetailRowIcon
import app.compose.listitem.CaptionMode as DetailRowLayout
import app.compose.listitem.ContentType2 as DetailRowType
import listitem.ActionListItem
import divider.DividerType
import app.compose.listitem.ListData
import app.compose.listitem.ListItemAccessory as TrailingType
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.res.dimens.DrawableIds
import app.resources.ResourceIds2
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import topbar.ActionType
import topbar.NavigationType
import topbar.TopNavBar
import app.ui.loader.IndeterministicLoader
import navigation.BackIconButton as PersonOrDeviceTopBarHolder
import app.uimodel.BreachAlertList
import app.uimodel.ScamWatchIqData
import snackbar.AlertSnackBar
import snackbar.AlertType

/**
 * Every callback defaults to a no-op, so callers pass only the ones they handle, while
 * scamWatchIqData and monitoringMailDetailWithBreach have no default and must be given. The three
 * Boolean flags are read on each recomposition, so the sheet follows the caller's latest values
 * rather than any copy kept here. listType only controls the progress loader in the bottom bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MultiBreachDetailsBottomSheetUi(
    onDismiss: () -> Unit,
    scamWatchIqData: ScamWatchIqData,
    onClick: () -> Unit = {},
    YesCheckBox: () -> Unit = {},
    BreachItemData: (BreachAlertList) -> Unit = {},
    WhatDoesThisMean: (BreachAlertList) -> Unit = {},
    onMenuItemClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {},
    monitoringMailDetailWithBreach: List<BreachAlertList>,
    listType: Boolean = false,
    isCountedClicked: Boolean = false,
    isDone: Boolean = false
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full expansion, with no
    // half-height stop. The state is remembered, so recomposition does not reset the sheet's
    // position.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Scroll state
    val scrollState = rememberScrollState()
    // Whether the top bar's popup menu is open
    var menuExpanded by remember { mutableStateOf(false) }
    // The scrim, swipe and back dismissal path, the drag-handle back button and the top bar's
    // navigation icon all call onDismiss and nothing else. Closing the sheet therefore depends on
    // the caller removing this composable once onDismiss runs. The 34 dp top padding keeps a gap
    // between the sheet and the top of the window.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.padding(top = 34.dp),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.surface,
        dragHandle = { PersonOrDeviceTopBarHolder { onDismiss() } },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // fillMaxHeight stretches the content to the sheet's full height even when there are few
        // alerts, so the bottom bar sits at the bottom of the sheet rather than right under the
        // list.
        Column(
            Modifier
                .background(LocalAppColors.current.surface)
                .padding(bottom = 20.dp)
                .fillMaxHeight()
        ) {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .background(LocalAppColors.current.surface),
                contentAlignment = Alignment.Center
            ) {
                // The Scaffold keeps the top and bottom bars in fixed slots and passes the space
                // they use as contentPadding. That padding is applied to the body below, so
                // scrolling rows do not pass under either bar.
                Scaffold(
                    // Consume taps inside the sheet content
                    modifier = Modifier.pointerInput(Unit) {
                        // pointerInput is keyed on Unit, a constant, so the tap detector is
                        // installed once and is not restarted on recomposition.
                        detectTapGestures(onTap = {})
                    },
                    topBar = {
                        Box {
                            // A null email shows an empty title. The subtitle is the list size, a
                            // space and a localized suffix, so three alerts give "3 " followed by
                            // the suffix text. onChangeExpand toggles the flag, so pressing the
                            // menu trigger a second time closes the menu.
                            TopNavBar(
                                title = scamWatchIqData.email ?: "",
                                navigationType = NavigationType.ICON,
                                actionType = ActionType.ICON,
                                subtitle = monitoringMailDetailWithBreach.size.toString() + " " + stringResource(ResourceIds2.monitored_mails_suffix),
                                icon = DrawableIds.ic_device,
                                showMenuTrigger = true,
                                onNavigationClick = { onDismiss() },
                                onChangeExpand = { menuExpanded = !menuExpanded }
                            )
                            // This Box is aligned to the end of the top bar's Box, which anchors
                            // the popup menu at the right edge, near the trigger.
                            Box(
                                modifier = Modifier.align(Alignment.CenterEnd)
                            ) {
                                // The menu holds a single item. An outside tap and an item click
                                // both set menuExpanded back to false; the item click calls
                                // onMenuItemClick first, so the menu closes after the caller has
                                // been told.
                                PopupMenu(
                                    expanded = menuExpanded,
                                    menuList = listOf(
                                        PopupMenuItem(
                                            null,
                                            stringResource(ResourceIds2.menu_item_title),
                                            LocalAppColors.current.textPrimary
                                        )
                                    ),
                                    onDismissRequest = { menuExpanded = false },
                                    onItemClick = {
                                        onMenuItemClick()
                                        menuExpanded = false
                                    }
                                )
                            }
                        }
                    },
                    bottomBar = {
                        Box {
                            // This is the same condition that adds the 80 dp spacer at the end of
                            // the body, so the button and the spacer always appear and disappear
                            // together.
                            if (isDone && isCountedClicked) {
                                Column(
                                    Modifier
                                        .background(LocalAppColors.current.surface)
                                        .padding(AppDimens.paddingMedium)
                                        .fillMaxWidth()
                                ) {
                                    FullWidthButton(
                                        leadingIcon = DrawableIds.ic_action_button,
                                        text = stringResource(ResourceIds2.primary_button_text),
                                        iconPlacement = IconPlacement.LEADING,
                                        variant = ButtonVariant.PRIMARY,
                                        state = ButtonState.ENABLED,
                                        onClick = { onPrimaryButtonClick() }
                                    )
                                }
                            }
                            // The loader is independent of the button condition, so both can show
                            // at once. Inside the Box the loader is drawn last and aligned to the
                            // bottom centre, on top of the button area.
                            if (listType) {
                                Column(
                                    modifier = Modifier.align(Alignment.BottomCenter)
                                ) {
                                    // The loader stretches across the full width of the bottom
                                    // bar.
                                    IndeterministicLoader(Modifier.fillMaxWidth(), true)
                                }
                            }
                        }
                    }
                ) { contentPadding ->
                    Box(
                        modifier = Modifier.fillMaxSize().padding(contentPadding)
                    ) {
                        // verticalScroll on a plain Column composes every alert row and every
                        // expanded detail block at once, whether or not it is on screen. The
                        // scroll state is remembered above, so the scroll offset survives
                        // recomposition.
                        Column(
                            modifier = Modifier
                                .background(LocalAppColors.current.surface)
                                .fillMaxSize()
                                .verticalScroll(scrollState)
                        ) {
                            // This condition and the bottom bar's condition differ only in
                            // isCountedClicked. While isDone is true exactly one of the alert and
                            // the primary button shows; while it is false neither shows.
                            if (isDone && !isCountedClicked) {
                                Column(
                                    modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)
                                ) {
                                    // With hasClose = false the alert cannot be closed by the user
                                    // here; it stays until the caller changes isDone or
                                    // isCountedClicked. Its action link only forwards to
                                    // YesCheckBox.
                                    AlertSnackBar(
                                        title = stringResource(ResourceIds2.empty_state_title),
                                        message = stringResource(ResourceIds2.empty_state_message),
                                        linkText = stringResource(ResourceIds2.empty_state_button),
                                        type = AlertType.INFO,
                                        hasTitle = true,
                                        hasIcon = true,
                                        hasButton = true,
                                        hasClose = false,
                                        onAction = { YesCheckBox() }
                                    )
                                }
                            }
                            // The expanded flag is keyed by the alert key, so it follows that mail
                            // when entries are reordered, inserted or removed between
                            // compositions. An empty list renders no rows, while the footer item
                            // below still shows.
                            monitoringMailDetailWithBreach.forEach { mailDetail ->
                                key(mailDetail.alertKey) {
                                // This remember call sits inside the key block, so each alert key
                                // keeps its own flag. An alert whose key first appears in the list
                                // starts collapsed.
                                var dropDownClick by remember {
                                    mutableStateOf(false)
                                }
                                // A row tap first flips the local expand flag and then calls
                                // BreachItemData, on both expanding and collapsing taps. The
                                // caller is not told which of the two happened. The arrow icon
                                // follows the flag: down while collapsed, up while expanded. The
                                // button calls only WhatDoesThisMean and leaves the expand flag as
                                // it is.
                                ActionListItem(
                                    title = stringResource(ResourceIds2.monitored_mail_label),
                                    subtitle = mailDetail.alertCreateDate,
                                    buttonText = stringResource(ResourceIds2.what_does_this_mean),
                                    trailingType = TrailingType.BUTTON,
                                    showButton = true,
                                    dividerType = DividerType.NONE,
                                    isClickable = true,
                                    enabled = true,
                                    listData = ListData(
                                        rightIcon = if (!dropDownClick) DrawableIds.ic_arrow_down else DrawableIds.ic_arrow_up
                                    ),
                                    onButtonClick = { WhatDoesThisMean(mailDetail) },
                                    onClick = {
                                        dropDownClick = !dropDownClick
                                        BreachItemData(mailDetail)
                                    }
                                )
                                // Breach details are only shown for an expanded row with a known breach
                                if (dropDownClick && mailDetail.alertDetail.whatHappened != "") {
                                    // The first detail alone gates the whole block: an empty one
                                    // hides all seven rows even when the other fields hold values.
                                    Column(
                                        modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)
                                    ) {
                                        // Each of the seven detail rows pairs a localized label
                                        // with one alertDetail field as its caption. All seven use
                                        // the same text type, no leading icon and the FLIPPED
                                        // caption layout, so a change to one row's styling usually
                                        // belongs in all seven.
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_name_label),
                                                caption = mailDetail.alertDetail.whatHappened
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_domain_label),
                                                caption = mailDetail.alertDetail.whatThisMean
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_date_label),
                                                caption = mailDetail.alertDetail.noticedDate
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_added_date_label),
                                                caption = mailDetail.alertDetail.occurredDate
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_description_label),
                                                caption = mailDetail.alertDetail.whatExposed
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_data_classes_label),
                                                caption = mailDetail.alertDetail.sourceOfBreach
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                        // This is the last detail row. The next alert's row
                                        // follows directly, with no divider, because the alert
                                        // rows use DividerType.NONE.
                                        DetailRow(
                                            DetailRowData(
                                                label = stringResource(ResourceIds2.breach_count_label),
                                                caption = mailDetail.alertDetail.monitoringType
                                            ),
                                            DetailRowType.TEXT,
                                            DetailRowIcon.NONE,
                                            DetailRowLayout.FLIPPED
                                        )
                                    }
                                }
                                }
                            }

                            // The footer sits outside the forEach, so it renders once after all
                            // alerts, including when the list is empty. Only its button is wired,
                            // to onClick. It uses a THIN divider where the alert rows use none,
                            // and it leaves isClickable at the item's default.
                            ActionListItem(
                                title = stringResource(ResourceIds2.footer_title),
                                subtitle = stringResource(ResourceIds2.footer_subtitle),
                                buttonText = stringResource(ResourceIds2.footer_button),
                                trailingType = TrailingType.BUTTON,
                                showButton = true,
                                dividerType = DividerType.THIN,
                                enabled = true,
                                onButtonClick = { onClick() }
                            )
                            // Leave room for the bottom bar button
                            if (isDone && isCountedClicked) {
                                // The 80 dp height is a fixed value, not measured from the bottom
                                // bar. A change to the button's size or padding may need this
                                // value changed as well.
                                Spacer(modifier = Modifier.height(80.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
