/*
 * Renders the body of a device-priority dialog as one vertically scrolling Compose column. Two
 * radio rows switch between two priority options; while the second is active, a removal row with a
 * summary text and action button appears. Below a section header, a panel swaps between a dropdown
 * filter and a search field. A checkbox list of devices follows. The class keeps no state of its
 * own: plain values and callbacks come from the caller, and the shared MutableState holders for
 * collapse, dropdown, label and size are written directly by the UI, so the caller owns and
 * observes them.
 */
package networkui.recompose

import actionbutton.ActionButton
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.theme.AppDimens as AppTypography
import app.theme.LocalAppColors
import priorities.model.DeviceNetwork as Device
import theme.appFontFamily as AppFontFamily
import header.HeaderAction
import header.HeaderIcon
import app.button.SectionHeader
import listitem.ActionListItem
import listitem.ActionType
import listitem.InvisibilityStatus
import listitem.LeadingType
import listitem.ListItem
import listitem.ListItemData
import uikit.radiobutton.RadioButtonState
import search.SearchField
import priorities.model.DeviceNetwork as SelectedDevice
import status.ConnectionStatus
import app.ui.component.ButtonVariant
import designres.R as DesignR
import iconres.R as IconR
import networkres.R as NetworkR

/**
 * Takes every piece of UI state through its constructor, so a change to a plain value such as
 * isFirstOptionSelected, searchQuery or selectedDevices only shows up once the caller builds or
 * recomposes with new arguments. The MutableState holders are different: this class writes to
 * them, and reads of them inside invoke trigger recomposition on their own.
 */
