/*
 * Renders a scrollable settings screen where the user picks one of two priority modes and manages
 * a list of devices. The caller owns all state: the mode flag, the duration text and the device
 * list come in as parameters, and every tap goes out through a callback, so the screen only
 * changes when the caller recomposes it with new values. From top to bottom it shows a header bar
 * with save and cancel, a heading with a tooltip, two radio rows that exclude each other, a
 * duration row that appears only in the second mode, one removable entry per device, and an add
 * button that is gated at five devices.
 */
package networkui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import app.resources.R
import app.theme.R as ThemeR
import app.mynetwork.ButtonItem
import priorities.model.DeviceNetwork
import ui.basic.HeaderWithCancelSave
import ui.basic.SectionBreakTitleWithInfo
import androidx.compose.material3.Divider
import ui.devicelist.DeviceListWithCheckboxCancelIcon
import ui.addnetwork.RadioButtonList
import people.showPeopleAddButton

/**
 * Represents the DevicePriorityUi composable.
 *
 * @param color Primary color used for buttons, radio buttons and other themed UI elements.
 * @param isSelected Selects the first of the two radio options; when false, the option row
 *                   with the duration is shown.
 * @param duration Duration text shown in the option row.
 * @param onAddPeopleClick Callback invoked when the add button is tapped while fewer than
 *                         five devices are listed.
 * @param onChange Callback invoked with true or false when one of the two radio options is chosen.
 * @param onClose Callback passed to the top bar button as its cancel action.
 * @param onDismiss Callback passed to the top bar button as its main action.
 * @param onOptionClick Callback invoked when the option row with the duration is tapped.
 * @param onItemSelected Callback invoked with the [DeviceNetwork] item whose list entry is clicked.
 * @param deviceList List of [DeviceNetwork] objects rendered as device list items.
 */
