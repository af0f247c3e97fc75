/*
 * Renders a modal bottom-sheet form for editing a secondary network, driven by an
 * EditNetworkFormState and caller callbacks. Field values are read from formState, and each edit
 * goes to a callback (validators, toggles, date and time handlers) instead of being stored here,
 * so the caller owns the state and must write changes back for them to appear. Which rows appear
 * depends on formState.networkType, formState.securityType and the show* flags; the schedule
 * section exists only for networkType 1. Save is forwarded only when the SSID and password errors
 * are empty, while Delete and the three dismiss routes always reach their callbacks.
 */
package homeui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button.SectionHeader
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.TopBarNavigationType
import app.compose.listitem.ListData
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import avatars.IconStyle
import app.compose.listitem.DividerVisibility
import app.compose.listitem.ListItem
import app.compose.listitem.ListItemButtonType
import app.compose.listitem.ListItemContentType
import app.compose.listitem.ListWithButton
import app.compose.progress.TopBarLogo
import app.compose.switchbutton.SwitchState
import app.model2.Network2
import app.model2.SecurityTypeList
import app.resources.R
import app.services.state.ServiceState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as blockInput
import androidx.activity.compose.BackHandler
import app.ui.radio.LabelledRadioButton
import uikit.radiobutton.RadioButtonState
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import java.text.SimpleDateFormat
import textfield.TextFieldType
import textfield.floating.FieldState
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import app.qos2.EditNetworkFormState
import app.common.R as CommonR
import app.icons.R as IconsR
import app.network.R as NetworkR

