/*
 * Shows a full-screen modal bottom sheet where the user picks devices from a list that can be
 * searched and sorted, with a select-all checkbox and a confirm button. The caller owns the data:
 * it passes in the device list, the search text and the devices already picked (addStationList),
 * and every user action goes back out through a callback, so this code never edits those lists
 * itself. On each composition the devices are filtered by the search text and duplicate ids are
 * dropped. That filtered list then decides whether the confirm button and sort menu are enabled,
 * what the select-all checkbox shows and which rows appear. Local remembered state only holds
 * whether the sort menu is open, its width and the chosen sort label.
 */
package assigndevice

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.common.R as CommonR
import app.compose.checkbox.renderCheckBox
import app.compose.checkbox.CheckBoxState
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarIconType
import app.compose.listitem.DividerOption
import app.compose.listitem.ListItem
import app.compose.listitem.ListItemLeadingType
import app.compose.listitem.ListItemModel
import app.compose.listitem.ListItemTrailingType
import app.ui.loader.IndeterministicLoader
import app.devicecontainer.DeviceContainerIcon
import app.devicecontainer.DeviceStatus
import avatars.IconStyle
import app.model2.ThingsListItemModel
import app.res.R as BaseR
import app.theme.AppDimens
import app.theme.LocalAppColors
import theme.appFontFamily as secondaryFontFamily
import app.ui.action.TrailingAction
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import header.SheetHeader
import app.ui.searchbar.customSearchBar
import navigation.BackIconButton
import app.compose.modifier.ConditionalModifier
import app.utils.SignalIconProvider
import app.devicecontainer.DeviceStatusSize

