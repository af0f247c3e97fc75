/*
 * Draws a scrollable home-office network screen in Compose: a top bar, a bottom tab bar, a header
 * with a backup button or an overflow menu, an optional warning alert and, when Wi-Fi is on, a
 * test-status card and two radio options that exclude each other. The only state the composable
 * holds is whether the popup menu is open. Every other value arrives as a parameter, and every
 * user action leaves through a callback, so the caller must change the inputs for the screen to
 * change. While wanEnabled is true, many content handlers do not call out and many controls show
 * as disabled. isLoading picks which radio option is selected and whether the page items or the
 * device list is drawn below it.
 */
package app.hotspot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import app.button.SectionHeaderStyle
import app.button.SectionHeaderType
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.LeadingContentType
import app.compose.listitem.ListCard
import app.compose.listitem.ListData
import app.compose.listitem.ListItemFlag
import app.compose.listitem.TrailingContentType
import app.compose.loading.LinearProgressBar
import app.compose.progress.TopBarLogoComposables
import app.services.state.ServiceState
import app.devicecontainer.DeviceContainerIcon
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.homeoffice.HomeOfficeStrings
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.model.FenteTraWifi
import app.model.TestStatus
import app.model3.DeviceEntity
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ComponentButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDividers
import app.utils.SignalIconProvider as DeviceIcons
import app.ui.modifier.blockInteraction as loadingState
import app.ui.component.ComponentState as ButtonState
import homeoffice.ui.NetworkSsidModel
import snackbar.AlertSnackBar
import snackbar.AlertType
import tabbar.TabBar
import tabbar.TabModel
import uikit.radiobutton.RadioButtonState

/**
 * Only onRemoveSelectedDevice, onRadioClicked and onSwitchButtonCheckChange have no default, so
 * every caller must pass them. All other parameters fall back to empty lists, null models, fixed
 * flags or no-op lambdas.
 */
