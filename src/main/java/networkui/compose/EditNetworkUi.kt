/*
 * Renders a full-screen form for editing an existing network entry. The form is driven entirely by
 * an EditNetworkFormState and a set of callbacks, and it keeps no form values of its own. Each
 * edit is reported through a callback, and the screen redraws from whatever formState the caller
 * passes back. A fixed header with cancel and save sits above a scrolling body, whose sections
 * appear or hide according to formState.networkType, formState.securityType and the show flags.
 * For type 1 the body adds a choice between an indefinite schedule and a date and time range, and
 * a delete button always ends the list.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.SecurityTypeList
import app.mynetwork.EditHeader
import androidx.compose.material3.Text
import app.mynetwork.WpaNote
import app.qos2.EditNetworkFormState
import app.res.dimens.StringIds
import resources.Strings
import ui.addnetwork.AddNetWorkHeaderText
import ui.addnetwork.AddNetworkDropDownMenu
import ui.addnetwork.PasswordTextField
import ui.addnetwork.RadioButtonList
import ui.addnetwork.TextInputFields
import ui.addnetwork.addNetworkTypeSubText
import ui.addnetwork.durationInputFields
import ui.addnetwork.editNetworkTypeText
import ui.addnetwork.EnableDisableStatusView
import ui.basic.DeleteButton
import java.text.SimpleDateFormat

/**
 * The color Long is turned into a Compose Color through Color(color) for the header and the radio
 * buttons. Several callbacks default to no-ops, so callers that never show those controls can
 * leave them out. The date and time formats and is24Hour only reach the duration fields.
 */
