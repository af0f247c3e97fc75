/*
 * Shows a full-height bottom sheet where the user picks which devices are skipped. It has a search
 * field, a "sort by" dropdown, a select-all checkbox and a checkable device list. The caller owns
 * the device data and the skip flags: every checkbox change goes back out through a callback, and
 * nothing is toggled locally. Only the search text, the dropdown's open flag and the chosen sort
 * label live here as remembered state. On each recomposition the two top-level functions rebuild
 * the shown list from these values, either grouped under category headers or as one flat list.
 */
package alvafen.recompose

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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.Category
import app.compose.checkbox.renderCheckBox
import app.compose.checkbox.CheckBoxState as CheckboxState
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import theme.appFontFamily as defaultFontFamily
import app.compose.listitem.ListItem
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ListData
import app.ui.loader.IndeterministicLoader
import app.compose.progress.drawTopBarLogo
import ui.basic.TriState
import app.compose.icon.ButtonVariant as NavIconType
import app.compose.icon.CenterAlignedTopBar
import app.ui.searchbar.searchBarWithContainer
import app.button.SectionHeader
import app.button.SectionHeaderStyle
import alvafen.R
import navigation.BackIconButton
import security.model.SkippedDevicesModel
import app.theme.AppDimens as AppTypography
import app.theme.LocalAppColors
import app.utils.SignalIconProvider
import app.ui.modifier.blockInteraction
import commonui.R as CommonR
import designsystem.R as DesignR

/**
 * Flattens all categories into a single list under the key "0", keeping only devices whose name
 * contains [searchString], sorted by name, then type (0 and non-numeric last), then skipped first.
 */
fun filterCategoriesBySearch(categories: Map<String, List<SkippedDevicesModel>>?, searchString: String): Map<String, List<SkippedDevicesModel>> {
    // Only devices whose name contains the search text are kept, so devices with a null name are
    // dropped even when the search is empty. Sort example: ("b", "3"), ("a", "0") and ("a", "2")
    // come out as ("a", "2"), ("a", "0"), ("b", "3"). Name decides first, then type 2 ranks before
    // type 0, which is treated as Int.MAX_VALUE.
    val filteredDevices = categories?.mapValues { (_, devices) -> devices.filter { it.name?.contains(searchString, ignoreCase = true) == true } }
        ?.filter { (_, devices) -> devices.isNotEmpty() }
        ?.values?.flatten()?.sortedWith(
            compareBy<SkippedDevicesModel> { it.name?.lowercase() }
                .thenBy { if (it.type?.toIntOrNull() == 0) Int.MAX_VALUE else it.type?.toIntOrNull() ?: Int.MAX_VALUE }
                .thenBy { !it.skip }
        ) ?: emptyList<SkippedDevicesModel>()
    // The key "0" is returned even when nothing matched, so the flat list always has one entry,
    // possibly empty. A null categories map yields "0" mapped to an empty list, not null.
    return mapOf("0" to filteredDevices)
}

/**
 * Orders categories by their numeric key (0 and non-numeric last), filters and sorts the devices
 * of each category and drops categories left empty.
 */
fun filterAndSortCategoryEntries(categories: Map<String, List<SkippedDevicesModel>>?, searchString: String): Map<String, List<SkippedDevicesModel>>? =
    categories?.entries?.sortedWith(compareBy { if (it.key.toIntOrNull() == 0) Int.MAX_VALUE else it.key.toIntOrNull() ?: Int.MAX_VALUE })
        ?.associate { (key, devices) ->
            val filteredDevices = devices.filter { searchString.isEmpty() || it.name?.contains(searchString, ignoreCase = true) == true }
            // Unlike the flat search, an empty search keeps devices with a null name, and
            // compareBy puts null names first. Example: ("pump", not skipped), ("lamp", skipped),
            // ("lamp", not skipped) sort to skipped lamp, unskipped lamp, pump, because !skip is
            // false for skipped devices.
            key to filteredDevices.sortedWith(compareBy<SkippedDevicesModel> { it.name?.lowercase() }.thenBy { !it.skip })
        }
        ?.filterValues { it.isNotEmpty() }

