/*
 * Builds the add-network form as one composable screen: a top bar, a scrollable middle column and,
 * pinned beneath it, an action button and an optional loader. uiState.networkType decides which
 * sections appear. Type 0 shows only the band picker. Any other type adds the name, password,
 * security, encryption and switch rows, and type 1 also adds the schedule section. The only shared
 * state is the start picker's recorded offset in xPosition and a local flag that asks for a
 * deferred scroll. A schedule radio sets that flag first, and the picker's next layout pass
 * consumes it.
 */
package networkui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.progress.TopBarLogoComposables
import app.button.SectionHeader
import app.button.SectionHeaderStyle
import app.ui.component.ButtonVariant as ComponentButtonVariant
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.services.state.ServiceState
import app.qos2.AddNetworkState
import app.model2.LabelItem
import app.model2.SecurityTypeList
import app.ui.loader.IndeterministicLoader
import app.compose.listitem.ListWithButton
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import divider.DividerType
import app.compose.listitem.ListItem
import app.compose.listitem.ListData
import listitem.ListContentType
import app.compose.listitem.ListControlType
import app.compose.listitem.ListFlag
import app.ui.radio.LabelledRadioButton
import app.ui.component.FullWidthButton
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import resources.Drawables
import resources.Strings
import app.strings.SharedStrings
import avatars.IconStyle
import ui.addnetwork.DropDownOption
import uikit.radiobutton.RadioButtonState
import floatingdropdown.FloatingDropDownLabel
import floatingdropdown.FloatingDropDownOption
import floatingdropdown.DropDownState
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.TextFieldType
import textfield.floating.FieldState
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders the add-network form purely from uiState and the flags passed in. Every edit goes out
 * through a callback; the only state written here is passwordVisible, xPosition and a pending
 * scroll flag for the schedule pickers.
 */