/**
 * Bottom sheet that edits the secondary network settings.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Suppress("LongParameterList")
@Composable
fun NetworkDetailSecondaryEditBottomDialog(
    title: String,
    network: Network2,
    icon: Painter,
    onDismiss: () -> Unit,
    positiveBtnText: String,
    onPositiveClick: () -> Unit,
    isVisible: Boolean,
    showTopBarLogo: Boolean = true,
    isTopBarLogoDark: Boolean = false,
    formState: EditNetworkFormState,
    selectedNetworkType: String,
    securityTypeList: List<SecurityTypeList>,
    onSecurityTypeSelected: (Int) -> Unit = {},
    onScheduleToggled: (Boolean) -> Unit = {},
    onPrioritization: (Boolean) -> Unit,
    onIsolationToggled: (Boolean) -> Unit,
    ssidValidator: (String) -> Unit,
    showIsolation: Boolean,
    showPrioritization: Boolean = false,
    passwordValidator: (String) -> Unit,
    onStartDateChanged: (String) -> Unit = {},
    onEndDateChanged: (String) -> Unit = {},
    onStartTimeChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    onSaveClick: () -> Unit,
    onDeleteClick: () -> Unit,
    scheduleEnabled: Boolean,
    showSecurityNote: Boolean,
    isLoading: Boolean = false,
) {
    // Remembered outside the if block, so the password icon choice persists when the sheet is
    // closed and reopened, as long as this composable stays in composition. It starts as true, so
    // the closed-eye icon shows first.
    var isPasswordHidden by remember { mutableStateOf(true) }
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-expanded stop, which suits a tall scrolling form.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // A plain local copy of isVisible, read again on every recomposition. Setting it to false in
    // the dismiss lambdas does not by itself keep the sheet closed. The caller must turn isVisible
    // off in onDismiss for the sheet to leave.
    var showSheet = isVisible

    // When isVisible is false, nothing below is composed, so the scroll position and the
    // remembered interaction sources are dropped. Only isPasswordHidden and sheetState above are
    // kept.
    if (showSheet) {
        // onDismissRequest is the first of three dismiss routes; the others are system back and
        // the close icon. Each sets showSheet to false and then calls onDismiss. The modifier
        // hands isLoading to blockInput and pads for the system bars, and dragHandle = null draws
        // no grab handle.
        ModalBottomSheet(
            onDismissRequest = {
                showSheet = false
                onDismiss()
            },
            modifier = Modifier
                .blockInput(isLoading)
                .systemBarsPadding(),
            sheetState = sheetState,
            dragHandle = null,
        ) {
            // testTagsAsResourceId = true exposes Compose test tags in this subtree as Android
            // resource IDs, so UI automation tools can find them. Only the top two corners are
            // rounded, at 18dp each.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { testTagsAsResourceId = true },
                shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.sheetBackground),
            ) {
                // The Surface is transparent, so the card's sheetBackground colour shows through
                // it.
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.Transparent,
                ) {
                    // The layout has a fixed header (logo, top bar, gap), then a weighted
                    // scrolling form, then Save, Delete and an optional loader pinned underneath.
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The BackHandler is registered only while the sheet content is composed.
                        // A back press takes the same path as the other dismiss routes.
                        BackHandler {
                            showSheet = false
                            onDismiss()
                        }
                        // showTopBarLogo defaults to true. The logo bar is drawn with its back
                        // button, title and actions turned off, and with dark styling chosen by
                        // isTopBarLogoDark.
                        if (showTopBarLogo) {
                            TopBarLogo(
                                showBackButton = false,
                                showTitle = false,
                                showActions = false,
                                isDark = isTopBarLogoDark,
                            )
                        }
                        // The close icon is the third dismiss route and runs the same two steps as
                        // back and onDismissRequest.
                        CenterAlignedTopBar(
                            title = title,
                            navigationType = TopBarNavigationType.ICON,
                            navigationIcon = IconsR.drawable.ic_close,
                            onNavigationClick = {
                                showSheet = false
                                onDismiss()
                            },
                        )
                        // These fixed 24dp gaps frame the scrolling area, matching the spacer at
                        // its bottom.
                        Spacer(modifier = Modifier.height(24.dp))
                        // weight(1f) gives the form whatever height the header and buttons leave,
                        // and verticalScroll lets it scroll within that space. This keeps Save and
                        // Delete visible below the form however long it grows.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                        ) {
                            // The field order is SSID, password, band, security type, security
                            // note, prioritization, isolation, then schedule. Each optional block
                            // carries its own top spacer, so a hidden block leaves no gap.
                            Column {
                                Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                    // The field shows formState.ssid, not a local buffer, and each
                                    // keystroke goes to ssidValidator. The error text and the
                                    // error state appear together whenever ssidError resolves to a
                                    // non-empty string. An empty error string hides both.
                                    TextFieldFloatingLabel(
                                        config = TextFieldConfig(
                                            value = formState.ssid,
                                            errorMessage = formState.ssidError.asString(),
                                            label = stringResource(R.string.network_name),
                                            state = FieldState.ENABLED,
                                            isError = formState.ssidError.asString().isNotEmpty(),
                                        ),
                                        onValueChange = { ssidValidator(it) },
                                    )
                                }

                                // Security type 0 hides the password field. Any other value shows
                                // it, including a value not present in securityTypeList.
                                if (formState.securityType != 0) {
                                    Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                    Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                        // Like the SSID field, the text comes from
                                        // formState.wifiPassword, so passwordValidator must store each
                                        // new value for typing to appear.
                                        TextFieldFloatingLabel(
                                            config = TextFieldConfig(
                                                label = stringResource(CommonR.string.password),
                                                value = formState.wifiPassword,
                                                errorMessage = formState.wifiPasswordError.asString(),
                                                isError = formState.wifiPasswordError.asString().isNotEmpty(),
                                                type = TextFieldType.PASSWORD,
                                                trailingIcon = if (isPasswordHidden) {
                                                    // This icon shows while isPasswordHidden is true,
                                                    // which is the starting state.
                                                    R.drawable.ic_eye_closed
                                                } else {
                                                    // This icon shows after the first tap on the
                                                    // trailing icon. Each tap flips isPasswordHidden.
                                                    R.drawable.ic_eye
                                                },
                                                trailingIconTint = LocalAppColors.current.iconDefault,
                                                state = FieldState.ENABLED,
                                                showTrailingIcon = true,
                                            ),
                                            onValueChange = { passwordValidator(it) },
                                            onTrailingIconClick = { isPasswordHidden = !isPasswordHidden },
                                        )
                                    }
                                }

                                // The band row appears for networkType 3 and above. It is DISABLE
                                // with an empty option list, so it only displays
                                // formState.bandType and cannot be changed here.
                                if (formState.networkType >= 3) {
                                    Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                    Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                        FloatingDropDownLabel.floatingStringDropDown(
                                            text = formState.bandType,
                                            label = stringResource(R.string.band),
                                            state = DropDownState.DISABLE,
                                            options = emptyList(),
                                            textColor = LocalAppColors.current.textPrimary,
                                        )
                                    }
                                }

                                // The security type row is always present, whatever the network
                                // type.
                                Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                    // The dropdown text is the description of the first entry
                                    // whose value equals formState.securityType, or empty if none
                                    // matches. Options are the descriptions in list order, and a
                                    // pick is mapped back by index. For example, with values 0, 4
                                    // and 5 in that order, picking the second description sends 4
                                    // to onSecurityTypeSelected. If two entries share a
                                    // description, indexOf finds the first, so that entry's value
                                    // is sent.
                                    FloatingDropDownLabel.floatingStringDropDown(
                                        text = securityTypeList
                                            .firstOrNull { it.value == formState.securityType }?.description ?: "",
                                        label = stringResource(R.string.security_type),
                                        state = DropDownState.ENABLE,
                                        options = securityTypeList.map { it.description },
                                        textColor = LocalAppColors.current.textPrimary,
                                        onOptionSelected = { data ->
                                            onSecurityTypeSelected(
                                                securityTypeList[securityTypeList.map { it.description }.indexOf(data)].value
                                            )
                                        },
                                    )
                                }

                                // The note needs showSecurityNote, a networkType of at most 3, and
                                // a securityType that is neither 5 nor 6. For example, networkType
                                // 2 with securityType 4 shows the note, while networkType 4 or
                                // securityType 5 hides it.
                                if (showSecurityNote &&
                                    (formState.networkType <= 3 && formState.securityType != 5 && formState.securityType != 6)
                                ) {
                                    // Vertical padding of paddingSmall separates the note from the
                                    // dropdown above.
                                    Box(
                                        modifier = Modifier.padding(
                                            horizontal = AppDimens.paddingMedium,
                                            vertical = AppDimens.paddingSmall,
                                        ),
                                    ) {
                                        Spacer(modifier = Modifier.height(10.dp))
                                        // security_note is used as a format pattern with one
                                        // argument: the current security description, found the
                                        // same way as the dropdown text. An unmatched type
                                        // therefore passes an empty string.
                                        Text(
                                            text = String.format(
                                                stringResource(NetworkR.string.security_note),
                                                securityTypeList
                                                    .firstOrNull { it.value == formState.securityType }?.description ?: "",
                                            ),
                                            style = TextStyle(
                                                fontSize = AppDimens.bodyTextSize,
                                                fontFamily = AppDimens.fontFamily,
                                                fontWeight = FontWeight(AppDimens.mediumWeight),
                                                color = LocalAppColors.current.textPrimary,
                                            ),
                                        )
                                    }
                                }

                                // This row needs both a networkType other than 1 and
                                // showPrioritization, which defaults to false. Callers that do not
                                // pass true never see it.
                                if (formState.networkType != 1 && showPrioritization) {
                                    Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                    // The on/off caption and isSwitchButtonEnable both follow
                                    // formState.smartQos. switchToggleStatus is computed
                                    // separately, from networkType and isolated.
                                    ListItem(
                                        listData = ListData(
                                            label = stringResource(R.string.prioritization),
                                            status = IconStyle.OFFLINE,
                                            switchToggleStatus = if (formState.networkType == 2) {
                                                // networkType 2 forces DISABLE even when isolated is
                                                // true.
                                                ServiceState.DISABLE
                                            } else if (formState.isolated) {
                                                // For any other networkType, isolation being on is
                                                // what gives ENABLE. For example, networkType 3 with
                                                // isolated true gives ENABLE, and with isolated
                                                // false gives DISABLE.
                                                ServiceState.ENABLE
                                            } else {
                                                ServiceState.DISABLE
                                            },
                                            isSwitchButtonEnable = formState.smartQos,
                                            caption = if (formState.smartQos) {
                                                stringResource(R.string.on)
                                            } else {
                                                stringResource(R.string.off)
                                            },
                                            onSwitchButtonCheckChange = {
                                                // Prioritization can only change while isolation is on
                                                if (formState.networkType != 2 && formState.isolated) {
                                                    // This is the same condition as switchToggleStatus,
                                                    // so a change is dropped whenever the row shows its
                                                    // DISABLE status.
                                                    onPrioritization(it)
                                                }
                                            },
                                        ),
                                        contentType = ContentType2.TEXT,
                                        leadingType = ItemLeadingType.SWITCH,
                                        captionMode = CaptionMode.TRUE,
                                    )
                                }

                                // This uses OR, unlike the prioritization row's AND. Any
                                // networkType other than 1 shows the row, and networkType 1 shows
                                // it only when showIsolation is true.
                                if (formState.networkType != 1 || showIsolation) {
                                    Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                    // isSwitchButtonEnable and the caption follow
                                    // formState.isolated, while switchToggleStatus follows
                                    // isIsolatedEnable.
                                    ListItem(
                                        listData = ListData(
                                            label = stringResource(R.string.isolation),
                                            status = IconStyle.OFFLINE,
                                            isSwitchButtonEnable = formState.isolated,
                                            switchToggleStatus = if (formState.isIsolatedEnable) {
                                                ServiceState.ENABLE
                                            } else {
                                                ServiceState.DISABLE
                                            },
                                            caption = if (formState.isolated) {
                                                stringResource(R.string.on)
                                            } else {
                                                stringResource(R.string.off)
                                            },
                                            onSwitchButtonCheckChange = {
                                                if (formState.isIsolatedEnable) {
                                                    // When isIsolatedEnable is false, the toggle event
                                                    // is ignored, matching the DISABLE status. Otherwise
                                                    // the new value goes to onIsolationToggled without
                                                    // being stored here.
                                                    onIsolationToggled(it)
                                                }
                                            },
                                        ),
                                        contentType = ContentType2.TEXT,
                                        leadingType = ItemLeadingType.SWITCH,
                                        captionMode = CaptionMode.TRUE,
                                    )
                                }

                                // This spacer is always present, so a gap follows the last toggle
                                // row even when the schedule section is absent.
                                Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))

                                // Schedule controls exist only for networkType 1. That is the type
                                // for which prioritization is hidden and isolation depends on
                                // showIsolation.
                                if (formState.networkType == 1) {
                                    SectionHeader(title = stringResource(R.string.schedule))
                                    Column(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                        // The whole row is clickable with no ripple (indication =
                                        // null), so tapping the label counts as choosing it. The
                                        // radio's own callback sends the same false, so either tap
                                        // gives onScheduleToggled(false).
                                        Box(
                                            modifier = Modifier.clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                            ) { onScheduleToggled(false) },
                                        ) {
                                            // The two radio rows receive opposite values of
                                            // formState.isIndefinite, so one reads as chosen and
                                            // the other does not. The choice moves only when the
                                            // caller updates isIndefinite.
                                            LabelledRadioButton(
                                                label = stringResource(R.string.always_on),
                                                showSecondary = false,
                                                showIcon = false,
                                                radioState = RadioButtonState.ENABLED,
                                                enabled = formState.isIndefinite,
                                                onCheckedChange = { onScheduleToggled(false) },
                                            )
                                        }
                                        Spacer(modifier = Modifier.padding(top = AppDimens.paddingXSmall))
                                        // This row mirrors the one above, sending true from both
                                        // the row click and the radio callback.
                                        Box(
                                            modifier = Modifier.clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                            ) { onScheduleToggled(true) },
                                        ) {
                                            LabelledRadioButton(
                                                label = stringResource(R.string.scheduled),
                                                showSecondary = false,
                                                showIcon = false,
                                                radioState = RadioButtonState.ENABLED,
                                                enabled = !formState.isIndefinite,
                                                onCheckedChange = { onScheduleToggled(true) },
                                            )
                                        }
                                    }

                                    // The start and end pickers appear only while
                                    // formState.isIndefinite is false, which is the state in which
                                    // the Scheduled row is given true.
                                    if (!formState.isIndefinite) {
                                        Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                        Box(
                                            modifier = Modifier.padding(
                                                horizontal = AppDimens.paddingMedium,
                                                vertical = AppDimens.paddingMedium,
                                            ),
                                        ) {
                                            // Date and time picks go straight to the caller's
                                            // start handlers. The shown values come back from
                                            // formState.startDate and formState.startTime, and the
                                            // two SimpleDateFormat instances are passed through
                                            // unchanged. is24Hour receives scheduleEnabled.
                                            ListWithButton(
                                                label = stringResource(R.string.start),
                                                displayDateFormat = displayDateFormat,
                                                displayTimeFormat = displayTimeFormat,
                                                onDateSelected = onStartDateChanged,
                                                onTimeSelected = onStartTimeChanged,
                                                date = formState.startDate,
                                                time = formState.startTime,
                                                is24Hour = scheduleEnabled,
                                            )
                                        }
                                        // The error line under the start picker is composed only
                                        // when startTimeError resolves to non-empty text, so an
                                        // empty error leaves no blank line.
                                        if (formState.startTimeError.asString().isNotEmpty()) {
                                            Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                                val message = formState.startTimeError.asString()
                                                Text(
                                                    text = message.ifEmpty { "" },
                                                    style = TextStyle(
                                                        fontSize = AppDimens.captionTextSize,
                                                        lineHeight = 17.6.sp,
                                                        fontFamily = AppDimens.fontFamily,
                                                        fontWeight = FontWeight(AppDimens.mediumWeight),
                                                        color = LocalAppColors.current.textError,
                                                    ),
                                                )
                                            }
                                        }
                                        // The end picker mirrors the start picker, reading endDate
                                        // and endTime and calling the end handlers.
                                        Box(
                                            modifier = Modifier.padding(
                                                horizontal = AppDimens.paddingMedium,
                                                vertical = AppDimens.paddingMedium,
                                            ),
                                        ) {
                                            ListWithButton(
                                                label = stringResource(R.string.end),
                                                displayDateFormat = displayDateFormat,
                                                displayTimeFormat = displayTimeFormat,
                                                onDateSelected = onEndDateChanged,
                                                onTimeSelected = onEndTimeChanged,
                                                date = formState.endDate,
                                                time = formState.endTime,
                                                is24Hour = scheduleEnabled,
                                            )
                                        }
                                        // The same rule applies as for the start error. The spacer
                                        // inside this block adds extra room only when an end error
                                        // is shown.
                                        if (formState.endTimeError.asString().isNotEmpty()) {
                                            Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                                                val message = formState.endTimeError.asString()
                                                Text(
                                                    text = message.ifEmpty { "" },
                                                    style = TextStyle(
                                                        fontSize = AppDimens.captionTextSize,
                                                        lineHeight = 17.6.sp,
                                                        fontFamily = AppDimens.fontFamily,
                                                        fontWeight = FontWeight(AppDimens.mediumWeight),
                                                        color = LocalAppColors.current.textError,
                                                    ),
                                                )
                                            }
                                            Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                        }
                                    }
                                }
                            }
                            // This bottom gap inside the scrolling area lets the last field scroll
                            // clear of the area's edge above the buttons.
                            Spacer(modifier = Modifier.height(24.dp))
                        }

                        // isSaveEnabled is recomputed on each recomposition from the current error
                        // strings. For example, an empty ssidError with a non-empty
                        // wifiPasswordError gives false. The button keeps ComponentState.ENABLED,
                        // so the check happens in onClick.
                        Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                            // Saving is allowed only while the SSID and password have no validation errors
                            val isSaveEnabled = if (formState.ssidError.asString().isNullOrEmpty()) {
                                formState.wifiPasswordError.asString().isNullOrEmpty()
                            } else {
                                false
                            }
                            FullWidthButton(
                                text = stringResource(R.string.save),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.PRIMARY,
                                state = ComponentState.ENABLED,
                                onClick = {
                                    if (isSaveEnabled) {
                                        // This is reached only when both errors were empty at the
                                        // last recomposition, because the lambda captures the
                                        // isSaveEnabled value computed then.
                                        onSaveClick()
                                    }
                                },
                            )
                        }
                        Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                            // Delete has no validation check and goes straight to onDeleteClick.
                            FullWidthButton(
                                text = stringResource(R.string.delete),
                                iconPlacement = IconPlacement.LEADING,
                                variant = ButtonVariant.DESTRUCTIVE,
                                leadingIcon = R.drawable.ic_delete,
                                state = ComponentState.ENABLED,
                                onClick = { onDeleteClick() },
                            )
                        }
                        // The loader sits below the buttons and is composed only while isLoading
                        // is true. This is the same flag passed to blockInput on the sheet.
                        if (isLoading) {
                            IndeterministicLoader(Modifier.fillMaxWidth(), true)
                        }
                    }
                }
            }
        }
    }
}
