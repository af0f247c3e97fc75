/*
 * Renders the priorities settings screen as a single stateless composable. Every value shown comes
 * in as a parameter, and every user action goes back out through a callback, so the caller owns
 * all state and must recompose with new values to change the screen. A Scaffold supplies the
 * header with its back button, an optional footer and a vertically scrolling body. The body always
 * shows a header item and the passcode switch row. The setup entry, the scheduled priorities, the
 * add-priority row and the device section are composed only while passcodeEnabled is true.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.devices.DeviceListItem
import app.mynetwork.ButtonItem
import app.res.dimens.DrawableIds
import resources.Strings
import app.ui.dividers.BandwidthDivider
import app.ui.settings.SwitchForPasscode
import people.showPoweredBy
import theme.appFontFamily as AppFontFamily
import ui.basic.SectionBreakTitleWithInfo
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * Each scheduledPrioritiesList entry uses first as the row title and second as the subtitle, and
 * all three values go back in order to onEditSchedulePriorityClick; third is never displayed.
 * color tints the add rows and the footer. isAccoomState dims the add-priority row and blocks its
 * action. All callbacks except onEditSchedulePriorityClick default to no-ops, so that one must
 * always be supplied.
 */
@Composable
fun MyPrioritiesUi(
    color: Color,
    isEnabled: Boolean,
    passcodeEnabled: Boolean,
    ciepCustomName: String,
    scheduledPrioritiesList: List<Triple<String, String, String>>,
    deviceName: String,
    deviceDetailName: String,
    isTuYaOnline: Boolean,
    isAccoomState: Boolean,
    onPasscodeSwitchChange: (Boolean) -> Unit = {},
    onSetupPasscode: () -> Unit = {},
    onAddPriority: () -> Unit = {},
    onDeviceNameClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onEditSchedulePriorityClick: (String, String, String) -> Unit
) {
    // The system-bar inset padding keeps the whole scaffold clear of the status and navigation
    // bars. The paddingValues handed to content then account only for the topBar and bottomBar
    // heights.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                isHideBackButton = false,
                title = stringResource(StringIds.myPrioritiesTitle),
                subHeading = "",
                onBackClick = { onBackClick() }
            )
        },
        bottomBar = {
            if (ciepCustomName.isEmpty()) {
                // The footer is emitted only when ciepCustomName is empty; otherwise bottomBar is
                // empty and the body gets no bottom padding for it. The custom name itself is not
                // displayed anywhere on this screen.
                showPoweredBy(
                    color = color,
                    poweredByCustomName = stringResource(Strings.poweredBy)
                )
            }
        },
        containerColor = Color.White,
        content = { paddingValues ->

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // This item is wired to onSaveClick even though its title and tooltip come from
                // the priorities header strings, and its testId is empty.
                ButtonItem(
                    title = stringResource(Strings.prioritiesHeaderTitle),
                    infoTooltip = stringResource(Strings.prioritiesHeaderSubtitle),
                    testId = "",
                    onClick = onSaveClick
                )

                // Passcode section header and switch row
                Box(
                    modifier = Modifier
                        .background(colorResource(ColorIds.sectionBackground))
                        .padding(start = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The surrounding Box has no width modifier, so it wraps its content and the
                    // section background covers only this text plus its 16dp start inset.
                    Text(
                        text = stringResource(Strings.passcodeSectionHeader),
                        style = TextStyle(
                            color = colorResource(ColorIds.sectionHeaderText),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal, fontFamily = AppFontFamily
                        )
                    )
                }

                // SpaceBetween pushes the label to the start edge and the switch to the end edge
                // of the full-width row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(ColorIds.sectionBackground)),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .background(colorResource(ColorIds.sectionBackground))
                            .padding(start = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(Strings.passcodeSwitchLabel),
                            style = TextStyle(
                                color = colorResource(ColorIds.primaryText),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal, fontFamily = AppFontFamily
                            )
                        )
                    }

                    // The Row sizes to its tallest child, so this 58dp minimum sets the row height
                    // and the label is centred vertically against it.
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minHeight = 58.dp)
                            .padding(end = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The switch is controlled: checked always mirrors passcodeEnabled, and a
                        // toggle only reports the new value, so the switch flips on screen only
                        // once the caller passes the updated flag back in.
                        SwitchForPasscode(
                            checked = passcodeEnabled,
                            onCheckedChange = { onPasscodeSwitchChange(it) },
                            testId = stringResource(Strings.passcodeSwitchDescription)
                        )
                    }
                }

                // Everything in this block leaves composition when passcodeEnabled turns false.
                // That discards its remembered interaction sources, and fresh ones are created
                // when it turns true again.
                if (passcodeEnabled) {
                    SectionBreakTitleWithInfo(
                        stringResource(Strings.prioritiesSectionTitle),
                        stringResource(Strings.prioritiesSectionInfo),
                        ""
                    )

                    // remember keeps the same interaction source across recompositions. indication
                    // = null removes the press ripple, so taps give no visual feedback here.
                    val interactionSource1 = remember { MutableInteractionSource() }

                    DeviceListItem(
                        modifier = Modifier
                            .clickable(
                                interactionSource = interactionSource1,
                                onClick = onSetupPasscode, indication = null
                            ),
                        title = stringResource(Strings.setupPasscodeTitle),
                        subtitle = stringResource(Strings.setupPasscodeSubtitle),
                        trailing = stringResource(Strings.listItemTrailing)
                    )

                    // remember inside forEach is keyed by call position, so each row's interaction
                    // source follows its index rather than its item when the list reorders or
                    // shrinks. An empty list adds no rows, so the add row follows the setup item
                    // directly, and duplicate entries render as separate rows.
                    scheduledPrioritiesList.forEach { priority ->
                        val interactionSource = remember { MutableInteractionSource() }

                        // A tap returns the whole triple; for example ("A", "B", "C") shows title
                        // A and subtitle B, and calls onEditSchedulePriorityClick("A", "B", "C").
                        DeviceListItem(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    onClick = {
                                        onEditSchedulePriorityClick(
                                            priority.first,
                                            priority.second,
                                            priority.third
                                        )
                                    },
                                    indication = null
                                ),
                            title = priority.first,
                            subtitle = priority.second,
                            trailing = stringResource(Strings.listItemTrailing)
                        )
                    }

                    val interactionSourceAdd = remember { MutableInteractionSource() }
                    // While isAccoomState is true, the row is drawn at half opacity and still
                    // takes taps, but the guard in onClick drops them. The clickable sits on the
                    // Box itself, so the whole row, including its 52dp minimum height, is the tap
                    // target.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 52.dp)
                            .alpha(if (isAccoomState) 0.5f else 1f)
                            .clickable(
                                interactionSource = interactionSourceAdd,
                                onClick = {
                                    if (!isAccoomState)
                                        onAddPriority()
                                },
                                indication = null
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // align(Center) on this child overrides the Box's TopStart
                        // contentAlignment, centring the row within the at-least-52dp box.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center)
                                .padding(horizontal = 18.dp, vertical = 5.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon is decorative, with a null content description. The gap
                            // between icon and label is the Row's 8dp spacing plus the text's 10dp
                            // start padding, 18dp in all.
                            Icon(
                                painter = painterResource(DrawableIds.addIcon),
                                contentDescription = null,
                                modifier = Modifier.width(22.dp).height(22.dp),
                                tint = color
                            )
                            Text(
                                text = stringResource(Strings.addPriority),
                                modifier = Modifier.padding(start = 10.dp),
                                color = color,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFontFamily
                            )
                        }
                    }

                    // The second argument is left empty, as in the other section titles on this
                    // screen.
                    sectionBreakTitle(
                        stringResource(Strings.deviceSectionTitle),
                        ""
                    )

                    // Together the two isTuYaOnline checks split the device section around the
                    // divider. When offline, the screen shows the message, then the divider, then
                    // the add-device row. When online, it shows the divider, then the device row.
                    if (!isTuYaOnline) {
                        Text(
                            text = stringResource(Strings.noDeviceMessage),
                            modifier = Modifier.padding(
                                start = 18.dp,
                                top = 10.dp,
                                end = 20.dp,
                                bottom = 10.dp
                            ),
                            color = colorResource(ColorIds.primaryText),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Medium, fontFamily = AppFontFamily
                        )
                    }

                    // The divider is drawn in both device states, as long as the passcode block is
                    // shown.
                    BandwidthDivider(Modifier.fillMaxWidth())

                    if (isTuYaOnline) {
                        val interactionSourceDevice = remember { MutableInteractionSource() }
                        // When online, the row shows the caller's deviceName and deviceDetailName
                        // and reports taps through onDeviceNameClick.
                        DeviceListItem(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = interactionSourceDevice,
                                    onClick = onDeviceNameClick, indication = null
                                ),
                            title = deviceName,
                            subtitle = deviceDetailName,
                            trailing = stringResource(Strings.listItemTrailing)
                        )
                    } else {
                        // The offline add-device prompt reuses onDeviceNameClick, so the caller
                        // must tell the two cases apart from its own isTuYaOnline state.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 52.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // This source lives only inside the else branch. When isTuYaOnline
                            // flips, the branch leaves composition and the source is discarded.
                            val interactionSourceserializer =
                                remember { MutableInteractionSource() }
                            // Here clickable comes after padding, so the tap area excludes the
                            // 18dp horizontal and 5dp vertical insets. The add-priority row
                            // differs, since its whole Box is clickable.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .padding(horizontal = 18.dp, vertical = 5.dp)
                                    .clickable(
                                        interactionSource = interactionSourceserializer,
                                        onClick = onDeviceNameClick, indication = null
                                    ),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This row uses the same 22dp icon tinted with color and the same
                                // 18dp icon-to-label gap as the add-priority row.
                                Icon(
                                    painter = painterResource(DrawableIds.addIcon),
                                    contentDescription = null,
                                    modifier = Modifier.width(22.dp).height(22.dp),
                                    tint = color
                                )
                                // The label is bold 15sp in the accent color, so it matches the
                                // add-priority label apart from its string.
                                Text(
                                    text = stringResource(Strings.addDevice),
                                    modifier = Modifier.padding(start = 10.dp),
                                    color = color,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold, fontFamily = AppFontFamily
                                )
                            }
                        }
                    }
                }

            }
        }
    )
}