internal class AddNetworkDialogContent(
    private val showLogo: Boolean,
    private val logoEnabled: Boolean,
    private val title: String,
    private val scrollState: ScrollState,
    private val uiState: AddNetworkState,
    private val showLoader: Boolean,
    private val resetFlags: () -> Unit,
    private val onDismiss: () -> Unit,
    private val effectKey: String,
    private val dropDownOptions: List<DropDownOption>,
    private val showHelperText: Boolean,
    private val securityTypes: List<SecurityTypeList>,
    private val showOffline: Boolean,
    private val showWifiSwitch: Boolean,
    private val xPosition: MutableFloatState,
    private val bandLabels: List<LabelItem>,
    private val onBandSelected: (Int, Boolean) -> Unit,
    private val onSsidChange: (String) -> Unit,
    private val onPasswordChange: (String) -> Unit,
    private val passwordVisible: MutableState<Boolean>,
    private val onSelectLabel: (String) -> Unit,
    private val onSecurityTypeChange: (Int) -> Unit,
    private val onEnableToggle: (Boolean) -> Unit,
    private val onToggleExpanded: (Boolean) -> Unit,
    private val onScheduleChange: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val dateFormat: SimpleDateFormat,
    private val timeFormat: SimpleDateFormat,
    private val onStartDateChange: (String) -> Unit,
    private val onStartTimeChange: (String) -> Unit,
    private val isEditable: Boolean,
    private val onEndDateChange: (String) -> Unit,
    private val onEndTimeChange: (String) -> Unit,
    private val buttonLabel: String,
    private val onButtonClick: () -> Unit
) {
    // Reads every input from the constructor fields at call time, so the caller must build a new
    // instance (or recompose with new fields) for changes in uiState or the flags to show up.
    @Composable
    operator fun invoke() {

        // The outer column fills the screen, and the inner scrolling column takes weight(1f), so
        // whatever follows it (button, loader) stays below the scrolled area instead of scrolling
        // with it.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // The logo bar is drawn only when showLogo is true; logoEnabled is passed through
            // unchanged as showHeaderLogo.
            if (showLogo) {
                TopBarLogoComposables.drawTopBarLogo(showHeaderLogo = logoEnabled)
            }
            // The top bar icon calls resetFlags before onDismiss, so the caller's flags are
            // cleared before the dismiss callback runs.
            CenterAlignedTopBar.drawTopBar(
                title = title,
                buttonVariant = ButtonVariant.ICON,
                icon = DrawableIds.top_bar_icon,
                onIconClick = {
                    resetFlags()
                    onDismiss()
                },
            )
            /**Main content area (scrollable)*/
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top
            ) {

                // Fixed 24.dp gap between the top bar and the band section.
                Spacer(modifier = Modifier.height(24.dp))

                Column(
                    modifier = Modifier.padding(horizontal = AppDimens.screenPadding, vertical = AppDimens.screenPadding),
                    verticalArrangement = Arrangement.Top
                ) {

                    // Clamps the type used for the band lookup: any networkType of 4 or more is
                    // looked up as 3, and lower values pass unchanged. For example, networkType 5
                    // selects the bandLabels entry whose count is 3.
                    var networkTypeLabel = uiState.networkType

                    if(uiState.networkType >= 4){
                        networkTypeLabel = 3
                    }

                    // Falls back to the placeholder string when no bandLabels entry has a matching
                    // count; if several match, the first one wins.
                    val labelBand = bandLabels.firstOrNull { it.count == networkTypeLabel }?.label
                        ?: stringResource(Strings.band_placeholder)

                    // Options are built from each label and its isSelected flag. A picked option
                    // is matched back to bandLabels by its text, so with duplicate labels the
                    // first entry with that text is reported.
                    FloatingDropDownLabel.floatingDropDown(
                        text = labelBand,
                        label = stringResource(Strings.band_label),
                        state = DropDownState.ENABLE,
                        options = bandLabels.map { FloatingDropDownOption(it.label,it.isSelected) },
                        textColor = LocalAppColors.current.textPrimary,
                        onOptionSelected = { option ->
                            bandLabels.firstOrNull { it.label == option.text }?.let {
                                // Sends the matched entry's count and isSelected as they are now;
                                // the selected state shown here changes only when new bandLabels
                                // arrive.
                                onBandSelected(it.count, it.isSelected)
                            }
                        },
                    )

                    // A band constraint note exists only for types 1 and 2; every other type
                    // yields an empty string, which the isNotEmpty check below treats as no note.
                    val constraintView = when (uiState.networkType) {
                        1 -> stringResource(Strings.band_constraint_first)
                        2 -> stringResource(Strings.band_constraint_second)
                        else -> ""
                    }

                    if (constraintView.isNotEmpty()) {
                        Text(
                            text = constraintView,
                            modifier = Modifier.padding(
                                start = AppDimens.screenPadding,
                                top = AppDimens.topPadding,
                                end = AppDimens.screenPadding
                            ),
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppDimens.fontSize,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                fontFamily = AppDimens.fontFamily
                            )
                        )
                    }
                }


                // Everything from the network name down to the isolation switch depends on this
                // check, as does the bottom button further down. Type 0 therefore renders only the
                // band picker and the top bar.
                if(uiState.networkType != 0){

                    // A Spacer sized only by padding: the top padding gives it its height.
                    Spacer(modifier = Modifier.padding(top = AppDimens.sectionSpacing))

                    Box(modifier = Modifier.padding(start = AppDimens.screenPadding, end = AppDimens.screenPadding)) {
                        // The error state and the message come from the same ssidError text; any
                        // non-empty text marks the field as in error and is shown as the message.
                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                value = uiState.ssid,
                                state = FieldState.ENABLED,
                                type = TextFieldType.NAME,
                                isError = uiState.ssidError.asString().length > 0,
                                label = stringResource(Strings.network_name_label),
                                errorMessage = uiState.ssidError.asString().toString()
                            ),
                            onValueChange = onSsidChange
                        )
                    }

                    // The password field is composed only when uiState.isPasswordEnabled is true;
                    // otherwise its spacer is skipped too.
                    if (uiState.isPasswordEnabled) {
                        Spacer(modifier = Modifier.padding(top = AppDimens.sectionSpacing))

                        Box(modifier = Modifier.padding(start = AppDimens.screenPadding, end = AppDimens.screenPadding)) {
                            // The trailing icon follows passwordVisible. Tapping it flips that
                            // shared MutableState directly, which is the only write to it here,
                            // and does not call onPasswordChange.
                            TextFieldFloatingLabel(
                                config = TextFieldConfig(
                                    value = uiState.wifiPassword,
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.PASSWORD,
                                    showTrailingIcon = true,
                                    isError = uiState.wifiPasswordError.asString().length > 0,
                                    label = stringResource(SharedStrings.password_label),
                                    errorMessage = uiState.wifiPasswordError.asString().toString(),
                                    trailingIcon = if (passwordVisible.value) {
                                        Drawables.password_visible_icon
                                    } else {
                                        Drawables.password_hidden_icon
                                    },
                                    trailingIconTint = LocalAppColors.current.hintColor
                                ),
                                onValueChange = onPasswordChange,
                                onTrailingIconClick = { passwordVisible.value = !passwordVisible.value }
                            )
                        }
                    }

                    /**Security Type dropdown*/
                    if(uiState.networkType >= 3) {

                        /** re-select the label when it changes */
                        LaunchedEffect(key1 = effectKey) {
                            // Runs on first composition and again whenever effectKey changes. It
                            // reports effectKey through onSelectLabel only if some option in
                            // dropDownOptions has exactly that name.
                            if (dropDownOptions.any { it.name == effectKey }) {
                                onSelectLabel(effectKey)
                            }
                        }

                        /** updated Security Type when options change */
                        LaunchedEffect(key1 = dropDownOptions) {
                            // Keyed on the options list, so it reruns when a list that is not
                            // equal to the previous one arrives. Both effects start on first
                            // composition, so onSelectLabel can receive the same key twice at
                            // startup.
                            if (dropDownOptions.any { it.name == effectKey }) {
                                onSelectLabel(effectKey)
                            }
                        }

                        Spacer(modifier = Modifier.padding(top = AppDimens.sectionSpacing))

                        /** Security Type dropdown*/
                        Box(modifier = Modifier.padding(start = AppDimens.screenPadding, end = AppDimens.screenPadding)) {
                            // The shown text is effectKey itself rather than a lookup in the
                            // options, and a picked option's text is forwarded unchanged. Each
                            // option's second value comes from isSelectable.
                            FloatingDropDownLabel.floatingDropDown(
                                text = effectKey,
                                label = stringResource(Strings.security_type_label),
                                state = DropDownState.ENABLE,
                                options = dropDownOptions.map { FloatingDropDownOption(it.name, it.isSelectable) },
                                textColor = LocalAppColors.current.textPrimary,
                                onOptionSelected = { option ->
                                    onSelectLabel(option.text)
                                },
                            )
                        }
                    }

                    Spacer(modifier = Modifier.padding(top = AppDimens.sectionSpacing))

                    /**Encryption dropdown*/
                    Box(modifier = Modifier.padding(start = AppDimens.screenPadding, end = AppDimens.screenPadding)) {
                        // Resolves the shown encryption text by matching uiState.securityType
                        // against each entry's value; with no match the field is blank.
                        val encryptionText = securityTypes.find { it.value == uiState.securityType }?.description ?: ""

                        // The options are plain descriptions, so a pick is mapped back by
                        // description text. If two entries share a description, the first one's
                        // value is sent, and a text with no match sends nothing.
                        FloatingDropDownLabel.floatingStringDropDown(
                            text = encryptionText,
                            label = stringResource(Strings.encryption_label),
                            state = DropDownState.ENABLE,
                            options = securityTypes.map { it.description },
                            textColor = LocalAppColors.current.textPrimary,
                            onOptionSelected = { description ->
                                securityTypes.find { it.description == description }?.let {
                                    onSecurityTypeChange(it.value)
                                }
                            },
                        )
                    }

                    // The helper line needs showHelperText, a networkType of 3 or less, and a
                    // securityType other than 5 or 6. For example, type 2 with securityType 1
                    // shows it, while type 4 never does.
                    if (showHelperText) {

                        if (uiState.networkType <= 3 && uiState.securityType != 5 && uiState.securityType != 6
                        ) {
                            Spacer(modifier = Modifier.height(10.dp))

                            // Substitutes the current encryption description into the format
                            // resource using the default locale. When no security type matches, an
                            // empty description is inserted.
                            val helperText = String.format(
                                stringResource(StringIds.security_helper_format),
                                securityTypes.find { it.value == uiState.securityType }?.description ?: ""
                            )
                            Text(
                                text = helperText,
                                modifier = Modifier.padding(
                                    start = AppDimens.screenPadding,
                                    end = AppDimens.screenPadding
                                ),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppDimens.fontSize,
                                    fontWeight = FontWeight(AppDimens.fontWeight),
                                    fontFamily = AppDimens.fontFamily
                                )
                            )
                        }
                    }

                    // The Smart QoS row is skipped for type 1 and whenever showOffline is false.
                    if (uiState.networkType != 1 && showOffline) {

                        Spacer(modifier = Modifier.padding(top = AppDimens.sectionSpacing))

                        val title = stringResource(Strings.smart_qos_title)
                        // Type 2 always gets DISABLE. Other types follow isIsolated, so for type 3
                        // with isolation off the status is DISABLE, and turning isolation on
                        // changes it to ENABLE on the next uiState.
                        val state = if(uiState.networkType == 2){
                            ServiceState.DISABLE
                        }else{
                            if (uiState.isIsolated) ServiceState.ENABLE else ServiceState.DISABLE
                        }
                        val toggleButton = uiState.smartQos
                        // The caption follows smartQos, the same value passed as the switch's on
                        // state.
                        val subtitle = if(uiState.smartQos) stringResource(Strings.switch_on_caption) else stringResource(Strings.switch_off_caption)

                        // The change callback ignores the switch's reported value and sends the
                        // negation of uiState.smartQos, so the result depends on the state
                        // captured at this composition.
                        ListItem(
                            listData = ListData(
                                caption = subtitle,
                                label = title,
                                status = IconStyle.OFFLINE,
                                isSwitchButtonEnable = toggleButton,
                                onSwitchButtonCheckChange = {
                                    onEnableToggle(!uiState.smartQos)
                                },
                                switchToggleStatus = state
                            ),
                            contentType = ContentType2.TEXT,
                            leadingType = ItemLeadingType.SWITCH,
                            captionMode = CaptionMode.TRUE
                        )

                    }

                    // For non-zero types other than 1 this row always shows; for type 1 it shows
                    // only when showWifiSwitch is true.
                    if (uiState.networkType != 1 || showWifiSwitch) {

                        Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

                        val title = stringResource(Strings.isolation_title)
                        val toggleButton = uiState.isIsolated
                        // The status comes from isIsolatedEnable alone, independent of
                        // networkType, unlike the Smart QoS row above.
                        val state = if (uiState.isIsolatedEnable) ServiceState.ENABLE else ServiceState.DISABLE
                        val subtitle = if(uiState.isIsolated) stringResource(Strings.switch_on_caption) else stringResource(Strings.switch_off_caption)

                        // Like the Smart QoS row, the callback sends the negation of
                        // uiState.isIsolated through onToggleExpanded instead of the switch's own
                        // value.
                        ListItem(
                            listData = ListData(
                                caption = subtitle,
                                label = title,
                                status = IconStyle.OFFLINE,
                                isSwitchButtonEnable = toggleButton,
                                onSwitchButtonCheckChange = {
                                    onToggleExpanded(!uiState.isIsolated)
                                },
                                switchToggleStatus = state
                            ),
                            contentType = ContentType2.TEXT,
                            leadingType = ItemLeadingType.SWITCH,
                            captionMode = CaptionMode.TRUE
                        )
                    }

                }

                /** Schedule section */
                if (uiState.networkType == 1) {
                    // Remembered inside the type 1 branch, so the flag is discarded whenever the
                    // schedule section leaves composition and starts false when it returns.
                    val scrollOnPlace = remember { mutableStateOf(false) }

                    Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

                    SectionHeader(
                        title = stringResource(Strings.schedule_header),
                        dividerStyle = DividerType.PADDED_THIN
                    )

                    Column(
                        modifier = Modifier.padding(horizontal = AppDimens.screenPadding),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The whole row is clickable with no visual indication, and it sends the
                        // same onScheduleChange(true) as the radio's own callback, so tapping the
                        // label or the button has one effect.
                        Box(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onScheduleChange(true)
                            }
                        ) {
                            // The radio's enabled parameter is given uiState.isIndefinite, while
                            // radioState stays ENABLED in every case.
                            LabelledRadioButton(
                                label = stringResource(Strings.always_on_option),
                                showSecondary = false,
                                showIcon = false,
                                radioState = RadioButtonState.ENABLED,
                                enabled = uiState.isIndefinite,
                                onCheckedChange = {
                                    onScheduleChange(true)
                                }
                            )
                        }

                        Spacer(modifier = Modifier.padding(top = AppDimens.screenPadding))

                        // The row click and the radio callback below run the same schedule logic.
                        Box(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onScheduleChange(false)
                                // Scrolls to the offset last recorded by onGloballyPositioned on
                                // the start picker. That value is only updated while the pickers
                                // are composed, so when they are not yet shown the scroll waits
                                // until the start picker is first positioned. positionInParent is
                                // relative to the scrolling column, so it is already a scroll
                                // offset in pixels. For example, 812.6 becomes 812.
                                if (uiState.isIndefinite) scrollOnPlace.value = true
                                else scope.launch { scrollState.animateScrollTo(xPosition.floatValue.toInt()) }
                            }
                        ) {
                            // The uiState read in this callback is the one captured at
                            // composition, and onScheduleChange(false) does not change it.
                            // isIndefinite still true therefore means the pickers are not composed
                            // yet, so the scroll is deferred through the flag instead of using a
                            // stale offset.
                            LabelledRadioButton(
                                label = stringResource(Strings.scheduled_option),
                                showSecondary = false,
                                showIcon = false,
                                radioState = RadioButtonState.ENABLED,
                                enabled = !uiState.isIndefinite,
                                onCheckedChange = {
                                    onScheduleChange(false)
                                    if (uiState.isIndefinite) scrollOnPlace.value = true
                                    else scope.launch { scrollState.animateScrollTo(xPosition.floatValue.toInt()) }
                                }
                            )
                        }

                        // Gap after the second radio row, before the pickers.
                        Spacer(modifier = Modifier.padding(top = AppDimens.screenPadding))
                    }

                    // The pickers, and with them the offset tracking, exist only while the
                    // schedule is not indefinite.
                    if (!uiState.isIndefinite) {
                        /** remembers where the schedule pickers start so they can be scrolled into view */
                        Box(
                            modifier = Modifier
                                .padding(horizontal = AppDimens.screenPadding, vertical = AppDimens.screenPadding)
                                .onGloballyPositioned {
                                    // Overwrites xPosition on every layout pass of the start
                                    // picker box, with y relative to the scrolling column.
                                    xPosition.floatValue = it.positionInParent().y
                                    // Clearing the flag before launching means one request gives
                                    // one scroll; later layout passes only refresh the offset.
                                    if (scrollOnPlace.value) {
                                        scrollOnPlace.value = false
                                        scope.launch { scrollState.animateScrollTo(xPosition.floatValue.toInt()) }
                                    }
                                }
                        ) {
                            // The start picker reports through onStartDateChange and
                            // onStartTimeChange and shows uiState.startDate and startTime with the
                            // given formats; is24Hour is given isEditable.
                            ListWithButton(
                                label = stringResource(Strings.start_label),
                                displayDateFormat = dateFormat,
                                displayTimeFormat = timeFormat,
                                onDateSelected = onStartDateChange,
                                onTimeSelected = onStartTimeChange,
                                date = uiState.startDate,
                                time = uiState.startTime,
                                is24Hour = isEditable
                            )
                        }

                        // The start error line is composed only when startTimeError has text, and
                        // it is drawn in the error color at the small font size.
                        if (uiState.startTimeError.asString().length > 0) {
                            Box(modifier = Modifier.padding(horizontal = AppDimens.screenPadding)) {
                                Text(
                                    text = uiState.startTimeError.asString().ifEmpty { "" },
                                    style = TextStyle(
                                        color = LocalAppColors.current.errorColor,
                                        fontSize = AppDimens.smallFontSize,
                                        fontWeight = FontWeight(AppDimens.fontWeight),
                                        fontFamily = AppDimens.fontFamily,
                                        lineHeight = 17.6.sp
                                    )
                                )
                            }
                        }

                        // The end picker has no position tracking; every schedule scroll targets
                        // the start picker's offset.
                        Box(
                            modifier = Modifier.padding(horizontal = AppDimens.screenPadding, vertical = AppDimens.screenPadding)
                        ) {
                            ListWithButton(
                                label = stringResource(Strings.end_label),
                                displayDateFormat = dateFormat,
                                displayTimeFormat = timeFormat,
                                onDateSelected = onEndDateChange,
                                onTimeSelected = onEndTimeChange,
                                date = uiState.endDate,
                                time = uiState.endTime,
                                is24Hour = isEditable
                            )
                        }

                        // Same rule as the start error. The spacer below sits inside this branch,
                        // so the extra bottom gap appears only while an end error is shown.
                        if (uiState.endTimeError.asString().length > 0) {
                            Box(modifier = Modifier.padding(horizontal = AppDimens.screenPadding)) {
                                Text(
                                    text = uiState.endTimeError.asString().ifEmpty { "" },
                                    style = TextStyle(
                                        color = LocalAppColors.current.errorColor,
                                        fontSize = AppDimens.smallFontSize,
                                        fontWeight = FontWeight(AppDimens.fontWeight),
                                        fontFamily = AppDimens.fontFamily,
                                        lineHeight = 17.6.sp
                                    )
                                )
                            }

                            Spacer(modifier = Modifier.padding(top = AppDimens.screenPadding))
                        }
                    }
                }
            }

            // The action button sits outside the scrolling column, so it stays visible; like the
            // form fields, it is absent for type 0.
            if (uiState.networkType != 0) {
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                    // Computed at composition from the name and password errors only. If either
                    // has text, a click does nothing, even though the button is always drawn with
                    // ComponentState.ENABLED.
                    val noErrors = uiState.ssidError.asString().isNullOrEmpty() &&
                        uiState.wifiPasswordError.asString().isNullOrEmpty()

                    FullWidthButton(
                        text = buttonLabel,
                        iconPlacement = IconPlacement.NONE,
                        variant = ComponentButtonVariant.PRIMARY,
                        state = ComponentState.ENABLED,
                        onClick = {
                            if (noErrors) onButtonClick()
                        }
                    )
                }
            }

            // The loader is the last child of the outer column, below the button, and is composed
            // only while showLoader is true.
            if (showLoader) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    }
}