@Composable
fun DevicePriorityUi(
    color: Color,
    isSelected: Boolean,
    duration: String,
    onAddPeopleClick: () -> Unit = {},
    onChange: (Boolean) -> Unit = {},
    onClose: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onOptionClick: () -> Unit = {},
    onItemSelected: (DeviceNetwork) -> Unit = {},
    deviceList: List<DeviceNetwork>,
) {
    // These strings are resolved here, outside the semantics blocks further down, because
    // stringResource is a composable call and the semantics lambda is not a composable scope.
    val durationLabel = stringResource(R.string.duration_label_description)
    val durationValue = stringResource(R.string.duration_value_description)
    // This resource value is used as the test id of the add button at the bottom, not as visible
    // text.
    val priorityController = stringResource(R.string.add_device_hint)
    // The background is fixed to white whatever the theme, and it is applied as the Scaffold
    // container color.
    val screenColor = Color.White

    // This style is used for the small duration caption, which is 15 sp, while valueStyle renders
    // the duration itself at 16 sp in a different color resource.
    val labelStyle = TextStyle(
        color = colorResource(ThemeR.color.label_text),
        fontSize = 15.sp,
        fontWeight = FontWeight.Thin,
        fontFamily = appFontFamily,
    )

    val valueStyle = TextStyle(
        color = colorResource(ThemeR.color.value_text),
        fontSize = 16.sp,
        fontWeight = FontWeight.Thin,
        fontFamily = appFontFamily,
    )

    // The system bar insets are padded off the whole Scaffold, and the inner Column applies the
    // Scaffold's paddingValues so its content starts below the header. Note that the header's save
    // action is wired to onDismiss and its cancel action to onClose.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderWithCancelSave(
                color = color,
                showSave = true,
                saveLabel = stringResource(R.string.primary_button_label),
                testId = "device_priority_header",
                onSave = onDismiss,
                onCancel = onClose,
            )
        },
        containerColor = screenColor,
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues = paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            ButtonItem(
                title = stringResource(R.string.priority_header_title),
                infoTooltip = stringResource(R.string.priority_header_status),
                testId = "priority_header",
            )

            // The Box only adds 15 dp of space between the heading and the first radio row.
            Box(
                modifier = Modifier.padding(top = 15.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Both radio rows read the same flag, one of them inverted. For any value of
                // isSelected exactly one row shows as selected, and each row reports its fixed
                // boolean through onChange.
                RadioButtonList(
                    color = color,
                    label = stringResource(R.string.priority_mode),
                    selected = isSelected,
                    onClick = { onChange(true) },
                )
            }

            Divider()

            RadioButtonList(
                color = color,
                label = stringResource(R.string.auto_priority_mode),
                selected = !isSelected,
                onClick = { onChange(false) },
            )

            // The duration block is only composed while the second mode is chosen. For example,
            // with isSelected = false the second radio is marked and this block appears, while
            // true removes it from composition entirely rather than hiding it.
            if (!isSelected) {
                // The 50 dp start padding indents the block under the radio label. The clickable
                // modifier covers the whole box, so a tap on the caption, the value or the icon
                // all count.
                Box(
                    modifier = Modifier
                        .padding(
                            start = 50.dp,
                            end = 18.dp,
                            bottom = 12.dp,
                        )
                        .clickable {
                            // Tapping only notifies the caller; the screen itself opens nothing
                            // and does not change the duration.
                            onOptionClick()
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.duration_label),
                            style = labelStyle,
                            modifier = Modifier.semantics {
                                contentDescription = durationLabel
                            },
                        )

                        // SpaceBetween keeps the duration text at the start of the row and pushes
                        // the icon to the far end.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 5.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Box(contentAlignment = Alignment.TopStart) {
                                // The caller's duration string is shown as given, and the
                                // semantics block attaches the fixed description resolved at the
                                // top.
                                Text(
                                    text = duration,
                                    style = valueStyle,
                                    modifier = Modifier.semantics {
                                        contentDescription = durationValue
                                    },
                                )
                            }

                            // A tint of Color.Unspecified keeps the drawable's own colors instead
                            // of recoloring it, and its size is fixed at 20 by 30 dp.
                            Icon(
                                painter = painterResource(ThemeR.drawable.ic_duration_option),
                                contentDescription = null,
                                modifier = Modifier
                                    .height(30.dp)
                                    .width(20.dp)
                                    .semantics {
                                        contentDescription = ""
                                    },
                                tint = Color.Unspecified,
                            )
                        }

                        // This divider sits inside the indented column, so it spans only the
                        // indented width and not the full screen.
                        Divider()
                    }
                }
            }

            SectionBreakTitleWithInfo(
                label = stringResource(R.string.devices_section_title),
                subText = stringResource(R.string.devices_section_info),
                testId = "devices_section",
            )

            // One entry is drawn per device, in list order. With an empty list, only the section
            // header and an enabled add button follow the radio rows.
            deviceList.forEach { item ->
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The 18 dp padding is applied to this inner column only, so the divider below
                    // it spans the full width.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.padding(horizontal = 18.dp),
                    ) {
                        // Each entry shows only its cancel icon, with the checkbox hidden and
                        // unchecked. The parent test id is built from macAddr, while the other
                        // test ids come from the same resources for every entry. Tapping cancel
                        // passes the item to onItemSelected, but the entry does not disappear
                        // until the caller supplies a new list.
                        DeviceListWithCheckboxCancelIcon(
                            color = color,
                            name = item.name ?: "",
                            type = item.type,
                            checked = false,
                            testIdParentLay = "device_${item.macAddr}",
                            showCancel = true,
                            showCheckbox = false,
                            nameTestId = stringResource(R.string.device_item_status),
                            imageTestId = stringResource(R.string.device_item_refresh),
                            cancelTestId = stringResource(R.string.device_item_close),
                            checkBoxTestId = stringResource(R.string.device_item_click),
                            onCancelClick = {
                                onItemSelected(item)
                            },
                        )
                    }

                    Divider()
                }
            }

            // Dimmed and inactive once five devices are listed
            Box(
                modifier = Modifier
                    .padding(18.dp)
                    .alpha(
                        alpha = if (deviceList.size >= 5) 0.5f else 1f,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // With four devices the button is fully opaque and a tap is forwarded to
                // onAddPeopleClick. With five or more it is drawn at half opacity, and the tap
                // still reaches the lambda but does nothing.
                showPeopleAddButton(
                    color = color,
                    label = stringResource(R.string.add_device_title),
                    testButtonId = priorityController,
                    onClick = {
                        if (deviceList.size < 5) {
                            // This threshold of 5 must stay equal to the one in the alpha check
                            // above; otherwise the button would look enabled while ignoring taps,
                            // or the other way round.
                            onAddPeopleClick()
                        }
                    },
                )
            }
        }
    }
}
