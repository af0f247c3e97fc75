package settingsui

import app.mynetwork.EditHeader
import app.mynetwork.Header
import app.settings.PasscodeViewModel
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily
import ui.basic.PasscodeInputField
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stateless composable that draws a passcode form from formState and sends each field's edits to
 * the matching callback. It holds no passcode text itself. A non-empty currentpasscodeVisible
 * selects the "change" mode: that title, plus an extra field for the current passcode. An empty
 * value selects the "set" mode with only the new and confirm fields.
 */
@Composable
fun SettingPasscodeUI(
    color: Long,
    visible: Boolean = true,
    formState: PasscodeViewModel.PasscodeFormState,
    currentpasscodeVisible: String,
    currentPasscodeValidator: (String) -> Unit,
    newPasscodeValidator: (String) -> Unit,
    confirmPasscodeValidator: (String) -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit
) {
    // Focus manager and keyboard controller are read during composition so the background click
    // lambda below can use them later.
    val focusManager = LocalFocusManager.current
    // This can be null when no software keyboard controller is available, which is why the hide
    // call below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // Remembered so the same interaction source survives recompositions of the column's
        // clickable modifier.
        val interactionSource = remember { MutableInteractionSource() }
        // Main content column
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null  // ✅ Disable ripple effect
                ) {
                    // Clearing focus first ends editing in whichever passcode field is focused, so
                    // a tap on empty space takes the user out of the form.
                    focusManager.clearFocus()
                    // Hiding is skipped silently when the controller is null.
                    keyboardController?.hide()
                }  // Clear focus when clicking anywhere
                .verticalScroll(rememberScrollState()),
        ) {
            Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {

                // saveColor goes through Compose's Color(Long), which reads the value as packed
                // ARGB, so 0xFF0000FF gives opaque blue. The test ids give UI tests stable handles
                // on the cancel and save actions.
                EditHeader(
                    cancel = stringResource(StringIds.cancel),
                    save = stringResource(StringIds.save),
                    saveColor = Color(color),
                    testCancelId = "passcodeCancel",
                    testSaveId = "passcodeSave",
                    onCancel = {
                        onBackClick()
                    },
                    onSave =  {
                        onSaveClick()
                    }
                )
            }
            Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {

                // The title uses the same emptiness check as the current-passcode field below, so
                // the heading and the visible fields always agree on the mode.
                Header(
                    title = stringResource(
                        if (currentpasscodeVisible.isNotEmpty()) {
                            // Chosen when currentpasscodeVisible is non-empty, for example "1234".
                            StringIds.changePasscode
                        } else {
                            // Chosen when currentpasscodeVisible is the empty string.
                            StringIds.setPasscode
                        }
                    ),
                    subtitle = "",
                    onClick = {}
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            Box(modifier = Modifier.fillMaxWidth().padding(start = 18.dp, end = 16.dp)){
                // Description text uses a resource colour and the app font, unlike the header
                // above.
                Text(
                    text = stringResource(StringIds.passcodeDescription),
                    style = TextStyle(
                        color = colorResource(ColorIds.descriptionText),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    )
                )
            }
            Spacer(modifier = Modifier.height(18.dp))

            // The current passcode field is only shown when a passcode already exists
            if(currentpasscodeVisible.isNotEmpty()) {
                // Right padding here is 20.dp, while the header rows use 16.dp.
                Box(modifier = Modifier.padding(start = 18.dp, end = 20.dp)) {

                    // Shows formState.currentPasscode and passes each edit to
                    // currentPasscodeValidator unchanged, so any checking or storing happens in
                    // the caller.
                    PasscodeInputField(
                        value = formState.currentPasscode,
                        label = stringResource(StringIds.currentPasscodeLabel),
                        testId = "currentPasscode",
                        onValueChange = { data -> currentPasscodeValidator(data) },
                        eyeIconId = "currentPasscodeEye"
                    )
                }
            }
            // This spacer sits outside the conditional block, so the 10.dp gap stays even when the
            // current-passcode field is hidden.
            Spacer(modifier = Modifier.height(10.dp))
            Box(modifier = Modifier.padding(start = 18.dp, end = 20.dp)) {

                // Bound to formState.newPasscode, and edits go to newPasscodeValidator.
                PasscodeInputField(
                    value = formState.newPasscode,
                    label = stringResource(StringIds.newPasscodeLabel),
                    testId = "newPasscode",
                    onValueChange = { data -> newPasscodeValidator(data) },
                    eyeIconId = "newPasscodeEye"
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Box(modifier = Modifier.padding(start = 18.dp, end = 20.dp)){

                // Bound to formState.confirmPasscode, and edits go to confirmPasscodeValidator.
                // Comparing it with the new passcode is left to the caller.
                PasscodeInputField(
                    value = formState.confirmPasscode,
                    label = stringResource(StringIds.confirmPasscodeLabel),
                    testId = "confirmPasscode",
                    onValueChange = { data -> confirmPasscodeValidator(data) },
                    eyeIconId = "confirmPasscodeEye"
                )
            }
        }
    }
}
