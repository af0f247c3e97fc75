/*
 * Renders a stateless form for adding a network, where every field value is read from
 * AddNetworkState and every edit is reported through a callback rather than stored here. The only
 * state the composable keeps is a remembered interaction source and a scroll state. The caller
 * must write each change back into formState, because visibility, selection and enabled flags are
 * all recomputed from it on recomposition. Network type 0 shows only the type selector, types 1 to
 * 6 reveal name, security, password and toggle fields, and type 1 also adds a duration section
 * below the padded field column.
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
import app.mynetwork.ButtonItem
import mynetwork.WpaNote
import app.model2.SecurityTypeList
import app.qos2.AddNetworkState
import app.res.dimens.StringIds
import resources.Strings
import ui.basic.PrimaryButton
import ui.basic.sectionBreakTitle
import altebex.TextInputFields
import ui.addnetwork.BandDropDownMenu
import ui.addnetwork.AddNetworkDropDownMenu
import ui.addnetwork.PasswordTextField
import ui.addnetwork.RadioButtonList
import ui.addnetwork.SelectedTypeDropDown
import ui.addnetwork.addNetworkTypeSubText
import addnetwork.durationInputFields
import ui.addnetwork.EnableDisableStatusView
import java.text.SimpleDateFormat

@Composable
fun AddNetworkUi(
    selectedColor: Long,
    networkTypes: List<String>,
    formState: AddNetworkState,
    onBackClick: () -> Unit,
    ssidValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    onBandTypeChanged: (String) -> Unit,
    onSecurityTypeChanged: (Int) -> Unit = { },
    onNetworkTypeChanged: (Int, Boolean) -> Unit,
    onIsolationToggled: (Boolean) -> Unit,
    onPrioritization: (Boolean) -> Unit,
    showPrioritization: Boolean = false,
    bandList: List<String>,
    selectedBand: String,
    securityTypeList: List<SecurityTypeList>,
    showIsolation: Boolean,
    onBandModeSelected: (Boolean) -> Unit ={ },
    onStartDateChanged: (String) -> Unit = { },
    onStartTimeChanged: (String) -> Unit = { },
    onEndDateChanged: (String) -> Unit = { },
    onEndTimeChanged: (String) -> Unit = { },
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    isIndefinite: Boolean,
    showWpaNote: Boolean,
    onTooltipClick: () -> Unit,
    onSaveClick: () -> Unit
) {
    // Read once here so the value can be passed to ButtonItem as its screen header.
    val newNetworkTitle = stringResource(id = Strings.new_network_title)
    // The focus manager and keyboard controller come from composition locals and are used only by
    // the background tap handler below.
    val customFocusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Remembered so the same interaction source survives recomposition; paired with indication =
    // null, a tap on empty background gives no ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The window insets padding keeps content clear of the status and navigation bars, and the
    // background click lets a tap outside any field dismiss input.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .background(Color.White)
            .clickable(interactionSource = interactionSource, indication = null) {
                customFocusManager.clearFocus()
                // The keyboard controller is nullable, so hiding is skipped when none is
                // available.
                keyboard?.hide()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The header and tooltip row sit in this outer column above the scrolling column, so they
        // stay fixed while the form scrolls.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The left button only forwards to onBackClick and the right one to onSaveClick; no
            // validation happens here before saving.
            PrimaryButton(
                selectedcolor = selectedColor,
                isAddNetwork = true,
                leftButtonText = stringResource(id = Strings.header_left_button),
                rightButtonText = stringResource(id = Strings.header_right_button),
                titleText = stringResource(id = Strings.header_title),
                subTitleText = stringResource(id = Strings.header_subtitle),
                onClickHandlerLeft = { onBackClick() },
                onClickHandlerRight = onSaveClick
            )
            // The tooltip row reports taps through onTooltipClick and carries accessibility
            // descriptions for its header and icon.
            ButtonItem(screenHeader = newNetworkTitle,
                contentDescriptionHeader= stringResource(id = Strings.tooltip_header_description),
                contentDescription = stringResource(id = Strings.tooltip_description),
                tooltipHandler = { onTooltipClick() }
            )

            // Everything below the header scrolls; fillMaxSize inside the outer column lets it
            // take the remaining height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {

                // The padded column holds the form fields; the duration section for type 1 sits
                // outside it and supplies its own padding.
                Column(
                    modifier = Modifier.padding(start = 16.dp, end = 18.dp),
                    verticalArrangement =Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                Spacer(modifier = Modifier.height(10.dp))
                addNetworkTypeSubText(
                    title =stringResource(id = Strings.network_type_intro_title),
                    subtitle = stringResource(id = Strings.network_type_intro_subtitle)
                )
                Spacer(modifier = Modifier.height(30.dp))

                // The displayed index is clamped, so types 4, 5 and 6 all show option 3 (for
                // example, networkType 5 shows index 3); a new choice reports both the index and a
                // smart QoS flag.
                SelectedTypeDropDown(
                    selectedOption = stringResource(id = Strings.network_type_label),
                    optionsList = networkTypes,
                    selectedIndex = if(formState.networkType > 3) 3 else formState.networkType, // types above 3 are shown as 3
                    onOptionSelected = { index: Int, isSmartQos: Boolean ->
                        onNetworkTypeChanged(index, isSmartQos)
                    },
                    contentDescriptionHeader = stringResource(id = Strings.network_type_dropdown_header_description),
                    contentDescription = stringResource(id = Strings.dropdown_description),
                )
                // With type 0 only the intro text and type selector are shown, and every field in
                // this block stays hidden.
                if (formState.networkType != 0) {
                    Spacer(modifier = Modifier.height(25.dp))
                    Box(
                        modifier = Modifier.padding(end = 18.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Types 1 and 2 get their own titles and 3 to 6 share one; any other
                        // non-zero value matches no branch and shows no subtitle text.
                        when (formState.networkType) {
                            1 -> addNetworkTypeSubText(
                                title = stringResource(id = Strings.network_type_1_title),
                                subtitle = stringResource(id = Strings.network_type_subtitle),
                            )

                            2 -> addNetworkTypeSubText(
                                title = stringResource(id = Strings.network_type_2_title),
                                subtitle = stringResource(id = Strings.network_type_subtitle),
                            )

                            3,4,5,6 -> addNetworkTypeSubText(
                                title = stringResource(id = Strings.network_type_other_title),
                                subtitle = stringResource(id = Strings.network_type_subtitle),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(25.dp))
                    // The name field starts from formState.ssid and passes every edit to
                    // ssidValidator, which is responsible for updating the state.
                    TextInputFields(
                        labelText = stringResource(id = Strings.network_name_label),
                        initialValue = formState.ssid,
                        onEvent = {
                            ssidValidator(it)
                        },
                        contentDescription = stringResource(id = Strings.network_name_description)
                    )

                    //Band Drop down
                     if (formState.networkType >= 3){
                         Spacer(modifier = Modifier.height(10.dp))
                         // The band selector appears only for types 3 and above; selectedBand is
                         // passed as a string through the selectedIndex parameter.
                         BandDropDownMenu(
                             selectedOption = stringResource(id = Strings.band_label),
                             optionsList = bandList,
                             selectedIndex = selectedBand,
                             onOptionSelected = {
                                 onBandTypeChanged(it)
                             },
                             enable = true,
                             contentDescriptionHeader = stringResource(id = Strings.band_header_description),
                             contentDescription =  stringResource(id = Strings.band_description)
                         )
                     }

                    Spacer(modifier = Modifier.height(20.dp))

                    // The selected security type is held as an int; the dropdown hands back a
                    // SecurityTypeList entry and only its value is forwarded.
                    AddNetworkDropDownMenu(
                        label = stringResource(id = Strings.security_type_label),
                        suggestions = securityTypeList,
                        selectedValue = formState.securityType,
                        onSelectionChange = { selectedSecurityType ->
                            onSecurityTypeChanged(selectedSecurityType.value)
                        },
                        enabled = true,
                        tag = stringResource(id = Strings.security_type_header_description),
                        iconTag = stringResource(id = Strings.dropdown_description),
                    )
                    // The WPA note needs showWpaNote, a network type of 3 or below, and a security
                    // type other than 5 or 6; for example type 2 with security 1 shows it, while
                    // type 4 never does.
                    Spacer(modifier = Modifier.height(10.dp))
                    //WPA Note
                    //Not showing the note for security types 5 and 6
                    if (showWpaNote && formState.networkType <= 3 && (formState.securityType != 5 && formState.securityType != 6)){
                        // The note text is looked up by matching value, and if no entry matches,
                        // the note is shown with a blank subtitle.
                        val securityForWpaNote =
                            securityTypeList.find { security -> security.value == formState.securityType }
                        WpaNote(
                            title = stringResource(id = StringIds.wpa_note_title),
                            subtitle = securityForWpaNote?.description ?: ""
                        )
                    }

                    // The password field appears only when the state enables it, and it always
                    // displays formState.wifiPassword, so edits appear only as the caller stores
                    // them after passwordValidator.
                    if (formState.isPasswordEnabled) {
                        Spacer(modifier = Modifier.height(25.dp))
                        PasswordTextField(
                            title = stringResource(id = Strings.password_title),
                            value = formState.wifiPassword,
                            onValueChanged = {
                                passwordValidator(it)
                            },
                            placeHolder = stringResource(id = Strings.password_placeholder),
                            contentDescription = stringResource(id = Strings.password_description)
                        )
                    }
                    // Prioritization is hidden for type 1, and for other types it also needs
                    // showPrioritization.
                    if (formState.networkType != 1) {
                        if (showPrioritization) {
                            Spacer(modifier = Modifier.height(25.dp))
                            // The switch can change only while isolation is on and the type is not
                            // 2; for example, type 3 with isolation on is enabled, while type 2
                            // stays disabled whatever isolation says.
                            EnableDisableStatusView(
                                title = stringResource(id = Strings.prioritization_title),
                                subtitle = if (formState.isSmartQos){
                                    stringResource(id = Strings.status_enabled)
                                }else{
                                    stringResource(id = Strings.status_disabled)
                                },
                                checked = formState.isSmartQos,
                                enabled = (formState.isIsolated && formState.networkType != 2),
                                switchText = stringResource(id = Strings.prioritization_description),
                                onSelect = {
                                    onPrioritization(it) }
                            )
                        }
                    }
                    // Isolation shows for every type except 1, and for type 1 only when
                    // showIsolation is set; whether it can be toggled comes from isIsolatedEnable.
                    if (formState.networkType != 1 || showIsolation) {
                        Spacer(modifier = Modifier.height(25.dp))
                        EnableDisableStatusView(
                            title = stringResource(id = Strings.isolation_title),
                            subtitle =  if (formState.isIsolated){
                                stringResource(id = Strings.status_enabled)
                            }else{
                                stringResource(id = Strings.status_disabled)
                            },
                            checked = formState.isIsolated,
                            enabled = formState.isIsolatedEnable,
                            switchText = stringResource(id = Strings.isolation_description),
                            onSelect = {
                                onIsolationToggled(it) }
                        )
                    }
                    // Trailing gap so the last toggle is not flush against the duration section or
                    // the end of the scroll area.
                    Spacer(modifier = Modifier.height(25.dp))
                }
                }

                // The duration section belongs only to type 1 and is placed in the scroll column,
                // outside the padded field column.
                if (formState.networkType == 1) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        sectionBreakTitle(stringResource(id = Strings.duration_title), stringResource(id = Strings.duration_subtitle))
                        // Both labels are resolved once because they serve as the option texts and
                        // also identify which option is selected.
                        val band1 = stringResource(id = Strings.duration_indefinite)
                        val band2= stringResource(id = Strings.duration_scheduled)
                        // With isIndefinite true the first option is selected, otherwise the
                        // second; a choice reports true only when the scheduled label was picked.
                        listOf(band1, band2).forEach { text ->
                            RadioButtonList(
                                text = text,
                                selected = if (formState.isIndefinite) text == band1 else text == band2,
                                onOptionSelected = { onBandModeSelected(it == band2) },
                                contentDescriptionHeader = stringResource(id = Strings.duration_option_description),
                                selectedColor = selectedColor
                            )
                        }
                        // Date and time inputs show only for a scheduled duration, laid out in a
                        // padded row with their parts spread apart.
                        if(!formState.isIndefinite){
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The inputs receive the four change callbacks, both display
                                // formats, the isIndefinite parameter rather than
                                // formState.isIndefinite, and the current values passed
                                // positionally as start date, end date, start time, then end time.
                                durationInputFields(onStartDateChanged= {
                                    onStartDateChanged(it)
                                }, onStartTimeChanged= {
                                    onStartTimeChanged(it)
                                }, onEndDateChanged= {
                                    onEndDateChanged(it)
                                }, onEndTimeChanged= {
                                    onEndTimeChanged(it)
                                }, displayDateFormat, displayTimeFormat, isIndefinite,
                                    formState.startDate, formState.endDate,
                                    formState.startTime, formState.endTime
                                )
                            }
                        }
                        // Bottom gap so the duration inputs do not end at the edge of the scroll
                        // area.
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}