@Composable
fun HomeOfficeIQ(
    wanEnabled: Boolean = false,
    wifiEnabled: Boolean = true,
    showWifi: Boolean = false,
    showDevices: Boolean = false,
    showBackupCard: Boolean = false,
    showStatus: Boolean = true,
    showDivider: Boolean = true,
    showHeader: Boolean = false,
    showFooter: Boolean = false,
    fenteTraWifi: FenteTraWifi? = null,
    testStatus: TestStatus? = null,
    isLoading: Boolean = false,
    pageItems: List<NetworkSsidModel> = ArrayList(),
    devices: List<DeviceEntity> = ArrayList(),
    onRemoveSelectedDevice: (deviceId: String, isSuccess: Boolean) -> Unit,
    onBackupClick: () -> Unit = {},
    onTestClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onDismissClick: () -> Unit = {},
    onPageSelected: (TabModel) -> Unit = {},
    onSettingsClick: () -> Unit = {},
    onHelpClick: () -> Unit = {},
    onRadioClicked: (Boolean) -> Unit,
    showSwitch: Boolean = false,
    isBackupEnabled: Boolean = false,
    onSwitchButtonCheckChange: (id: Int, isSuccess: Boolean) -> Unit,
    onRetry: () -> Unit = {}
) {
    // rememberSaveable keeps the menu's open or closed state across activity recreation. It
    // becomes true only from the header's menu click while wanEnabled is false, and it returns to
    // false on dismiss or on an item click.
    val isMenuExpanded = rememberSaveable { mutableStateOf(false) }
    // The showBackupCard flag drives both the loadingState modifier on the whole scaffold and the
    // progress bar in the bottom bar, so the two always change together. System-bar insets are
    // applied to the scaffold itself.
    Scaffold(
        containerColor = LocalAppColors.current.backgroundColor,
        modifier = Modifier
            .loadingState(showBackupCard)
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column {
                // The logo bar sits above the title bar only when showHeader is true. Its
                // isExpanded value comes from showFooter, not from a flag of its own.
                if (showHeader) {
                    TopBarLogoComposables(
                        isBackEnabled = false,
                        isCloseEnabled = false,
                        isMenuEnabled = false,
                        isExpanded = showFooter
                    )
                }
                // The title bar is always shown, and its start click goes straight to
                // onSettingsClick without any wanEnabled check.
                CenterAlignedTopBar(
                    title = stringResource(StringIds.topBarTitle),
                    buttonVariant = ButtonVariant.ICON,
                    onStartClicked = onSettingsClick
                )
            }
        },
        bottomBar = {
            Column {
                if (showBackupCard) {
                    LinearProgressBar(Modifier.fillMaxWidth(), true)
                }
                // The People tab is added only when both showStatus and showDivider are true. With
                // both true the bar reads Home, Networks, Things, People, Account, which is five
                // tabs. If either is false, People is dropped and four tabs remain.
                val peopleTab = if (showStatus && showDivider) {
                    listOf(
                        TabModel(
                            title = stringResource(StringIds.tabPeople),
                            isRoundedIconSelected = false,
                            unselectedIcon = DrawableIds.icPeopleUnselected,
                            selectedIcon = DrawableIds.icPeopleSelected,
                            route = "com.bradavo.peopleui.PEOPLE_ACTIVITY"
                        )
                    )
                } else emptyList()
                // The tab order is fixed and only the People slot is conditional. A click passes
                // the chosen TabModel to onPageSelected unchanged.
                TabBar(
                    tabs = listOf(
                        TabModel(
                            title = stringResource(StringIds.tabHome),
                            isRoundedIconSelected = false,
                            unselectedIcon = DrawableIds.icHomeUnselected,
                            selectedIcon = DrawableIds.icHomeSelected,
                            route = "com.bradavo.home.HOME_PAGE"
                        ),
                        TabModel(
                            title = stringResource(StringIds.tabNetworks),
                            isRoundedIconSelected = false,
                            unselectedIcon = DrawableIds.icNetworksUnselected,
                            selectedIcon = DrawableIds.icNetworksSelected,
                            route = "com.bradavo.networksui.MY_NETWORKS_PAGE"
                        ),
                        TabModel(
                            title = stringResource(StringIds.things),
                            isRoundedIconSelected = false,
                            unselectedIcon = DrawableIds.icThingsUnselected,
                            selectedIcon = DrawableIds.icThingsSelected,
                            route = "com.bradavo.thingsui.THINGS_PAGE"
                        )
                    ) + peopleTab + listOf(
                        TabModel(
                            title = stringResource(StringIds.tabAccount),
                            isRoundedIconSelected = true,
                            unselectedIcon = DrawableIds.icAccountUnselected,
                            selectedIcon = DrawableIds.icAccountSelected,
                            route = ""
                        )
                    ),
                    onTabClick = {
                        onPageSelected(it)
                    }
                )
            }
        }
    )
    { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The whole content area scrolls as one column. Every card below is composed eagerly,
            // including one per page item and one per device.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The Box lets the popup menu be pinned to the header's top-end corner.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // With Wi-Fi on, the header offers a menu; otherwise it offers a button.
                    // wanEnabled both greys the button out and blocks both click handlers.
                    SectionHeader(
                        title = stringResource(HomeOfficeStrings.headerTitle),
                        subtitle = stringResource(HomeOfficeStrings.headerSubtitle),
                        buttonText = stringResource(HomeOfficeStrings.headerButton),
                        type = if (wifiEnabled) SectionHeaderType.MENU else SectionHeaderType.BUTTON,
                        showDivider = true,
                        style = SectionHeaderStyle.THIN,
                        buttonState = if (wanEnabled) ButtonState.DISABLED else ButtonState.ENABLED,
                        buttonData = SectionHeaderButtonData(
                            icon = DrawableIds.icHeaderAction,
                            showIcon = true
                        ),
                        onButtonClick = {
                            if (!wanEnabled) {
                                onBackupClick()
                            }
                        },
                        onMenuClick = {
                            if (!wanEnabled) {
                                // Opening the menu is only a state change. The menu item, not this
                                // click, is what calls onTestClick.
                                isMenuExpanded.value = true
                            }
                        }
                    )
                    Box(
                        modifier = Modifier
                            .padding(top = AppDimens.spacingLarge, end = AppDimens.spacingMedium)
                            .align(Alignment.TopEnd)
                    ) {
                        // The menu holds a single item. Clicking it closes the menu before calling
                        // onTestClick, so the menu never stays open after the action runs.
                        PopupMenu(
                            expanded = isMenuExpanded.value,
                            items = listOf(PopupMenuItem(null, stringResource(HomeOfficeStrings.menuItem))),
                            onDismissRequest = {
                                isMenuExpanded.value = false
                            },
                            onItemClick = {
                                isMenuExpanded.value = false
                                onTestClick()
                            }
                        )
                    }
                }
                // The warning needs both showWifi and showDevices. It cannot be dismissed, so it
                // stays until the caller clears one of the flags. Its action calls onRetry with no
                // wanEnabled check.
                if (showWifi && showDevices) {
                    Box(modifier = Modifier.padding(10.dp)) {
                        AlertSnackBar(
                            title = stringResource(HomeOfficeStrings.alertTitle),
                            description = stringResource(HomeOfficeStrings.alertDescription),
                            actionLabel = stringResource(HomeOfficeStrings.alertAction),
                            alertType = AlertType.WARNING,
                            showIcon = true,
                            isDismissible = false,
                            showAction = true,
                            onActionClick = {
                                onRetry()
                            }
                        )
                    }
                }
                // Everything from the status header down to the device list is drawn only while
                // wifiEnabled is true.
                if (wifiEnabled) {
                    SectionHeader(
                        title = stringResource(HomeOfficeStrings.statusHeaderTitle),
                        subtitle = stringResource(HomeOfficeStrings.statusHeaderSubtitle),
                        buttonText = stringResource(HomeOfficeStrings.statusHeaderButton),
                        type = SectionHeaderType.BUTTON,
                        showDivider = true,
                        style = SectionHeaderStyle.THICK,
                        onButtonClick = {
                            if (!wanEnabled) {
                                onRetryClick()
                            }
                        }
                    )
                    // The card title is the SSID of the first network. A null model, a null or
                    // empty network list, or a null SSID all give an empty title.
                    val networkName = fenteTraWifi?.networks?.firstOrNull()?.ssid ?: ""
                    // A null or empty status gives an empty caption. "success" and "in-progress"
                    // map to their own strings, and any other non-empty value, for example
                    // "timeout", shows the failed string.
                    val statusText = if (!testStatus?.status.isNullOrEmpty()) {
                        if (testStatus?.status == "success") {
                            stringResource(HomeOfficeStrings.statusSuccess)
                        } else if (testStatus?.status == "in-progress") {
                            stringResource(HomeOfficeStrings.statusInProgress)
                        } else {
                            stringResource(HomeOfficeStrings.statusFailed)
                        }
                    } else {
                        ""
                    }
                    // The colour is chosen apart from the caption. A null status falls to the else
                    // branch and gets errorColor even though its caption is empty.
                    val statusColor = when (testStatus?.status) {
                        "success" -> LocalAppColors.current.successColor
                        "in-progress" -> LocalAppColors.current.inProgressColor
                        else -> LocalAppColors.current.errorColor
                    }
                    // Tapping the status card calls onHelpClick only while wanEnabled is false.
                    ListCard(
                        data = ListData(
                            icon = DrawableIds.icStatus,
                            iconTint = LocalAppColors.current.iconColor,
                            caption = statusText,
                            title = networkName,
                            captionColor = statusColor
                        ),
                        leadingType = LeadingContentType.TEXT,
                        trailingType = TrailingContentType.ICON,
                        onClick = {
                            if (!wanEnabled) {
                                onHelpClick()
                            }
                        },
                        flag = ListItemFlag.TRUE
                    )
                    SectionHeader(
                        title = stringResource(HomeOfficeStrings.modeHeaderTitle),
                        subtitle = stringResource(HomeOfficeStrings.modeHeaderSubtitle),
                        showDivider = true,
                        style = SectionHeaderStyle.THICK
                    )
                    // This option is selected whenever isLoading is false. Its handler fires only
                    // when isLoading is true, so it reports only a switch away from the other
                    // option and sends false. A tap on the option that is already selected does
                    // nothing.
                    ListCard(
                        data = ListData(
                            title = stringResource(HomeOfficeStrings.radioOptionTitle),
                            isSelected = !isLoading,
                            onSelectedChange = {
                                if (!wanEnabled && isLoading) {
                                    onRadioClicked(false)
                                }
                            },
                            radioState = if (!wanEnabled) RadioButtonState.ENABLED else RadioButtonState.DiSABLED
                        ),
                        leadingType = LeadingContentType.ICON,
                        trailingType = TrailingContentType.RADIOBUTTON,
                        trailingIcon = if (!isLoading) DrawableIds.icRadioSelected else DrawableIds.icRadioUnselected,
                        flag = ListItemFlag.FALSE
                    )
                    // The page-item switches appear only under the first option. With isLoading
                    // true they are left out and the device list shows instead.
                    if (!isLoading) {
                        pageItems.forEachIndexed { index, item ->
                            // Type 1 items are never toggleable; types 2 and 3 only when their flag allows it
                            val isBlocked = item.type == 2 && !showSwitch || item.type == 3 && !isBackupEnabled
                            // A blocked item always reads as off and is drawn unchecked, whatever
                            // item.isEnabled says. An unblocked item's caption follows
                            // item.isEnabled. Type 1 is never blocked, so its caption still tracks
                            // isEnabled even though its switch stays disabled.
                            val caption = if (isBlocked) {
                                stringResource(HomeOfficeStrings.switchOff)
                            } else if (item.isEnabled) {
                                stringResource(HomeOfficeStrings.switchOn)
                            } else {
                                stringResource(HomeOfficeStrings.switchOff)
                            }
                            // The switch is enabled only for a type other than 1 whose own flag
                            // allows it, and only while wanEnabled is false. For example, type 2
                            // with showSwitch true and wanEnabled false gives ENABLE. Type 3 with
                            // isBackupEnabled false gives DISABLE. A type outside 1 to 3 passes
                            // every check and gives ENABLE when wanEnabled is false.
                            val switchState =
                                if (item.type != 1 && (item.type != 2 || showSwitch) && (item.type != 3 || isBackupEnabled)) {
                                    if (!wanEnabled) ServiceState.ENABLE else ServiceState.DISABLE
                                } else {
                                    ServiceState.DISABLE
                                }
                            ListCard(
                                data = ListData(
                                    caption = caption,
                                    title = item.name,
                                    isChecked = if (isBlocked) false else item.isEnabled,
                                    onCheckedChange = { checked ->
                                        if (!wanEnabled && item.type != 1 && (item.type != 2 || showSwitch) &&
                                            (item.type != 3 || isBackupEnabled)
                                        ) {
                                            // The callback receives the item's type as its id, not
                                            // its list index. So two items of the same type report
                                            // the same id.
                                            onSwitchButtonCheckChange(item.type, checked)
                                        }
                                    },
                                    switchState = switchState
                                ),
                                leadingType = LeadingContentType.TEXT,
                                trailingType = TrailingContentType.SWITCH,
                                flag = ListItemFlag.TRUE
                            )
                            // A full-width divider follows only the last item, so an empty
                            // pageItems list draws no divider.
                            if (index == pageItems.size - 1) {
                                HorizontalDividers(DividerStyle.FULL_WIDTH_THIN)
                            }
                        }
                    }
                    // This second option mirrors the first. It is selected when isLoading is true
                    // and calls onRadioClicked(true) only when isLoading was false, with the same
                    // wanEnabled gate.
                    ListCard(
                        data = ListData(
                            title = stringResource(StringIds.things),
                            isSelected = isLoading,
                            onSelectedChange = {
                                if (!wanEnabled && !isLoading) {
                                    onRadioClicked(true)
                                }
                            },
                            radioState = if (!wanEnabled) RadioButtonState.ENABLED else RadioButtonState.DiSABLED
                        ),
                        leadingType = LeadingContentType.ICON,
                        trailingType = TrailingContentType.RADIOBUTTON,
                        trailingIcon = if (isLoading) DrawableIds.icRadioSelected else DrawableIds.icRadioUnselected,
                        flag = ListItemFlag.FALSE
                    )
                    if (isLoading) {
                        // Each device is drawn with an ONLINE status, whatever its actual state. A
                        // null name shows as an empty title.
                        for (device in devices) {
                            // The remove icon is used as the trailing content only while
                            // wanEnabled is false. The onIconClick handler itself has no
                            // wanEnabled check, and it always passes true along with the device
                            // id, or an empty id when deviceId is null.
                            ListCard(
                                data = ListData(
                                    leadingContent = {
                                        DeviceContainerIcon(
                                            DeviceStatusSize.MEDIUM,
                                            DeviceStatus.ONLINE,
                                            DeviceIcons.iconFor(device.deviceType)
                                        )
                                    },
                                    icon = DrawableIds.icRemove,
                                    iconTint = LocalAppColors.current.iconColor,
                                    title = device.name ?: "",
                                    onIconClick = {
                                        onRemoveSelectedDevice(device.deviceId ?: "", true)
                                    }
                                ),
                                leadingType = LeadingContentType.ICON_CONTAINER,
                                trailingType = if (!wanEnabled) TrailingContentType.ICON else TrailingContentType.NONE,
                                flag = ListItemFlag.FALSE
                            )
                        }
                        // The add button sits below the device list even when there are no
                        // devices.
                        Box(modifier = Modifier.padding(AppDimens.spacingMedium)) {
                            // With at least one device the label becomes the "add more" text with
                            // a leading icon. With none it becomes the plain "add" text with no
                            // icon.
                            val buttonText = if (devices.isNotEmpty()) {
                                stringResource(HomeOfficeStrings.addMoreDevices)
                            } else {
                                stringResource(HomeOfficeStrings.addDevices)
                            }
                            // The variant and state both turn on wanEnabled. While unlocked the
                            // button is TERTIARY and enabled; while wanEnabled is true it is
                            // PRIMARY and disabled, and the click handler also refuses to call
                            // out.
                            FullWidthButton(
                                icon = DrawableIds.icAdd,
                                text = buttonText,
                                iconPlacement = if (devices.isNotEmpty()) IconPlacement.LEADING else IconPlacement.NONE,
                                variant = if (!wanEnabled) ComponentButtonVariant.TERTIARY else ComponentButtonVariant.PRIMARY,
                                state = if (!wanEnabled) ComponentState.ENABLED else ComponentState.DISABLED,
                                onClick = {
                                    if (!wanEnabled) {
                                        // Clicking the add button calls onDismissClick. No
                                        // add-device callback is invoked here.
                                        onDismissClick()
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
