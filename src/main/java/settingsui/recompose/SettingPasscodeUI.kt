/*
 * Shows a full-height modal bottom sheet with a form for creating or changing a passcode. The
 * caller owns the form: values and error messages are read from formState, each keystroke goes to
 * that field's validator callback, and dismissal and saving go back through onBackClick and
 * onSaveClick. The only local state is the three eye-icon toggles. A non-empty
 * currentpasscodeVisible puts the sheet in change mode, which adds a current passcode field and
 * switches the title. showSwitch adds an on/off row above the fields.
 */
package settingsui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import button.AppButton
import app.compose.icon.ButtonIconType
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonStyle
import designsystem.R as DesignR
import header.HeaderActionType
import header.SheetHeader
import icon.IconType
import settingsrow.SettingsRowItem
import settingsui.R
import navigation.BackIconButton
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import app.ui.component.IconPlacement
import textfield.TextFieldStatus
import textfield.TextFieldType
import app.theme.AppDimens as AppStyle
import app.theme.LocalAppColors
import app.settings.PasscodeViewModel

/**
 * Apart from the eye-icon flags, this composable holds no state. Typed text shows up only after
 * the caller puts it back into formState and recomposes. enabled gates only the save callback, and
 * the switch parameters matter only when showSwitch is true.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun SettingPasscodeContent(
    color: Long,
    enabled: Boolean = true,
    formState: PasscodeViewModel.PasscodeFormState,
    currentpasscodeVisible: String,
    currentPasscodeValidator: (String) -> Unit,
    newPasscodeValidator: (String) -> Unit,
    confirmPasscodeValidator: (String) -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    showSwitch: Boolean = false,
    switchChecked: Boolean = false,
    onSwitchCheckChange: (Boolean) -> Unit = {},
) {
    // Each flag starts true and is flipped by its own field's trailing icon, which selects the
    // visibility on or off drawable. remember keeps the flags across recompositions. They go back
    // to true when the sheet leaves composition and is shown again.
    var isCurrentVisible by remember { mutableStateOf(true) }

    var isNewVisible by remember { mutableStateOf(true) }

    var isConfirmVisible by remember { mutableStateOf(true) }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // With skipPartiallyExpanded set, the sheet opens straight to full height and never stops at
    // the half-expanded position.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Every way out calls onBackClick: swipe or scrim dismissal, the drag-handle back button, and
    // the header close icon. The caller therefore has one hook for closing.
    ModalBottomSheet(
        onDismissRequest = { onBackClick() },
        modifier = Modifier
            .navigationBarsPadding()
            .semantics {
                // Exposes Compose test tags as Android resource ids so UI Automator style tests
                // can find the fields.
                testTagsAsResourceId = true
            }
            .padding(top = 40.dp)
            .wrapContentHeight()
            .imePadding(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = {
            BackIconButton { onBackClick() }
        }
    ) {
        // The form scrolls so that the lower fields and the save button can still be reached once
        // imePadding has shrunk the space above the keyboard.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .background(color = LocalAppColors.current.background)
                // Tapping outside the fields clears focus and hides the keyboard.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                ),
            verticalArrangement = Arrangement.Top
        ) {
            // The title uses the same non-empty test on currentpasscodeVisible as the
            // current-field block below. For example, "" gives the create title and two fields,
            // while any non-empty string gives the change title and three fields.
            SheetHeader(
                stringResource(
                    if (currentpasscodeVisible.isNotEmpty()) R.string.change_passcode else R.string.create_passcode
                ),
                actionType = HeaderActionType.ICON,
                actionIcon = DesignR.drawable.ic_close,
                actionIconTint = LocalAppColors.current.iconPrimary,
                onActionClick = { onBackClick() }
            )

            // This description sits outside the padded column and carries its own horizontal
            // padding, so it lines up with the fields.
            Text(
                text = stringResource(R.string.passcode_description),
                modifier = Modifier.padding(horizontal = AppStyle.horizontalPadding),
                style = TextStyle(
                    color = LocalAppColors.current.textPrimary,
                    fontSize = AppStyle.bodyTextSize,
                    fontWeight = FontWeight(AppStyle.bodyFontWeight),
                    fontFamily = AppStyle.fontFamily,
                    textAlign = TextAlign.Center
                )
            )

            // This inner column applies horizontal padding to the switch, fields and button, while
            // the header above stays full width.
            Column(
                modifier = Modifier.padding(horizontal = AppStyle.horizontalPadding),
                verticalArrangement = Arrangement.Top
            ) {

                Spacer(
                    modifier = Modifier.height(20.dp)
                )

                if (showSwitch) {
                    val switchTitle = stringResource(R.string.passcode_switch_title)
                    // The subtitle follows switchChecked, which comes from the caller. Toggling
                    // the row only calls onSwitchCheckChange, so the text and the checked state
                    // change only after the caller passes a new switchChecked.
                    val switchSubtitle = stringResource(
                        if (switchChecked) R.string.passcode_switch_on else R.string.passcode_switch_off
                    )
                    SettingsRowItem(
                        subtitle = switchSubtitle,
                        title = switchTitle,
                        iconType = IconType.NONE,
                        isChecked = switchChecked,
                        onCheckedChange = { onSwitchCheckChange(it) }
                    )
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                }

                // The current passcode field and its trailing spacer are added only in change
                // mode. That keeps the 20 dp gaps even whether two or three fields are shown.
                if (currentpasscodeVisible.isNotEmpty()) {
                    val currentLabel = stringResource(R.string.current_passcode)
                    // The field is marked as an error when asString of currentPasscodeError gives
                    // a non-empty string. When the error is null, errorMessage becomes the text
                    // "null" from toString on null, but isError is then false. For example, an
                    // error that renders "Too short" gives isError true with that message.
                    TextFieldFloatingLabel(
                        TextFieldConfig(
                            value = formState.currentPasscode,
                            state = FieldState.ENABLED,
                            type = TextFieldType.PASSWORD,
                            showLeadingIcon = true,
                            showTrailingIcon = true,
                            isError = !formState.currentPasscodeError?.asString().isNullOrEmpty(),
                            label = currentLabel,
                            errorMessage = formState.currentPasscodeError?.asString().toString(),
                            trailingIcon = if (isCurrentVisible) R.drawable.ic_visibility_on else R.drawable.ic_visibility_off,
                            leadingIcon = R.drawable.ic_passcode
                        ),
                        onValueChange = { currentPasscodeValidator(it) },
                        onFocusChange = {},
                        onTrailingIconClick = { isCurrentVisible = !isCurrentVisible }
                    )
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                }

                // The new passcode field is always shown. Its value, error and visibility icon
                // follow the same pattern as the current field, using newPasscode,
                // newPasscodeError and isNewVisible.
                val newLabel = stringResource(R.string.new_passcode)
                TextFieldFloatingLabel(
                    TextFieldConfig(
                        value = formState.newPasscode,
                        state = FieldState.ENABLED,
                        type = TextFieldType.PASSWORD,
                        showLeadingIcon = true,
                        showTrailingIcon = true,
                        isError = !formState.newPasscodeError?.asString().isNullOrEmpty(),
                        label = newLabel,
                        errorMessage = formState.newPasscodeError?.asString().toString(),
                        trailingIcon = if (isNewVisible) R.drawable.ic_visibility_on else R.drawable.ic_visibility_off,
                        leadingIcon = R.drawable.ic_passcode
                    ),
                    onValueChange = { newPasscodeValidator(it) },
                    onFocusChange = {},
                    onTrailingIconClick = { isNewVisible = !isNewVisible }
                )

                Spacer(
                    modifier = Modifier.height(20.dp)
                )

                val confirmLabel = stringResource(R.string.confirm_passcode)
                // The confirm field only shows confirmPasscode and its error. Any check that it
                // matches the new passcode has to happen in confirmPasscodeValidator or elsewhere
                // in the caller, because no fields are compared here.
                TextFieldFloatingLabel(
                    TextFieldConfig(
                        value = formState.confirmPasscode,
                        state = FieldState.ENABLED,
                        type = TextFieldType.PASSWORD,
                        showLeadingIcon = true,
                        showTrailingIcon = true,
                        isError = !formState.confirmPasscodeError?.asString().isNullOrEmpty(),
                        label = confirmLabel,
                        errorMessage = formState.confirmPasscodeError?.asString().toString(),
                        trailingIcon = if (isConfirmVisible) R.drawable.ic_visibility_on else R.drawable.ic_visibility_off,
                        leadingIcon = R.drawable.ic_passcode
                    ),
                    onValueChange = { confirmPasscodeValidator(it) },
                    onFocusChange = {},
                    onTrailingIconClick = { isConfirmVisible = !isConfirmVisible }
                )

                // This spacer separates the last field from the save button. The button below
                // ignores clicks when enabled is false, even though it is drawn in the enabled
                // state.
                Spacer(
                    modifier = Modifier.height(20.dp)
                )

                // Save stays enabled even while field errors are shown. Whether saving goes ahead
                // is left to enabled and onSaveClick.
                AppButton(
                    text = stringResource(R.string.save),
                    icon = IconPlacement.NONE,
                    type = ButtonStyle.PRIMARY,
                    state = ButtonState.ENABLED,
                    onClick = { if (enabled) onSaveClick() }
                )

                // The bottom spacer keeps the save button off the sheet's lower edge and above the
                // navigation bar padding when scrolled to the end.
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
            }
        }
    }
}