class PriorityDialogContent (
    private val scrollState: ScrollState,
    private val isFirstOptionSelected: Boolean,
    private val onFirstOptionChange: (Boolean) -> Unit,
    private val selectedDevices: List<SelectedDevice>,
    private val devices: List<Device>,
    private val summary: String,
    private val onRemoveClick: () -> Unit,
    private val isCollapsed: MutableState<Boolean>,
    private val isDisabled: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val isDropdownExpanded: MutableState<Boolean>,
    private val dropdownSize: MutableState<Size>,
    private val dropdownIconRes: Int,
    private val selectedLabel: MutableState<String?>,
    private val dropdownItems: List<String>,
    private val dropdownSelection: MutableState<String>,
    private val onApply: () -> Unit,
    private val searchQuery: String,
    private val onSearchQueryChange: (String) -> Unit,
    private val selectedIds: List<String>,
    private val onSelectionChange: (Device, Boolean) -> Unit,
    private val otherIds: List<String>,
) {
    /**
     * Making invoke an operator lets a caller use an instance like a composable function, for
     * example content(padding) inside a Scaffold body. That is why it takes the PaddingValues a
     * Scaffold hands to its content.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Padding is applied before verticalScroll, so the inset stays fixed around the scrolling
        // area instead of scrolling away with the content. The ScrollState comes from the caller,
        // so the scroll position outlives any rebuilt instance of this class.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top
        ) {
            Box(modifier = Modifier.fillMaxWidth()){
                Column(verticalArrangement = Arrangement.Top){
                    // Renders the first option. Its radio is selected exactly when
                    // isFirstOptionSelected is true, and clicking it reports true to the caller
                    // instead of changing anything locally.
                    ListItem(
                        item = ListItemData(
                            subtitle = "",
                            title = stringResource(NetworkR.string.priority_option_first),
                            connectionStatus = ConnectionStatus.ONLINE,
                            isSelected = isFirstOptionSelected,
                            onRadioButtonClicked = { onFirstOptionChange(true) },
                            radioButtonColor = RadioButtonState.ENABLED,
                            type = ButtonVariant.SECONDARY
                        ),
                        leadingType = LeadingType.TEXT,
                        actionType = ActionType.RADIOBUTTON,
                        onItemClick = {},
                        invisibilityStatus = InvisibilityStatus.FALSE
                    )

                    // Renders the mirror of the row above, selected when isFirstOptionSelected is
                    // false and reporting false when clicked. Because both rows read the same
                    // boolean, exactly one of the two radios is ever shown as selected.
                    ListItem(
                        item = ListItemData(
                            subtitle = "",
                            title = stringResource(NetworkR.string.priority_option_second),
                            connectionStatus = ConnectionStatus.ONLINE,
                            isSelected = !isFirstOptionSelected,
                            onRadioButtonClicked = { onFirstOptionChange(false) },
                            radioButtonColor = RadioButtonState.ENABLED,
                            type = ButtonVariant.SECONDARY
                        ),
                        leadingType = LeadingType.TEXT,
                        actionType = ActionType.RADIOBUTTON,
                        iconRes = DesignR.drawable.list_item_icon,
                        invisibilityStatus = InvisibilityStatus.FALSE
                    )

                    // Shows the removal row only while the second option is active. The summary
                    // string is passed as deleteText, and the button forwards to onRemoveClick
                    // without arguments, so the caller decides what gets removed.
                    if(!isFirstOptionSelected){
                        Box(modifier = Modifier.padding(start = 16.dp, end = 10.dp)) {
                            ActionListItem(
                                item = ListItemData(
                                    subtitle = stringResource(NetworkR.string.remove_action),
                                    deleteText = summary,
                                    connectionStatus = ConnectionStatus.OFFLINE,
                                    removeButtonVisibility = true,
                                    onButtonClick = { onRemoveClick() },
                                    showActionButton = true,
                                    type = ButtonVariant.SECONDARY,
                                ),
                                leadingType = LeadingType.TEXT,
                                actionType = ActionType.BUTTON,
                                invisibilityStatus = InvisibilityStatus.TRUE
                            )
                        }
                    }

                    // The count in the title comes from selectedDevices.size, not from devices.
                    // For example, with five devices listed and two of them in selectedDevices,
                    // the header formats the count as 2.
                    SectionHeader(
                        title = stringResource(NetworkR.string.selected_devices_count, selectedDevices.size),
                        subtitle = stringResource(NetworkR.string.selected_devices_subtitle),
                    )

                    // This panel has two modes, driven by isCollapsed. When it is false, it shows
                    // the dropdown filter with a toggle icon. When it is true, it shows the search
                    // field and the apply button.
                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                        // The if/else has no braces, so each branch is the single Row expression
                        // that follows it.
                        if(!isCollapsed.value)
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = stringResource(DesignR.string.dropdown_label),
                                        style = TextStyle(
                                            color = LocalAppColors.current.labelText,
                                            fontSize = AppTypography.bodyFontSize,
                                            fontWeight = FontWeight(AppTypography.bodyFontWeight),
                                            fontFamily = AppTypography.bodyFontFamily,
                                            lineHeight = 17.6.sp
                                        )
                                    )
                                    // Tapping the box flips isDropdownExpanded. With indication
                                    // set to null, no ripple or press highlight is drawn, and the
                                    // press events go to the caller-supplied interactionSource.
                                    Box(modifier = Modifier.clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        onClick = { isDropdownExpanded.value = !isDropdownExpanded.value },
                                    )
                                        .defaultMinSize(minHeight = 52.dp)
                                        .padding(start = 5.dp)
                                        .onGloballyPositioned { dropdownSize.value = it.size.toSize() }
                                        .background(color = LocalAppColors.current.surface)
                                    ) {
                                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                                            // The label is force-unwrapped, so selectedLabel must
                                            // hold a non-null value whenever this branch renders;
                                            // a null here throws during composition. Menu item
                                            // clicks below overwrite it with the chosen option.
                                            Text(
                                                text = selectedLabel.value!!,
                                                color = if (isDisabled) LocalAppColors.current.disabledContent else LocalAppColors.current.content,
                                                fontSize = AppTypography.bodyFontSize,
                                                style = TextStyle(
                                                    fontWeight = FontWeight.Medium,
                                                    fontFamily = AppFontFamily
                                                )
                                            )
                                            Icon(
                                                painter = painterResource(dropdownIconRes),
                                                contentDescription = "Dropdown Icon",
                                                modifier = Modifier.width(16.dp).height(16.dp),
                                                tint = if (isDisabled) LocalAppColors.current.disabledContent else LocalAppColors.current.content
                                            )
                                        }

                                        // The menu is only composed while expanded. Its wrapping
                                        // box converts the stored pixel width to dp with the
                                        // current density. For example, a box measured at 300 px
                                        // on a density of 2.0 gives a 150 dp wide wrapper.
                                        if (isDropdownExpanded.value) {
                                            Box(
                                                modifier = Modifier
                                                    .background(LocalAppColors.current.surface)
                                                    .width(with(LocalDensity.current) { dropdownSize.value.width.toDp() })
                                            ) {
                                                // Dismissing the menu, by tapping outside it or
                                                // pressing back, only clears isDropdownExpanded.
                                                // Neither selectedLabel nor dropdownSelection
                                                // changes in that case.
                                                DropdownMenu(
                                                    expanded = isDropdownExpanded.value,
                                                    onDismissRequest = { isDropdownExpanded.value = false },
                                                    modifier = Modifier
                                                        .background(LocalAppColors.current.surface)
                                                        .wrapContentSize()
                                                        .align(Alignment.TopStart)
                                                ) {
                                                    // One menu item per string in dropdownItems, in list
                                                    // order. An empty list produces an empty menu.
                                                    // Picking an item writes the same string to both the
                                                    // shown label and dropdownSelection, then closes the
                                                    // menu. Duplicate strings are indistinguishable once
                                                    // chosen.
                                                    dropdownItems.forEach { option ->
                                                        DropdownMenuItem(
                                                            text = { Text(text = option) },
                                                            onClick = {
                                                                selectedLabel.value = option
                                                                dropdownSelection.value = option
                                                                isDropdownExpanded.value = false
                                                            }
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The toggle icon only sets isCollapsed to true, switching the
                                // panel to search mode. The way back to the dropdown is the apply
                                // button in the other branch.
                                Icon(
                                    painter = painterResource(IconR.drawable.ic_toggle),
                                    contentDescription = "Dropdown Icon",
                                    modifier = Modifier
                                        .width(22.dp)
                                        .height(22.dp)
                                        .clickable(onClick = { isCollapsed.value = true }),
                                    tint = if (isDisabled) LocalAppColors.current.disabledContent else LocalAppColors.current.content
                                )
                            }
                        else
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                // Inside the Row, weight(1f) lets the search field take all width
                                // the apply button does not use. The end padding keeps a gap
                                // between the two.
                                Box(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                                    // The keyboard search action calls onApply but leaves
                                    // isCollapsed as it is, so the panel stays in search mode.
                                    // Each text edit is sent to onSearchQueryChange; the shown
                                    // query only updates when the caller passes a new searchQuery.
                                    SearchField(
                                        query = searchQuery,
                                        label = stringResource(NetworkR.string.search_label),
                                        onSearch = { onApply() },
                                        onQueryChange = { onSearchQueryChange(it) }
                                    )
                                }

                                // The button calls onApply first and then sets isCollapsed to
                                // false. So applying from here also switches the panel back to the
                                // dropdown view.
                                ActionButton(
                                    title = "",
                                    buttonText = stringResource(NetworkR.string.search_action),
                                    iconPosition = ButtonIcon.NONE,
                                    type = ButtonType.TEXT,
                                    state = ButtonState.ENABLED,
                                    onClick = {
                                        onApply()
                                        isCollapsed.value = false
                                    }
                                )
                            }
                    }

                    // One checkbox row per entry in devices, in list order. The list is not
                    // filtered by searchQuery here, so any filtering has to happen before the list
                    // is passed in.
                    for (device in devices) {
                        // A device counts as checked when any selected device has the same
                        // macAddr; object identity and the other fields are ignored. For example,
                        // with devices A, B and C and selectedDevices holding only an entry whose
                        // macAddr equals B's, only B is checked. This is a linear scan per device.
                        val isSelected = selectedDevices.any { it.macAddr == device.macAddr }
                        // The title and subtitle use toString(), so a null name or macAddr shows
                        // as the text "null" instead of failing. A checkbox change is sent to
                        // onSelectionChange with the device and the new checked value. The row
                        // keeps its checked state only if the caller updates selectedDevices.
                        ListItem(
                            item = ListItemData(
                                leadingContent = { DeviceIcon(device = device) },
                                subtitle = device.macAddr.toString(),
                                title = device.name.toString(),
                                connectionStatus = ConnectionStatus.NONE,
                                isChecked = isSelected,
                                onCheckedChange = { checked -> onSelectionChange(device, checked) },
                            ),
                            leadingType = LeadingType.ICON_CONTAINER,
                            actionType = ActionType.CHECKBOX,
                            onItemClick = {},
                            invisibilityStatus = InvisibilityStatus.FALSE
                        )
                    }
                }
            }
        }
    }
}
