/*
 * Renders a full-screen modal bottom sheet where the user searches, sorts and selects devices,
 * then confirms the selection. deviceSelectionSheet keeps only transient UI state: the chosen sort
 * label, whether the dropdown is open and the measured width of the sort selector. The device
 * list, the selection and the search text come from the caller, and every change goes back through
 * callbacks instead of being applied here. Each row gets its caption from getAnnotationString and
 * its icon status from getDeviceColor, and both map the network and online flags to paused, online
 * or offline in the same order. Selection is matched by deviceId, so entities with equal ids count
 * as the same device for the row checkboxes and for the select-all state.
 */
package app.hotspot

import com.jalrizo.smarthome.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.compose.checkbox.renderCheckBox
import app.compose.checkbox.CheckBoxState
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.ui.loader.IndeterministicLoader
import app.compose.progress.drawTopBarLogo
import navigation.BackIconButton
import app.devicecontainer.DeviceContainerIcon
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.model3.DeviceEntity
import app.theme.LocalAppColors
import app.theme.AppDimens as ThemeTokens
import theme.appFontFamily as primaryFontFamily
import theme.appFontFamily as secondaryFontFamily
import app.ui.searchbar.searchBarWithContainer
import app.utils.SignalIconProvider as DeviceIconMapper
import app.ui.modifier.blockInteraction as loadingState
import app.ui.component.IconPlacement as IconPosition
import app.designsystem.R as DesignR
import app.ui.R as UiR

private val defaultDevices = listOf(
    DeviceEntity(
        deviceId = "device1",
        name = "Device 1",
        type = 1,
        online = false,
        connected2network = true,
        macRandomizationEnabled = true
    ),
    DeviceEntity(
        deviceId = "device2",
        name = "Device 2",
        type = 1,
        online = false,
        connected2network = false,
        macRandomizationEnabled = true
    ),
    DeviceEntity(
        deviceId = "device2",
        name = "Device 2",
        type = 1,
        online = true,
        connected2network = true,
        macRandomizationEnabled = true
    ),
    DeviceEntity(
        deviceId = "device2",
        name = "Device 2",
        type = 1,
        online = true,
        macRandomizationEnabled = false
    ),
)