/**
 * The sheet shows the caller's state and holds almost none of its own. The search text, picked
 * devices and sort order change only when the caller acts on the callbacks and recomposes with new
 * values.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun AssignOrModifyBottomSheetUi(
    sheetState: SheetState,
    title: String,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onAddAction: () -> Unit = {},
    onAssignClick: () -> Unit = {},
    devices: List<ThingsListItemModel> = emptyList(),
    onDeviceCheckBoxClicked: (Boolean, ThingsListItemModel) -> Unit,
    onSelectAllClick: (Boolean, List<ThingsListItemModel>) -> Unit,
    onSortMenuClick: (Int) -> Unit,
    onDismiss: () -> Unit,
    showHeader: Boolean = false,
    headerEnabled: Boolean = false,
    addStationList: List<ThingsListItemModel>,
    isLoading: Boolean = false
) {
    // Drives two things: the dropdown arrow turns 180 degrees while this is true, and the
    // DropdownMenu is only composed while it is true.
    var isSortMenuExpanded by remember { mutableStateOf(false) }
    // Holds the pixel size of the sort anchor and starts at zero. It is set from
    // onGloballyPositioned and read back in dp as the width of the menu's container.
    var sortMenuSize by remember { mutableStateOf(Size.Zero) }
    val dropdownIcon = CommonR.drawable.ic_dropdown_arrow
    var selectedIndex by remember { mutableStateOf(0) }
    val sortOptions = listOf(
        stringResource(BaseR.string.sort_option_one),
        stringResource(BaseR.string.sort_option_two),
        stringResource(BaseR.string.sort_option_three)
    )
    // Set from the first option when first remembered, then changed only by picking a menu item.
    // Because it is remembered, the label persists across recompositions even though sortOptions
    // is rebuilt each time.
    var selectedText by remember { mutableStateOf(sortOptions[0]) }

    // Devices matching the search text, without duplicate ids
    var selectedDeviceList by remember { mutableStateOf(devices) }
    // Recomputed on every composition, so this assignment replaces whatever the remembered state
    // held. The match is a case-insensitive substring, and an empty search keeps every device. For
    // duplicate ids, distinctBy keeps the first device. Example: "Pump A" id 1, "pump b" id 1 and
    // "Valve" id 2 searched with "pu" leave only "Pump A".
    selectedDeviceList = devices
        .filter { it.name.contains(searchText, ignoreCase = true) }
        .distinctBy { it.deviceId }

    // Passed to clickable together with indication = null, so tapping the sort anchor shows no
    // ripple.
    val noAction = remember { MutableInteractionSource() }

    // A case-insensitive match of the running app's package name against a fixed id. Later it
    // chooses the brand colour over the accent colour for the sort label and its arrow.
    val isPartnerApp = LocalContext.current.packageName.equals("com.example.partnerapp", ignoreCase = true)

    // Three paths call onDismiss: a dismiss request (tap outside or swipe), the back icon in the
    // drag handle and the close icon in the top bar. None of them touches sheetState here, so
    // hiding the sheet is left to the caller.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss.invoke()
        },
        modifier = ConditionalModifier.applyIf(Modifier.systemBarsPadding(), isLoading)
            .semantics { testTagsAsResourceId = true }
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = {
            BackIconButton { onDismiss.invoke() }
        }
    ) {
        // The confirm button sits in the Scaffold bottom bar, so it stays pinned while the device
        // list scrolls. paddingValues is applied to the content so the list does not slide under
        // it.
        Scaffold(
            modifier = Modifier.background(LocalAppColors.current.background),
            bottomBar = {
                Column {
                    Box(modifier = Modifier.padding(AppDimens.paddingMedium)) {
                        // Enabled only when the filtered, visible list has at least one device,
                        // and the click handler checks the same condition again. It does not check
                        // whether anything in addStationList is picked.
                        FullWidthButton(
                            text = stringResource(CommonR.string.confirm),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = if (selectedDeviceList.isNotEmpty()) ComponentState.ENABLED else ComponentState.DISABLED,
                            onClick = {
                                if (selectedDeviceList.isNotEmpty()) {
                                    onAssignClick.invoke()
                                }
                            }
                        )
                    }
                    // While loading, an indeterminate progress bar appears under the confirm
                    // button, and isLoading is also passed with the system-bars padding into the
                    // sheet's modifier.
                    if (isLoading) {
                        IndeterministicLoader(Modifier.fillMaxWidth(), true)
                    }
                }
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .padding(paddingValues)
                    .fillMaxSize()
            ) {
                // The extra header appears only when showHeader is true. headerEnabled is passed
                // through as its enabled flag.
                if (showHeader) {
                    SheetHeader(
                        showBack = false,
                        showClose = false,
                        showDivider = false,
                        isEnabled = headerEnabled
                    )
                }

                // The close icon in the top bar dismisses the sheet through the same onDismiss
                // callback as the back icon.
                CenterAlignedTopBar(
                    title = title,
                    icon = TopBarIconType.ICON,
                    iconRes = BaseR.drawable.ic_close,
                    onIconClick = { onDismiss.invoke() }
                )

                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // minLines = 3 reserves three lines of height, so shorter descriptions in some
                    // languages do not move the search bar and list up.
                    Text(
                        text = stringResource(BaseR.string.assign_device_description),
                        modifier = Modifier.fillMaxWidth(),
                        minLines = 3,
                        style = TextStyle(
                            color = LocalAppColors.current.textSecondary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(AppDimens.titleFontWeight),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                }

                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // The search bar shows searchText and sends each edit to onSearchTextChanged.
                    // Filtering only happens when the caller feeds the new text back and the list
                    // at the top is recomputed.
                    customSearchBar(
                        text = searchText,
                        placeholder = stringResource(BaseR.string.search_placeholder),
                        addActionClick = {
                            onAddAction.invoke()
                        },
                        onValueChange = { score ->
                            onSearchTextChanged(score)
                        })
                }

                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // Sort controls sit on the left and select-all on the right. SpaceBetween plus
                    // the weighted Spacer pushes the two groups to opposite edges.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = stringResource(BaseR.string.sort_by),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimaryStrong,
                                    fontSize = AppDimens.labelTextSize,
                                    fontWeight = FontWeight(AppDimens.titleFontWeight),
                                    fontFamily = AppDimens.fontFamily,
                                    lineHeight = 17.6.sp
                                )
                            )

                            // Tapping the anchor opens or closes the sort menu.
                            // onGloballyPositioned records its size so the menu can be given the
                            // same width.
                            Box(
                                modifier = Modifier
                                    .clickable(interactionSource = noAction, indication = null) {
                                        // When the filtered list is empty, taps do nothing, so
                                        // there is no sorting while nothing is shown.
                                        if (selectedDeviceList.isNotEmpty()) {
                                            isSortMenuExpanded = !isSortMenuExpanded
                                        }
                                    }
                                    .defaultMinSize(minHeight = 52.dp)
                                    .padding(start = 5.dp)
                                    .onGloballyPositioned { coordinates ->
                                        // Keep the widest anchor size for the menu width
                                        if (sortMenuSize.width < coordinates.size.toSize().width) {
                                            // Keeps only the widest size seen, so the menu width
                                            // never shrinks. Example: an anchor measured at 120 px
                                            // and later at 90 px keeps 120 px.
                                            sortMenuSize = coordinates.size.toSize()
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = selectedText,
                                        color = if (isPartnerApp) LocalAppColors.current.textBrand else LocalAppColors.current.textAccent,
                                        style = TextStyle(
                                            fontSize = AppDimens.labelTextSize,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = secondaryFontFamily
                                        )
                                    )
                                    Icon(
                                        painter = painterResource(dropdownIcon),
                                        contentDescription = "Dropdown Icon",
                                        modifier = Modifier
                                            .width(16.dp)
                                            .height(16.dp)
                                            .rotate(if (isSortMenuExpanded) 180f else 0f),
                                        tint = if (isPartnerApp) LocalAppColors.current.textBrand else LocalAppColors.current.textAccent
                                    )
                                }

                                // The width converts the stored pixel width to dp using the
                                // current density. Example: 240 px at density 2.0 gives 120 dp.
                                if (isSortMenuExpanded) {
                                    Box(
                                        modifier = Modifier
                                            .background(LocalAppColors.current.background)
                                            .width(with(LocalDensity.current) { sortMenuSize.width.toDp() })
                                    ) {
                                        DropdownMenu(
                                            expanded = isSortMenuExpanded,
                                            onDismissRequest = { isSortMenuExpanded = false },
                                            modifier = Modifier
                                                .background(LocalAppColors.current.background)
                                                .wrapContentSize()
                                                .align(Alignment.TopStart)
                                        ) {
                                            // Picking an option updates the label and index,
                                            // closes the menu and reports the index to
                                            // onSortMenuClick. Reordering is up to the caller, who
                                            // supplies a new devices list.
                                            sortOptions.forEachIndexed { index, item ->
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(
                                                            text = item,
                                                            style = TextStyle(
                                                                color = LocalAppColors.current.textPrimaryStrong,
                                                                fontSize = 15.sp,
                                                                fontWeight = FontWeight.Medium,
                                                                fontFamily = secondaryFontFamily
                                                            )
                                                        )
                                                    },
                                                    onClick = {
                                                        selectedText = item
                                                        selectedIndex = index
                                                        isSortMenuExpanded = false
                                                        onSortMenuClick(index)
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        Spacer(modifier = Modifier.weight(1f))

                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Checks whether every visible device's id is in addStationList. For
                            // an empty visible list all() returns true, which is why the checkbox
                            // below also requires a non-empty list.
                            val isAllSelected = selectedDeviceList.all { device ->
                                addStationList.any { it.deviceId == device.deviceId }
                            }
                            // Checks whether at least one visible device's id is in
                            // addStationList. Picked devices hidden by the search do not count.
                            val isAnySelected = addStationList.any { station ->
                                selectedDeviceList.any { it.deviceId == station.deviceId }
                            }
                            // Some, but not all, of the listed devices are selected
                            val isPartiallySelected = !isAllSelected && isAnySelected

                            Text(
                                text = stringResource(BaseR.string.select_all),
                                modifier = Modifier.padding(end = 8.dp),
                                color = LocalAppColors.current.textPrimaryStrong,
                                fontSize = AppDimens.captionTextSize,
                                fontWeight = FontWeight(AppDimens.titleFontWeight),
                                fontFamily = AppDimens.fontFamily
                            )
                            // The first two arguments are the "all visible picked" flag and the
                            // partial flag computed above. Example: visible ids {1,2,3} with
                            // addStationList {2} gives all = false, any = true, so the partial
                            // state is shown.
                            renderCheckBox(
                                selectedDeviceList.isNotEmpty() && isAllSelected,
                                isPartiallySelected,
                                CheckBoxState.ENABLED,
                                {
                                    // Sends true only when no visible device is picked. When all
                                    // or some are picked it sends false. Either way the filtered
                                    // list is passed, so select-all acts only on what the search
                                    // currently shows. In the example above, a click sends false
                                    // with ids {1,2,3}.
                                    onSelectAllClick.invoke(
                                        !isAllSelected && !isPartiallySelected,
                                        selectedDeviceList
                                    )
                                }
                            )
                        }
                    }
                }

                // The device rows scroll on their own below the fixed header, search and sort
                // controls.
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // With an empty filtered list no rows are drawn, so the area stays blank.
                    if (selectedDeviceList.isNotEmpty()) {
                        selectedDeviceList.forEachIndexed { _, device ->
                            val name = device.name ?: ""
                            // The online flag picks both the subtitle text and its colour: the
                            // online colour when online, the secondary text colour when offline.
                            val status = if (device.isOnline) {
                                stringResource(CommonR.string.online)
                            } else {
                                stringResource(CommonR.string.offline)
                            }
                            val statusColor = if (device.isOnline) {
                                LocalAppColors.current.statusOnline
                            } else {
                                LocalAppColors.current.textSecondary
                            }
                            // A row is checked when its device id appears in addStationList. The
                            // list is matched by id, not by object, so equal ids in different
                            // objects still count.
                            val isChecked = addStationList.any { device.deviceId == it.deviceId }

                            // The value from ListItem is inverted before it goes to
                            // onDeviceCheckBoxClicked along with the device. The row's own onClick
                            // does nothing, so only the checkbox changes selection.
                            ListItem(
                                ListItemModel(
                                    leadingContent = {
                                        DeviceContainerIcon(
                                            DeviceStatusSize.MEDIUM,
                                            getDeviceColor(device.isOnline),
                                            SignalIconProvider.iconFor(device.type)
                                        )
                                    },
                                    subtitle = status,
                                    title = name,
                                    trailingAction = TrailingAction.NONE,
                                    isChecked = isChecked,
                                    onCheckedChange = { onCheckBox ->
                                        onDeviceCheckBoxClicked(!onCheckBox, device)
                                    },
                                    subtitleColor = statusColor
                                ),
                                leadingType = ListItemLeadingType.ICON_CONTAINER,
                                trailingType = ListItemTrailingType.CHECKBOX,
                                onClick = {},
                                dividerOption = DividerOption.TRUE
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps the online flag to the DeviceStatus that each row's DeviceContainerIcon receives: ONLINE
 * when true, OFFLINE when false.
 */
@Composable
fun getDeviceColor(isOnline: Boolean): DeviceStatus {
    return if (isOnline) DeviceStatus.ONLINE else DeviceStatus.OFFLINE
}