@Composable
fun EditNetworkUi(
    color: Long,
    formState: EditNetworkFormState,
    selectedNetworkType: String,
    securityTypeList: List<SecurityTypeList>,
    onSecurityTypeChanged: (Int) -> Unit = {},
    onRadioChanged: (Boolean) -> Unit = {},
    onPrioritization: (Boolean) -> Unit,
    onIsolationToggled: (Boolean) -> Unit,
    ssidValidator: (String) -> Unit,
    showIsolation: Boolean,
    showPrioritization: Boolean = false,
    passwordValidator: (String) -> Unit,
    onStartDateChanged: (String) -> Unit = {},
    onStartTimeChanged: (String) -> Unit = {},
    onEndDateChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    onDeleteClick: () -> Unit,
    is24Hour: Boolean,
    showSecurityDescription: Boolean
) {
    val focusManager = LocalFocusManager.current
    // The keyboard controller can be null, which is why the tap handler below hides it with a safe
    // call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Setting indication to null removes the ripple from the whole-screen tap. The interaction
    // source is remembered so the same instance is kept across recompositions.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color.White)
            // Tapping outside the inputs clears focus and hides the keyboard
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            )
    ) {
        // The outer column has two parts: a header column that does not scroll and a body column
        // that does. Because of this split, the header with its cancel and save actions stays
        // visible while the fields scroll beneath it.
        Column(
            modifier = Modifier, verticalArrangement = Arrangement.Top
        ) {
            Column(modifier = Modifier.padding(start = 16.dp, end = 18.dp), verticalArrangement = Arrangement.Top) {
                EditHeader(
                    stringResource(Strings.i0), stringResource(Strings.C5),
                    Color(color), stringResource(Strings.k0), stringResource(Strings.B5), onCancel = onBackClick,
                    onSave = onSaveClick
                )
                AddNetWorkHeaderText(stringResource(Strings.q1), testId = stringResource(Strings.s))
                Spacer(modifier = Modifier.height(10.dp))
            }
            // The body fills the remaining height and scrolls vertically. Its scroll state is
            // remembered, so the scroll position survives recomposition when formState changes.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                Column(modifier = Modifier.padding(start = 16.dp, end = 18.dp), verticalArrangement = Arrangement.Top) {
                    addNetworkTypeSubText(stringResource(Strings.R5), stringResource(Strings.r))
                    Spacer(modifier = Modifier.height(30.dp))
                    editNetworkTypeText(stringResource(Strings.W5), selectedNetworkType, stringResource(Strings.K8))
                    Spacer(modifier = Modifier.height(25.dp))
                    Box(
                        modifier = Modifier.padding(end = 18.dp)
                    ) {
                        // Only the subtitle text differs between the branches. Type 1 and type 2
                        // each get their own string, and every other value falls to the else
                        // branch, including 0 and anything 3 or above.
                        when (formState.networkType) {
                            1 -> {
                                addNetworkTypeSubText(stringResource(Strings.v3), stringResource(Strings.B3))
                            }

                            2 -> {
                                addNetworkTypeSubText(stringResource(Strings.w3), stringResource(Strings.B3))
                            }

                            else -> {
                                addNetworkTypeSubText(stringResource(Strings.x3), stringResource(Strings.B3))
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(25.dp))
                    TextInputFields(
                        stringResource(Strings.E3),
                        formState.ssid, ssidValidator, stringResource(Strings.l),
                    )
                    // The band row appears only for network types of 3 and above. For example,
                    // type 3 shows it and type 2 does not.
                    if (formState.networkType >= 3) {
                        Spacer(modifier = Modifier.height(10.dp))
                        editNetworkTypeText(stringResource(Strings.U), formState.bandType, stringResource(Strings.S))
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The dropdown reports the whole selected SecurityTypeList item, but only its
                    // integer value is forwarded to onSecurityTypeChanged.
                    AddNetworkDropDownMenu(
                        stringResource(Strings.B1),
                        securityTypeList,
                        formState.securityType,
                        onSelectionChange = { selectedSecurityType ->
                            onSecurityTypeChanged(selectedSecurityType.value)
                        },
                        enabled = true,
                        stringResource(Strings.i),
                        stringResource(Strings.I8)
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    // All four conditions must hold for the note to appear. For example, type 3
                    // with security type 2 and the flag set shows the note, while type 4, or
                    // security type 5 or 6, never does. The description is found by matching value
                    // against formState.securityType. If no entry matches, an empty string is
                    // shown.
                    if (showSecurityDescription && formState.networkType <= 3 &&
                        formState.securityType != 5 &&
                        formState.securityType != 6
                    ) {
                        WpaNote(
                            stringResource(StringIds.D3),
                            securityTypeList.find { it.value == formState.securityType }?.description ?: ""
                        )
                    }
                    // The password field appears only while isPasswordEnabled is true. Its entered
                    // text goes back through passwordValidator.
                    if (formState.isPasswordEnabled) {
                        Spacer(modifier = Modifier.height(25.dp))
                        PasswordTextField(
                            stringResource(Strings.C8),
                            formState.wifiPassword, false, passwordValidator, stringResource(Strings.m),
                            stringResource(Strings.k)
                        )
                    }
                    // The prioritization row needs both a non-1 network type and
                    // showPrioritization. For type 2 its fourth argument is false. For any other
                    // type, that argument comes from formState.isolated.
                    if (formState.networkType != 1 && showPrioritization) {
                        Spacer(modifier = Modifier.height(25.dp))
                        EnableDisableStatusView(
                            stringResource(Strings.D4),
                            stringResource(if (formState.smartQos) Strings.f4 else Strings.c4),
                            formState.smartQos,
                            if (formState.networkType == 2) false
                            else formState.isolated, stringResource(Strings.C4), onPrioritization
                        )
                    }
                    // This condition uses or, unlike the prioritization row. The isolation row
                    // therefore shows for every type other than 1, and for type 1 only when
                    // showIsolation is true. For example, type 2 with showIsolation false still
                    // shows it.
                    if (formState.networkType != 1 || showIsolation) {
                        Spacer(modifier = Modifier.height(25.dp))
                        EnableDisableStatusView(
                            stringResource(Strings.z2),
                            stringResource(if (formState.isolated) Strings.f4 else Strings.c4),
                            formState.isolated,
                            formState.isIsolatedEnable, stringResource(Strings.L4), onIsolationToggled
                        )
                    }
                }
                Spacer(modifier = Modifier.height(25.dp))
                // The schedule section belongs to type 1 only. It sits outside the padded column,
                // so it has its own layout and padding.
                if (formState.networkType == 1) {
                    Column(verticalArrangement = Arrangement.Top) {
                        Text(stringResource(Strings.h1))
                        val duration1 = stringResource(Strings.D1)
                        val duration2 = stringResource(Strings.y0)
                        val scheduleOptions = listOf(duration1, duration2)
                        // Selection is derived from isIndefinite. True selects the first label and
                        // false selects the second. A click sends onRadioChanged whether the value
                        // RadioButtonList passes equals the second label, so true means the range
                        // option was chosen. Both choices rest on comparing the resolved label
                        // strings.
                        scheduleOptions.forEach { selection ->
                            val isSelected = if (formState.isIndefinite)
                                selection == duration1
                            else
                                selection == duration2
                            RadioButtonList(
                                selection,
                                isSelected,
                                onClick = { onRadioChanged(it == duration2) },
                                stringResource(Strings.j),
                                Color(color)
                            )
                        }
                        // The date and time inputs appear only when the schedule is not
                        // indefinite. They receive the current start and end values with the
                        // display formats, and they report each change through its own callback.
                        if (!formState.isIndefinite) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                durationInputFields(
                                    onStartDateChanged,
                                    onStartTimeChanged,
                                    onEndDateChanged,
                                    onEndTimeChanged,
                                    displayDateFormat,
                                    displayTimeFormat,
                                    is24Hour,
                                    formState.startDate,
                                    formState.endDate,
                                    formState.startTime,
                                    formState.endTime
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(40.dp))
                    }
                }
                // The delete button sits at the end of the scrolling body and is shown for every
                // network type.
                Box(modifier = Modifier.padding(start = 16.dp, end = 18.dp)) {
                    DeleteButton(stringResource(Strings.I0), stringResource(Strings.p1), onDeleteClick)
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