/**
 * Composable only because of stringResource. It returns the name of the first category whose type
 * equals the key, with a name of "iot" in any case replaced by a localized string, or "" when no
 * category matches or its name is null. The key must be a decimal integer, otherwise toInt throws
 * NumberFormatException.
 */
@Composable
fun getCategoryNameByType(categoryType: String, categoryList: List<Category>): String {
    return categoryList.firstOrNull { it.type == categoryType.toInt() }?.name?.let {
        if (it.equals("iot", ignoreCase = true)) {
            stringResource(DesignR.string.iot_category_name)
        } else {
            it
        }
    } ?: ""
}

/**
 * Renders the skip-devices sheet. The caller supplies categories keyed by numeric type strings,
 * the category names, the aggregate skip state and the callbacks. isLoading both blocks input and
 * shows a loader under the list. showLoader and animateLoader control only the top logo bar.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun SecuritySkipDevicesUI(
    color: Long,
    showLoader: Boolean = false,
    animateLoader: Boolean = false,
    onDismiss: () -> Unit = {},
    categories: Map<String, List<SkippedDevicesModel>>?,
    categoryList: List<Category>,
    isAllSkipped: TriState,
    onSelectAllChange: (Boolean) -> Unit = {},
    onItemClicked: (SkippedDevicesModel) -> Unit = {},
    useTextCheckbox: Boolean = false,
    isLoading: Boolean = false,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var dropdownOpen by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    // The sort mode is stored as the visible label text, and later it is matched against the same
    // two resources to choose grouped or flat output. It starts on the category label, so the list
    // opens grouped.
    var selectedType by remember { mutableStateOf(context.getString(CommonR.string.sort_by_category)) }
    // The order fixes the menu order: category first, then name. Both entries must match the
    // strings used for the mode test further down.
    val dropdownItems = listOf(stringResource(CommonR.string.sort_by_category), stringResource(R.string.sort_by_name))
    // Only picks between two accent colors for the sort label and its arrow. It compares the
    // running package name with a fixed value, ignoring case.
    val isSmartHomeApp = context.packageName.equals("com.example.smarthome", ignoreCase = true)
    // imePadding lets the sheet shrink above the soft keyboard, so the search field and list stay
    // visible while typing. blockInteraction blocks interaction while isLoading is true.
    ModalBottomSheet(onDismissRequest = { onDismiss() },
    modifier = androidx.compose.ui.Modifier
        .blockInteraction(isLoading)
        .navigationBarsPadding()
        .semantics { testTagsAsResourceId = true }
        .padding(top = 40.dp)
        .fillMaxSize()
        .imePadding(),
    sheetState = sheetState,
    shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
    dragHandle = {
        BackIconButton { onDismiss() }
    }) {
        val colors = LocalAppColors.current
        // Tapping any empty part of the sheet clears focus and hides the soft keyboard, which
        // closes the search field's editing. The null indication and its own interaction source
        // stop a ripple from showing on the whole sheet.
        val cardSkipDevicesColumnModifier = Modifier
            .background(colors.background)
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // The keyboard controller can be null, hence the safe call. Clearing focus alone
                // may leave the keyboard shown.
                focusManager.clearFocus()
                keyboardController?.hide()
            }
        Column(modifier = cardSkipDevicesColumnModifier) {
            // The logo bar is added above the title bar only on request, and animateLoader is
            // passed through as its animate flag.
            if (showLoader) {
                drawTopBarLogo(showBack = false, showSearch = false, showSettings = false, animate = animateLoader)
            }
            // The navigation icon dismisses the sheet, just like the drag-handle back button and a
            // dismiss request from outside the sheet.
            CenterAlignedTopBar(
                title = stringResource(R.string.skip_devices_title),
                navigationType = NavIconType.ICON,
                navigationIcon = DesignR.drawable.ic_nav,
                iconTint = colors.textPrimary,
                onNavigationClick = { onDismiss() }
            )
            Column(
                modifier = androidx.compose.ui.Modifier
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.skip_devices_description),
                    style = TextStyle(
                        color = colors.textSecondary,
                        fontSize = AppTypography.bodyFontSize, fontWeight = FontWeight(AppTypography.bodyFontWeight),
                        fontFamily = AppTypography.bodyFontFamily
                    )
                )
                Spacer(
                    modifier = androidx.compose.ui.Modifier
                        .height(24.dp)
                )

                // Each keystroke updates searchText, which recomposes and refilters the list with
                // the new text. Clearing resets it to "", which in grouped mode shows every device
                // again.
                searchBarWithContainer(
                    searchText = searchText,
                    hintText = stringResource(id = R.string.search_devices_hint),
                    onClear = { searchText = "" },
                    onValueChange = { searchText1 ->
                        searchText = searchText1
                    }
                )
                Spacer(
                    modifier = androidx.compose.ui.Modifier
                        .height(24.dp)
                )
                // Puts the sort selector on the left and the select-all control on the right, with
                // the space between them.
                Row(
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(DesignR.string.sort_by),
                            style = TextStyle(
                                color = colors.textPrimary,
                                fontSize = AppTypography.bodyFontSize,
                                lineHeight = 1.1.times(16).sp,
                                fontFamily = AppTypography.bodyFontFamily,
                                fontWeight = FontWeight(AppTypography.bodyFontWeight)
                            )
                        )
                        // The whole box toggles the menu, so a second tap closes it. The 52dp
                        // minimum height gives a larger touch target. The label's 40dp end padding
                        // leaves room for the 27dp arrow and its 4dp padding at the end.
                        Box(
                            modifier = androidx.compose.ui.Modifier
                                .clickable { dropdownOpen = !dropdownOpen }
                                .defaultMinSize(minHeight = 52.dp)
                                .padding(start = 5.dp)
                                .background(colors.background)
                        ) {
                            Text(
                                text = selectedType,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(end = 40.dp),
                                color = if (isSmartHomeApp) colors.accentAlt else colors.accent,
                                fontSize = AppTypography.bodyFontSize,
                                style = TextStyle(
                                    fontWeight = FontWeight(AppTypography.bodyFontWeight),
                                    fontFamily = AppTypography.bodyFontFamily
                                )
                            )
                            Icon(
                                painter = painterResource(CommonR.drawable.ic_dropdown),
                                contentDescription = "Dropdown Icon",
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .align(Alignment.CenterEnd)
                                    .width(27.dp)
                                    .height(13.dp),
                                tint = if (isSmartHomeApp) colors.accentAlt else colors.accent
                            )
                            // The menu is composed only while it is open, and its dismiss request
                            // (a tap outside or back) resets the flag.
                            if (dropdownOpen) {
                                Box(
                                    modifier = Modifier
                                        .background(colors.background)
                                        .wrapContentWidth()
                                ) {
                                    DropdownMenu(
                                        expanded = dropdownOpen,
                                        onDismissRequest = { dropdownOpen = false },
                                        modifier = Modifier
                                            .background(colors.background)
                                            .wrapContentSize()
                                            .align(Alignment.TopStart)
                                    ) {
                                        // The index is unused. Each entry is wrapped in a theme
                                        // whose extraSmall shape is a 16dp rounded corner, while
                                        // every other theme shape stays as inherited.
                                        dropdownItems.forEachIndexed { _, item ->
                                            MaterialTheme(
                                                shapes = MaterialTheme.shapes.copy(extraSmall = RoundedCornerShape(16.dp))
                                            ) {
                                                // Choosing an entry stores its label as the new mode
                                                // and closes the menu, and the next recomposition
                                                // regroups the list.
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(
                                                            text = item,
                                                            style = TextStyle(
                                                                color = colors.textPrimary,
                                                                fontSize = 15.sp,
                                                                fontFamily = defaultFontFamily(),
                                                                fontWeight = FontWeight.Thin
                                                            )
                                                        )
                                                    },
                                                    onClick = {
                                                        selectedType = item
                                                        dropdownOpen = false
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The label and the checkbox share this row's width in a 1 : 0.2 ratio, so the
                    // label gets five sixths of it. It is cut to one line with an ellipsis when it
                    // does not fit.
                    Row(horizontalArrangement = Arrangement.SpaceBetween) {
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.End
                        ) {
                            Text(
                                text = stringResource(R.string.select_all),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(
                                    color = colors.textPrimary,
                                    fontSize = AppTypography.bodyFontSize,
                                    fontWeight = FontWeight(AppTypography.bodyFontWeight),
                                    fontFamily = AppTypography.bodyFontFamily
                                )
                            )
                        }
                        Row(
                            modifier = Modifier.weight(0.2f),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // The first flag is true only for CHECKED and the second only for
                            // INDETERMINATE. A tap passes true only when the state is UNCHECKED,
                            // and false for CHECKED or INDETERMINATE. The new state arrives only
                            // when the caller passes a new isAllSkipped.
                            renderCheckBox(
                                isAllSkipped == TriState.CHECKED,
                                isAllSkipped == TriState.INDETERMINATE,
                                CheckboxState.ENABLED,
                                { onSelectAllChange(isAllSkipped == TriState.UNCHECKED) }
                            )
                        }
                    }
                }
            }
            // sectionName holds the category label and categoryName holds the name label. Any
            // selectedType other than the category label, including the name label, gives the flat
            // list.
            val sectionName = context.getString(CommonR.string.sort_by_category)
            val categoryName = context.getString(R.string.sort_by_name)
            val resolvedCategories = when (selectedType) {
                sectionName -> filterAndSortCategoryEntries(categories, searchText)
                categoryName -> filterCategoriesBySearch(categories, searchText)
                else -> filterCategoriesBySearch(categories, searchText)
            }
            LazyColumn(
                modifier = androidx.compose.ui.Modifier
                    .weight(1f)
            ) {
                // resolvedCategories is null only in grouped mode with null categories, in which
                // case the list is empty. The flat mode always brings its single "0" entry.
                resolvedCategories?.forEach { (key, value) ->
                    if (selectedType == sectionName) {
                        // Headers are added only in grouped mode, each as its own lazy item ahead
                        // of its devices. In flat mode the "0" key is never looked up, so no
                        // category 0 is needed.
                        item {
                            SectionHeader(
                                title = getCategoryNameByType(key, categoryList),
                                style = SectionHeaderStyle.THIN,
                                showDivider = false
                            )
                        }
                    }
                    // No key is given, so the lazy list tracks devices by position within each
                    // group.
                    items(value) { device ->
                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            // The checkbox shows device.skip as given and does not flip it here. A
                            // tap only hands the device to onItemClicked, and the box changes only
                            // when the caller supplies updated categories.
                            ListItem(listData = ListData(
                                leftContainer = {
                                    DeviceContainerIcon(
                                        DeviceStatusSize.SMALL,
                                        DeviceStatus.BRAND,
                                        SignalIconProvider.iconFor(device.type?.toIntOrNull() ?: 0)
                                    )
                                },
                                label = device.name ?: "",
                                isCheckBoxDeterminate = device.skip,
                                onCheckBoxChange = {
                                    onItemClicked(device)
                                }

                            ),
                                contentType = if (useTextCheckbox) ContentType2.TEXT else ContentType2.ICON_CONTAINER,
                                leadingType = ItemLeadingType.CHECKBOX,
                                captionMode = CaptionMode.FALSE)
                        }
                    }
                }
            }
            // The loader is added below the list only while loading. The same flag also disables
            // the sheet through blockInteraction.
            if (isLoading) {
                // visible is fixed to true because the loader is composed only while isLoading is
                // true.
                IndeterministicLoader(
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth(),
                    visible = true
                )
            }

        }

    }
}
