/*
 * Shows equipment details in a full-height modal bottom sheet, and the caller's flags together
 * with an EquipmentDetailModel decide what it contains. The caller controls visibility through
 * sheetVisible and is told about each close path through onDismiss: a sheet dismissal, the
 * drag-handle back button or the top-bar back action. Inside the sheet a Scaffold holds a fixed
 * top bar with a status-coloured header and an optional overflow menu, and a fixed bottom bar with
 * reboot and replace buttons plus a loader. Between them is a scrolling body with status banners,
 * the name field, an auto-update switch, an info row and a collapsible list of infoItems. Only the
 * overflow-menu toggle and the list-expansion toggle are kept here, and every other user action
 * goes back through a callback without changing the model locally.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.model2.EquipmentDetailModel
import app.model2.RouterInfo
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderDelegate
import app.button.SectionHeaderStyle
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.compose.listitem.ListWithPadding
import app.compose.progress.TopBarLogoComposables
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.compose.modifier.ConditionalModifier
import app.res.dimens.DrawableIds
import app.res.IconIds
import resources.Strings
import app.res.dimens.StringIds
import app.services.state.ServiceState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import navigation.BackIconButton
import ui.snackbar.subtle.SnackbarActionType
import ui.snackbar.subtle.SubtleSnackBar
import avatars.IconStyle
import notifications.BadgeColor
import personordevice.PersonOrDeviceType
import personordevice.PersonOrDeviceTopBarWithText
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldVariant

private val routerInfoItems = listOf(
    RouterInfo("Router Name", "Bedroom Extender"),
    RouterInfo("WAN IP Address(es)", "192.168.0.100\n2001:db8:4000:0730::4721\n2001:db8:4000:d730:d276:8fff:fe1c:385"),
    RouterInfo("LAN IP Address(es)", "192.168.1.1")
)

/**
 * Composes the sheet only while sheetVisible is true, and each section combines several flags. For
 * example, showActions decides whether the overflow menu exists, and together with
 * showRebootButton and isManaged it decides whether reboot is offered. Callbacks with defaults may
 * be left out, but reboot, delete, replace, retry and dismiss must be supplied. A false isEnabled
 * dims or disables reboot, the switch and the info row rather than hiding them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowEquipmentBottomDialog(
    showActions: Boolean,
    sheetVisible: Boolean,
    isManaged: Boolean,
    showRebootButton: Boolean,
    isEnabled: Boolean,
    showAutoUpdateSwitch: Boolean,
    showInfoSection: Boolean,
    showTopBarLogo: Boolean = false,
    showTopBarLogoText: Boolean = false,
    equipmentDetailModel: EquipmentDetailModel,
    onClickAction: () -> Unit = {},
    onClickRename: () -> Unit = {},
    onClickReboot: () -> Unit,
    onClickDelete: () -> Unit,
    onClickReplace: () -> Unit,
    tryAgainClick: () -> Unit,
    onSwitchChange: (Boolean) -> Unit = {},
    infoItems: List<RouterInfo> = emptyList(),
    onDismiss: () -> Unit,
    isLoading: Boolean = false
) {
    // Remembered toggle for the collapsible list at the end of the body; it keeps its value across
    // recompositions for as long as this composable stays in the composition.
    var expandState by remember { mutableStateOf(false) }
    // Plain local, not remembered: it is taken from sheetVisible again on every recomposition
    var sheetOpenState = sheetVisible
    // With skipPartiallyExpanded the sheet opens straight to its full height and has no
    // half-height resting state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Drives the top-bar popup menu. The overflow icon flips it, and it is cleared when the menu
    // is dismissed or an item is chosen.
    var overflowMenuVisible by remember { mutableStateOf(false) }
    // Captured during composition so the menu click handler, which runs outside composition, can
    // resolve the same label strings the menu items were built with.
    val context = LocalContext.current

    // Visibility follows the sheetVisible argument each time this function recomposes, so the
    // sheet leaves the composition once the caller passes false after onDismiss.
    if (sheetOpenState) {
        // Each of the three close paths, this dismiss request, the drag-handle BackIconButton and
        // the top bar's onBackAction, runs the same two steps. That makes onDismiss the one signal
        // the caller receives for any close.
        ModalBottomSheet(
            onDismissRequest = {
                sheetOpenState = false
                onDismiss.invoke()
            },
            modifier = ConditionalModifier.applyIf(Modifier, isLoading)
                .systemBarsPadding()
                .semantics {
                    // Marks the sheet as a traversal group, so accessibility services read its
                    // content together before moving to other parts of the screen.
                    isTraversalGroup = true
                },
            sheetState,
            dragHandle = {
                BackIconButton(
                    onClick = {
                        sheetOpenState = false
                        onDismiss.invoke()
                    },
                )
            },
            shape = RoundedCornerShape(topStart = AppDimens.medium, topEnd = AppDimens.medium)
        ) {
            // The Scaffold keeps the header and the button bar fixed while the body between them
            // scrolls. The body applies the Scaffold's paddingValues before verticalScroll, so its
            // content stays clear of both bars.
            Scaffold(
                topBar = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The optional logo sits above the device header, and showTopBarLogoText
                        // is read only when the logo is drawn.
                        if (showTopBarLogo) {
                            TopBarLogoComposables.drawTopBarLogo(showTopBarLogoText = showTopBarLogoText)
                        }
                        // The type is matched case-insensitively, so "router" and "Router" both
                        // get the router label. Any other type, including an empty one, gets the
                        // device label.
                        val headerLabel = stringResource(
                            if (equipmentDetailModel.type.equals("ROUTER", ignoreCase = true)) Strings.routerLabel else Strings.deviceLabel
                        )
                        // The status is upper-cased first, and Kotlin's uppercase does not depend
                        // on locale, so "good" maps to GREEN. Any value outside the three known
                        // ones, such as an empty string, gets GREY.
                        val periodColor = when (equipmentDetailModel.status.uppercase()) {
                            "PENDING" -> BadgeColor.ORANGE
                            "GOOD" -> BadgeColor.GREEN
                            "EXPIRED" -> BadgeColor.RED
                            else -> BadgeColor.GREY
                        }
                        // The Box layers the overflow icon over the right end of the header, so
                        // the icon does not take a layout slot of its own.
                        Box {
                            PersonOrDeviceTopBarWithText(
                                text = headerLabel,
                                personOrDevice = PersonOrDeviceType.DEVICE,
                                isMissingSubGroup = false,
                                numSubGroupText = "",
                                showPeriodIcon = true,
                                periodColor = periodColor,
                                periodIcon = IconIds.device,
                                showNotificationBall = false,
                                onBackAction = {
                                    sheetOpenState = false
                                    onDismiss.invoke()
                                },
                            )

                            // When showActions is false no overflow icon is drawn, so rename and
                            // delete cannot be reached from this sheet.
                            if (showActions) {
                                Box(
                                    modifier = Modifier.align(Alignment.CenterEnd),
                                ) {
                                    Icon(
                                        painter = painterResource(id = DrawableIds.rightIcon2),
                                        contentDescription = "Right Icon 2",
                                        modifier = Modifier
                                            .padding(end = 8.dp)
                                            .size(32.dp)
                                            .clickable {
                                                // Tapping the icon again while the menu is open
                                                // closes it.
                                                overflowMenuVisible = !overflowMenuVisible
                                            },
                                        tint = LocalAppColors.current.iconTint
                                    )
                                    // Exactly one menu entry is offered. Rename appears for a
                                    // router type (matched case-insensitively) or for any
                                    // unmanaged equipment, and Delete appears only for managed
                                    // equipment that is not a router. For example, a managed
                                    // "ROUTER" still gets Rename, while a managed "EXTENDER" gets
                                    // Delete.
                                    val menuItems = if (equipmentDetailModel.type.equals("ROUTER", ignoreCase = true) || !isManaged) {
                                        listOf(
                                            PopupMenuItem(
                                                icon = painterResource(id = DrawableIds.menuIcon),
                                                label = stringResource(Strings.renameItem),
                                                iconTint = LocalAppColors.current.iconTint,
                                            )
                                        )
                                    } else {
                                        listOf(
                                            PopupMenuItem(
                                                icon = painterResource(id = app.res.dimens.DrawableIds.menuIconSecondary),
                                                label = stringResource(Strings.deleteItem),
                                                iconTint = LocalAppColors.current.iconTint,
                                            )
                                        )
                                    }
                                    // The menu is hidden before the chosen action runs, so a
                                    // callback that triggers recomposition finds the menu already
                                    // closed.
                                    PopupMenu(
                                        expanded = overflowMenuVisible,
                                        menuList = menuItems,
                                        onDismissRequest = { overflowMenuVisible = false },
                                        onItemClick = { item ->
                                            overflowMenuVisible = false
                                            if (item.label == context.getString(Strings.renameItem)) {
                                                // Items are told apart by comparing their label text
                                                // with freshly resolved strings. A menu label must
                                                // therefore come from the same string resource as
                                                // this comparison, or tapping it calls nothing.
                                                onClickRename.invoke()
                                            } else if (item.label == context.getString(Strings.deleteItem)) {
                                                onClickDelete.invoke()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                },
                bottomBar = {
                    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 16.dp, end = 16.dp)) {
                        // Stacks the buttons vertically, with a fixed bottom margin and then the
                        // optional loader.
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // Reboot appears whenever showActions is false. When showActions is
                            // true it also needs showRebootButton true and isManaged false, so
                            // showActions=true, showRebootButton=true, isManaged=true hides it.
                            if ((showActions && showRebootButton && !isManaged) || !showActions) {
                                // When isEnabled is false the button is drawn disabled and its
                                // click handler also checks isEnabled, so onClickReboot cannot
                                // fire.
                                FullWidthButton(
                                    text = stringResource(Strings.rebootButton),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.PRIMARY,
                                    state = if (isEnabled) ComponentState.ENABLED else ComponentState.DISABLED,
                                    onClick = { if (isEnabled) onClickReboot.invoke() },
                                )
                            }
                            // This is an exact, case-sensitive comparison with "ROUTER", and
                            // Replace never shows when showActions is false. The spacer above
                            // exists only together with this button, so it keeps a gap under
                            // Reboot.
                            if (showActions && equipmentDetailModel.type == "ROUTER") {
                                Spacer(Modifier.height(10.dp))
                                FullWidthButton(
                                    text = stringResource(Strings.replaceButton),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.TERTIARY,
                                    state = ComponentState.ENABLED,
                                    onClick = { onClickReplace.invoke() },
                                )
                            }
                            Spacer(Modifier.height(30.dp))
                            if (isLoading) {
                                // Drawn below the buttons and their bottom margin only while
                                // isLoading is true; the buttons stay where they are.
                                IndeterministicLoader(modifier = Modifier.fillMaxWidth(), disabled = true)
                            }
                        }
                    }
                }
            ) { paddingValues ->
                Column(
                    modifier = Modifier.fillMaxSize().background(color = LocalAppColors.current.background)
                        .padding(paddingValues).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The outer column carries the background, and the padded column inside it
                    // indents the banners, the name field and the switch by AppDimens.medium. The
                    // info row, header and list further down sit outside that padding.
                    Column(modifier = Modifier.background(color = LocalAppColors.current.background),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        Column(modifier = Modifier.padding(horizontal = AppDimens.medium),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start) {
                            // Exact, case-sensitive comparison; together with showAutoUpdateSwitch
                            // it decides whether the auto-update switch and its spacer appear.
                            val isRouterType = equipmentDetailModel.type == "ROUTER"
                            // The status picks a banner. PENDING shows an information banner with
                            // no action, and EXPIRED shows one with a subtitle and a text action
                            // that calls tryAgainClick. GOOD or any other value shows no banner,
                            // which leaves the name field at the top.
                            when (equipmentDetailModel.status.uppercase()) {
                                "PENDING" -> {
                                    Spacer(Modifier.height(AppDimens.large))
                                    SubtleSnackBar(
                                        title = stringResource(Strings.pendingTitle),
                                        actionText = stringResource(Strings.pendingMessage),
                                        action = SnackbarActionType.NO_ACTION,
                                    )
                                }
                                "EXPIRED" -> {
                                    Spacer(Modifier.height(AppDimens.large))
                                    SubtleSnackBar(
                                        title = stringResource(Strings.expiredTitle),
                                        subtitle = stringResource(StringIds.expiredMessage),
                                        actionText = stringResource(Strings.expiredAction),
                                        action = SnackbarActionType.TEXT,
                                        hasSubtitle = true,
                                        onIconClick = { tryAgainClick.invoke() }
                                    )
                                }
                            }
                            Spacer(Modifier.height(AppDimens.large))
                            // Shows the model's routerName under the field label. No change
                            // callback is passed here, so edits are not reported through this
                            // function.
                            TextFieldFloatingLabel(
                                config = TextFieldConfig(
                                    value = equipmentDetailModel.routerName,
                                    label = stringResource(Strings.fieldLabel),
                                )
                            )
                            // Adds one shared spacer when at least one of the sections below will
                            // render. Its condition is the union of the switch condition and the
                            // info-row condition, so it has to change whenever either of them
                            // does.
                            if ((isRouterType && showAutoUpdateSwitch) || showInfoSection || isManaged) {
                                Spacer(Modifier.height(AppDimens.large))
                            }
                            if (isRouterType && showAutoUpdateSwitch) {
                                // The caption and the switch position both come from ledIsOn, so
                                // the switch reflects the model as the caller supplies it. A
                                // toggle reaches onSwitchChange only while isEnabled is true, and
                                // switchToggleStatus is set to DISABLE otherwise.
                                ListItem(
                                    listData = ListData(
                                        caption = if(equipmentDetailModel.ledIsOn) stringResource(Strings.autoUpdateOn) else stringResource(Strings.autoUpdateOff),
                                        label = stringResource(Strings.autoUpdateTitle),
                                        status = IconStyle.NONE,
                                        isSwitchButtonEnable = equipmentDetailModel.ledIsOn,
                                        onSwitchButtonCheckChange = { isOn -> if (isEnabled) { onSwitchChange.invoke(isOn) } },
                                        switchToggleStatus = if(isEnabled) ServiceState.ENABLE else ServiceState.DISABLE
                                    ),
                                    contentType = ContentType2.TEXT,
                                    leadingType = ItemLeadingType.SWITCH,
                                    captionMode = CaptionMode.TRUE,
                                )
                            }
                        }
                        // The info row appears for managed equipment even when showInfoSection is
                        // false.
                        if (showInfoSection || isManaged) {
                            // The row has full opacity only when it is enabled and unmanaged, and
                            // managed equipment is drawn at half opacity. The click handler below
                            // checks isEnabled only.
                            Box(modifier = Modifier.alpha(if (isEnabled && !isManaged) 1f else 0.5f)) {
                                ListWithPadding(
                                    listData = ListData(
                                        label = stringResource(Strings.iconItemLabel),
                                        status = IconStyle.NONE,
                                        rightIcon = IconIds.edit,
                                    ),
                                    contentType = ContentType2.ICON,
                                    leadingType = ItemLeadingType.ICON,
                                    iconRes = IconIds.info,
                                    iconTint = LocalAppColors.current.secondaryText,
                                    captionMode = CaptionMode.FALSE,
                                    onClick = { if(isEnabled) onClickAction.invoke() },
                                )
                            }
                        }
                        Spacer(Modifier.height(AppDimens.large))
                        // The header button shows the expand icon while the list is open and the
                        // info icon while it is closed. Tapping it flips expandState, which shows
                        // or hides the rows below.
                        SectionHeaderDelegate(
                            text = stringResource(Strings.actionTitle),
                            sectionHeaderStyle = SectionHeaderStyle.PADDED_THIN,
                            lineCard = true,
                            button = SectionHeaderButtonData(icon1 = if (expandState) IconIds.expand else IconIds.info),
                            onButtonClick = { expandState = !expandState },
                        )
                        if (expandState) {
                            Spacer(Modifier.height(AppDimens.large))
                            // Each RouterInfo becomes a text row with its title as the label and
                            // its subtitle as the caption. An empty infoItems leaves only the
                            // spacer above, and every row, including the last, is followed by a
                            // 10dp gap.
                            infoItems.forEach { item ->
                                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                                    ListItem(
                                        listData = ListData(
                                            caption = item.subtitle,
                                            label = item.title,
                                            status = IconStyle.NONE,
                                        ),
                                        contentType = ContentType2.TEXT,
                                        leadingType = ItemLeadingType.NONE,
                                        captionMode = CaptionMode.TRUE,
                                    )
                                }
                                Spacer(Modifier.height(10.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}