/**
 * The checkboxes change only when the caller supplies new devices or selectedDevices. This
 * function reads selectedDevices but never adds to it or removes from it, and onApply hands back
 * that same list instance.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun deviceSelectionSheet(
    sheetState: SheetState,
    searchText: String,
    showLogo: Boolean = false,
    isLoading: Boolean = false,
    onSearchTextChanged: (String) -> Unit,
    onBack: () -> Unit = {},
    onApply: (List<DeviceEntity>) -> Unit = {},
    devices: List<DeviceEntity> = ArrayList<DeviceEntity>(),
    selectedDevices: MutableList<DeviceEntity> = ArrayList<DeviceEntity>(),
    checkMacRandomization: (Boolean, DeviceEntity) -> Unit,
    addRemoveALL: (Boolean, DeviceEntity) -> Unit,
    onDismiss: () -> Unit,
    onSortMenuClick: (Int) -> Unit,
    showProgress: Boolean = false,
) {
    // The context is read only for its package name, which picks the sort selector colors further
    // down.
    val context = LocalContext.current
    // The three sort labels are resolved from resources on each composition. Their position in
    // this list is the index passed to onSortMenuClick, so reordering them changes what the caller
    // receives.
    val sList = listOf(
        stringResource(UiR.string.sort_first_option),
        stringResource(UiR.string.sort_second_option),
        stringResource(UiR.string.sort_third_option),
    )

    // Starts with the first option. remember has no key here, so the stored string is kept across
    // recompositions even if sList later resolves to different text.
    var selectedSortOption by remember { mutableStateOf(sList[0]) }
    // True while the sort dropdown is shown. It also decides the rotation of the arrow icon.
    var expanded by remember { mutableStateOf(false) }
    // Width of the sort selector, used to size the dropdown menu
    var textFieldSize by remember { mutableStateOf(Size.Zero) }
    val dropdownIcon = DesignR.drawable.ic_dropdown_arrow
    // Remembered so the clickable below reuses one source across recompositions. Because
    // indication is null, tapping the selector shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The sort selector is colored differently in the partner app build
    val isPartnerApp = context.packageName.equals("com.example.partnerapp", ignoreCase = true)

    // Built as a lambda and passed as the sheet's content at the end, so all of this layout runs
    // inside ModalBottomSheet's ColumnScope.
    val sheetContent: @Composable ColumnScope.() -> Unit = {
        Scaffold(
            modifier = Modifier.background(color = LocalAppColors.current.background),
            bottomBar = {
                Column {
                    // The bottom bar stays an empty Column unless showProgress is set, in which
                    // case a full-width loader sits under the list.
                    if (showProgress) {
                        IndeterministicLoader(Modifier.fillMaxWidth(), true)
                    }
                }
            },
        ) {

            // padding(it) applies the Scaffold's content padding, so the content is not drawn
            // under the loader bar.
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .padding(it)
                    .fillMaxSize()
            ) {
                // The logo header appears only when showLogo is true. It receives isLoading, while
                // its own back and logo flags are fixed to false.
                if (showLogo) drawTopBarLogo(
                    isEnabled = false,
                    showLogo = false,
                    showBack = false,
                    isLoading = isLoading
                )

                // The left label dismisses the sheet. The right button calls onApply with
                // selectedDevices only when at least one of the two lists is non-empty, so with no
                // devices and no selection a tap does nothing.
                drawTopBar(
                    title = stringResource(R.string.device_selection_title),
                    leftBtnVariant = ButtonVariant.ICON,
                    leftBtnIconStyle = ButtonIconType.LABEL,
                    leftBtnDrawable = stringResource(DesignR.string.top_bar_left_label),
                    leftBtnClick = { onDismiss() },
                    buttonId = UiR.drawable.ic_next,
                    rightBtnClick = {
                        if (devices.isNotEmpty() || selectedDevices.isNotEmpty())
                            onApply.invoke(selectedDevices)
                    },
                )

                Text(
                    text = stringResource(R.string.device_selection_description),
                    modifier = Modifier.padding(horizontal = ThemeTokens.spaceStart),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = LocalAppColors.current.textSecondary,
                        fontSize = ThemeTokens.bodyFontSize,
                        fontWeight = FontWeight(ThemeTokens.mediumWeight),
                        fontFamily = secondaryFontFamily
                    )
                )

                Box(modifier = Modifier.padding(ThemeTokens.spaceStart)) {
                    // The caller owns the search text: each edit goes out through
                    // onSearchTextChanged and comes back as searchText. The bar's action triggers
                    // onBack, not onDismiss.
                    searchBarWithContainer(
                        headerText = searchText,
                        hintText = stringResource(UiR.string.search_hint),
                        textChanged = { onSearchTextChanged(it) },
                        action = { onBack() },
                    )
                }

                // This header row holds the sort selector on the left and the select-all control
                // on the right. SpaceBetween and the weighted Spacer push the two apart.
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = stringResource(UiR.string.sort_by),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = ThemeTokens.titleFontSize,
                                    fontWeight = FontWeight(ThemeTokens.mediumWeight),
                                    fontFamily = ThemeTokens.fontFamily,
                                    lineHeight = 17.6.sp
                                )
                            )
                            Box(
                                modifier = Modifier
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        // The dropdown opens or closes only when devices is
                                        // non-empty, so there is no sort menu for an empty list.
                                        if (devices.isNotEmpty()) expanded = !expanded
                                    }
                                    .defaultMinSize(minHeight = 52.dp)
                                    .padding(start = 5.dp)
                                    .onGloballyPositioned { coordinates ->
                                        if (textFieldSize.width < coordinates.size.toSize().width) {
                                            // The stored width only grows, because it is replaced
                                            // only by a wider measurement. For example, 180px
                                            // followed by 150px keeps 180px, so the menu does not
                                            // narrow when a shorter label is chosen.
                                            textFieldSize = coordinates.size.toSize()
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Shows the last option picked in the menu. It changes only
                                    // through a menu click and never from the caller.
                                    Text(
                                        text = selectedSortOption,
                                        color = if (isPartnerApp) {
                                            LocalAppColors.current.textMuted
                                        } else {
                                            LocalAppColors.current.textAction
                                        },
                                        style = TextStyle(
                                            fontSize = ThemeTokens.titleFontSize,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = primaryFontFamily
                                        )
                                    )
                                    // The arrow takes the same package-dependent tint as the label
                                    // and turns 180 degrees while the menu is open.
                                    Icon(
                                        painter = painterResource(dropdownIcon),
                                        contentDescription = "Dropdown Icon",
                                        modifier = Modifier
                                            .width(16.dp)
                                            .height(16.dp)
                                            .rotate(if (expanded) 180f else 0f),
                                        tint = if (isPartnerApp) {
                                            LocalAppColors.current.textMuted
                                        } else {
                                            LocalAppColors.current.textAction
                                        }
                                    )
                                }
                                if (expanded) {
                                    // The stored pixel width is converted to dp with the current
                                    // density, so 300px at density 2.0 gives a 150dp box.
                                    Box(
                                        modifier = Modifier
                                            .background(LocalAppColors.current.background)
                                            .width(with(LocalDensity.current) { textFieldSize.width.toDp() })
                                    ) {
                                        // Tapping outside the menu closes it without changing the
                                        // shown option and without calling onSortMenuClick.
                                        DropdownMenu(
                                            expanded = expanded,
                                            onDismissRequest = { expanded = false },
                                            modifier = Modifier
                                                .background(LocalAppColors.current.background)
                                                .wrapContentSize()
                                                .align(Alignment.TopStart)
                                        ) {
                                            // Each click updates the shown label, closes the menu
                                            // and reports the option's zero-based index, from 0 to
                                            // 2.
                                            sList.forEachIndexed { index, option ->
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(
                                                            text = option,
                                                            style = TextStyle(
                                                                color = LocalAppColors.current.textPrimary,
                                                                fontSize = 15.sp,
                                                                fontWeight = FontWeight.Medium,
                                                                fontFamily = primaryFontFamily
                                                            )
                                                        )
                                                    },
                                                    onClick = {
                                                        selectedSortOption = option
                                                        expanded = false
                                                        onSortMenuClick(index)
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The weighted Spacer takes the free width between the sort selector and
                        // the select-all group.
                        Spacer(modifier = Modifier.weight(1f))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // True when every listed device has a match by deviceId in the
                            // selection. For an empty devices list, all returns true.
                            val allSelected = devices.all { dev ->
                                selectedDevices.any { it.deviceId == dev.deviceId }
                            }
                            // True when no selected entity matches a listed device by deviceId.
                            // Selected entities whose ids are not in devices do not count.
                            val noneSelected = selectedDevices.none { sel ->
                                devices.any { it.deviceId == sel.deviceId }
                            }
                            // With devices A and B and only A selected, allSelected and
                            // noneSelected are both false, so the box is partial. With devices
                            // empty, both are true, so it is never partial.
                            val partlySelected = !allSelected && !noneSelected
                            Text(
                                text = stringResource(UiR.string.select_all),
                                modifier = Modifier.padding(end = 8.dp),
                                color = LocalAppColors.current.textPrimary,
                                fontSize = ThemeTokens.bodyFontSize,
                                fontWeight = FontWeight(ThemeTokens.mediumWeight),
                                fontFamily = ThemeTokens.fontFamily
                            )
                            // The box is ticked only when allSelected holds and the selection is
                            // non-empty, so an empty devices list with nothing selected shows no
                            // tick. A toggle sends the new checked value and a freshly built
                            // DeviceEntity() to addRemoveALL. The row entities themselves are not
                            // passed.
                            renderCheckBox(
                                selectedDevices.isNotEmpty() && allSelected,
                                partlySelected,
                                CheckBoxState.ENABLED,
                                { checked -> addRemoveALL(checked, DeviceEntity()) }
                            )
                        }
                    }
                }

                // Every row is composed at once inside a scrolling Column, not in a lazy list.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    if (devices.isNotEmpty()) {
                        devices.forEachIndexed { _, dev ->

                            val isSelected = selectedDevices.any { it.deviceId == dev.deviceId }
                            val isMacRandomized = dev.macRandomizationEnabled == true
                            // A null name shows as an empty label.
                            val title = dev.name ?: ""
                            // online goes in as the first argument and connected2network as the
                            // second. A device off the network therefore reads paused whatever its
                            // online flag, which matches statusColor and getDeviceColor. A null
                            // macRandomizationEnabled counts as false.
                            val subtitle = getAnnotationString(
                                dev.online,
                                dev.connected2network,
                                dev.macRandomizationEnabled ?: false
                            )
                            // The caption tint follows the same order and checks the network flag
                            // first. For example, online true with connected2network false still
                            // gives statusPaused. Only connected devices are split between
                            // statusOnline and textSecondary.
                            val statusColor = if (!dev.connected2network) {
                                LocalAppColors.current.statusPaused
                            } else if (dev.online) {
                                LocalAppColors.current.statusOnline
                            } else {
                                LocalAppColors.current.textSecondary
                            }
                            // The checkbox follows selection by deviceId. Toggling reports through
                            // checkMacRandomization with this row's entity.
                            ListWithPadding(
                                listData = ListData(
                                    leftContainer = {
                                        DeviceContainerIcon(
                                            DeviceStatusSize.MEDIUM,
                                            getDeviceColor(dev.online, dev.connected2network),
                                            DeviceIconMapper.iconFor(dev.category)
                                        )
                                    },
                                    label = title,
                                    annotatedCaption = subtitle,
                                    isCheckBoxEnable = isSelected,
                                    onCheckBoxChange = { checked -> checkMacRandomization(checked, dev) },
                                    captionTextTint = statusColor
                                ),
                                contentType = ContentType2.ICON_CONTAINER,
                                leadingType = ItemLeadingType.CHECKBOX,
                                onClick = {},
                                captionMode = CaptionMode.TRUE
                            )
                        }
                    }
                }
            }
        }
    }

    // The outer modifier keeps the sheet clear of the system bars and applies loadingState with
    // showProgress.
    val modifier = Modifier
        .systemBarsPadding()
        .loadingState(showProgress)
    // Only the two top corners are rounded, by 10dp each.
    val shapeTop = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp
    )

    // Dismissing through the scrim and tapping the drag handle both call onDismiss. The drag
    // handle is replaced by a back button.
    ModalBottomSheet(
        modifier = modifier
            .semantics(mergeDescendants = false) {
                // Exposes Compose test tags as resource ids, so UI Automator tests can find nodes
                // by their tag.
                testTagsAsResourceId = true
            }
            .fillMaxSize(),
        sheetState = sheetState,
        shape = shapeTop,
        onDismissRequest = { onDismiss() },
        dragHandle = { BackIconButton { onDismiss() } },
        content = sheetContent
    )

}

@Composable
fun getAnnotationString(
    isChecked: Boolean,
    isOnline: Boolean,
    macRandomizationEnabled: Boolean?,
): AnnotatedString {
    val status = buildAnnotatedString {

        // For example, (false, true, true) gives the offline text in textSecondary followed by the
        // bullet suffix, while (true, false, null) gives only the paused text.
        if (!isOnline) {
            withStyle(
                style = SpanStyle(LocalAppColors.current.statusPaused)
            ) {
                append(stringResource(DesignR.string.status_paused))
            }
        } else {
            // The online and offline words get different span colors, statusOnline and
            // textSecondary, so the caption's colors depend on this branch and not only on
            // captionTextTint.
            if (isChecked) {
                withStyle(
                    style = SpanStyle(LocalAppColors.current.statusOnline)
                ) {
                    append(stringResource(DesignR.string.status_online))
                }
            } else {
                withStyle(
                    style = SpanStyle(LocalAppColors.current.textSecondary)
                ) {
                    append(stringResource(DesignR.string.status_offline))
                }
            }
        }

        // Only an explicit true adds the suffix. Both null and false leave the caption with just
        // the status word.
        if (macRandomizationEnabled == true) {
            withStyle(
                style = SpanStyle(LocalAppColors.current.textSecondary)
            ) {
                // The separator is a space, a bullet (U+2022) and another space, written in the
                // same textSecondary span as the label.
                append(" \u2022 " + stringResource(R.string.mac_randomization_label))
            }
        }
    }
    // The result is built anew on each call, and the caller recomputes it for every row on each
    // recomposition.
    return status
}

/**
 * Maps the two flags to the DeviceStatus used by the row icon. It uses the same order as the
 * caption: the network flag first, then the online flag.
 */
@Composable
fun getDeviceColor(
    isOnline: Boolean,
    isConnectedToNetwork: Boolean,
): DeviceStatus {
    // For example, (true, false) gives PAUSED, (true, true) gives ONLINE and (false, true) gives
    // OFFLINE.
    return if (!isConnectedToNetwork) {
        DeviceStatus.PAUSED
    } else if (isOnline) {
        DeviceStatus.ONLINE
    } else {
        DeviceStatus.OFFLINE

    }
}
