/*
 * Builds a Compose sign-up screen: a scrolling form over a painted background that passes each
 * field edit, location choice and button press to callbacks from the caller, plus a terms or
 * privacy dialog. Field values are read only from formState and selectedItem, so an edit shows up
 * only after the caller feeds the updated state back in. Dialog state lives inside the screen as
 * two remembered values, a key and a visibility flag. The terms and privacy links set the key and
 * then the flag, and the block after the layout reads both to choose which dialog to draw.
 */
package app.login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.login.SignUpFormState
import res.R
import app.splash.AppNameText
import ui.basic.BasicTextInput
import ui.basic.InputFields
import ui.basic.PasswordInputField
import ui.basic.TermsAndConditionsScreen
import ui.basic.WelcomeText
import ui.basic.WhiteBorderButton
import ui.basic.CenteredText
import ui.basic.DropDownMenu
import ui.basic.PageTitleText
import dialog.ThemedAlertDialog
import ui.basic.whiteButton

/**
 * Shows privacyUrl as the plain message text of a ThemedAlertDialog. Both the close button and
 * dismissing the dialog call onDismiss, so they behave the same way.
 */
@Composable
fun PrivacyPolicyAlertDialog(
    privacyUrl: String,
    onDismiss: () -> Unit
) {
    ThemedAlertDialog(
        title = stringResource(R.string.privacy_policy_title),
        message = privacyUrl,
        buttonText = stringResource(R.string.close),
        color = Color.Unspecified,
        onConfirm = onDismiss,
        onDismiss = onDismiss
    )
}

/**
 * Holds no form state of its own. Each validator is passed straight in as a field's onValueChange,
 * so a keystroke only appears once the caller updates formState. The only local state is the
 * dialog state.
 */
@Composable
fun SignUpUi(
    backgroundColor: Color = colorResource(id = R.color.page_background),
    appName: String = "",
    selectedItem:String,
    formState: SignUpFormState,
    termsText: String,
    privacyUrl: String ,
    emailValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    firstNameValidator: (String) -> Unit,
    lastNameValidator: (String) -> Unit,
    termsCheckedValidator:(String)->Unit,
    onLocationChanged: (String) -> Unit,
    onSignUpClick: () -> Unit,
    onLocationInfoClick: () -> Unit,
    onLoginClick: () -> Unit,
) {

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val checkedState = remember { mutableStateOf(false) }
    // Both values are remembered, so they survive recomposition. The key starts empty, which
    // matches neither branch of the dialog when block, so no dialog can appear before a link is
    // clicked.
    val dialogVisibleState = remember { mutableStateOf(false) }
    val dialogKeyState = remember { mutableStateOf("") }

    // Writes the key before setting visibility. Both are state writes in one click handler, so the
    // next recomposition sees the new key together with visible set to true.
    val onTermsClick = {
        updateDialogKey(dialogKeyState, "TERMS")
        updateDialogVisible(dialogVisibleState, true)
    }

    val onPrivacyClick = {
        updateDialogKey(dialogKeyState, "PRIVACY")
        updateDialogVisible(dialogVisibleState, true)
    }

    // Fills the Box with backgroundColor first, then paints cell_background over it, stretched to
    // the Box's bounds.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .paint(
                painterResource(id = R.drawable.cell_background),
                contentScale = ContentScale.FillBounds
            )
    ) {
        // The system-bars inset padding keeps the content clear of the status and navigation bars.
        // The clickable modifiers have no indication, so tapping empty form space shows no ripple
        // but still dismisses the keyboard.
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(start = 20.dp, end = 15.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Clearing focus ends editing in whichever field is active. The keyboard
                    // controller may be null, hence the safe call.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                .clickable(
                    interactionSource = remember {
                        androidx.compose.foundation.interaction.MutableInteractionSource()
                    },
                    indication = null
                ) {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                .verticalScroll(rememberScrollState())
        ) {

            Spacer(modifier = Modifier.height(40.dp))
            WelcomeText(label = stringResource(R.string.welcome_text))
            Spacer(modifier = Modifier.height(1.dp))
            AppNameText(appName = appName)
            Spacer(modifier = Modifier.height(30.dp))
            PageTitleText(label = stringResource(R.string.sign_up_title))
            Spacer(modifier = Modifier.height(30.dp))
            BasicTextInput(
                label = stringResource(R.string.first_name_label),
                value = formState.firstName,
                testId = stringResource(R.string.first_name_placeholder),
                onValueChange = firstNameValidator
            )
            Spacer(modifier = Modifier.height(10.dp))
            BasicTextInput(
                label = stringResource(R.string.last_name_label),
                value = formState.lastName,
                testId = stringResource(R.string.last_name_placeholder),
                onValueChange = lastNameValidator
            )
            Spacer(modifier = Modifier.height(10.dp))

            InputFields(
                label = stringResource(R.string.email_label),
                value = formState.email,
                showIcon = (formState.emailError?.asString().isNullOrEmpty() && formState.email.isNotEmpty()),
                testId = stringResource(R.string.email_placeholder),
                onValueChange = emailValidator
            )
            Spacer(modifier = Modifier.height(10.dp))


            PasswordInputField(
                label = stringResource(R.string.password_label),
                value = formState.password,
                onValueChange = passwordValidator,
                testId = stringResource(R.string.password_placeholder),
                eyeIconId = stringResource(R.string.password_toggle_description)
            )

            // Together with the next spacer this gives a 35dp gap between the password field and
            // the location menu.
            Spacer(modifier = Modifier.height(15.dp))
            Spacer(modifier = Modifier.height(20.dp))

            // The item chosen in the menu is passed to onLocationChanged, but the displayed value
            // comes from selectedItem, so the caller has to update it. The menu's onDismiss is
            // wired to onLocationInfoClick.
            DropDownMenu(
                info = stringResource(R.string.location_description),
                selectedItem = selectedItem,
                dropDownId = "pendo_location_info",
                dropDownTextId = stringResource(R.string.location_placeholder),
                testIconId = stringResource(R.string.location_label),
                onDismiss = onLocationInfoClick,
                onSelect = { onLocationChanged(it) },
            )
            Spacer(modifier = Modifier.height(20.dp))

           // The checkbox value is turned into its string form before it reaches
           // termsCheckedValidator. For example, a checked box arrives as "true".
           TermsAndConditionsScreen(
                   onTermsClick = onTermsClick,
                   checkBoxTestId = stringResource(R.string.terms_conditions_title),
                   termsTestId = stringResource(R.string.terms_body),
                   onPrivacyPolicyClick = onPrivacyClick,
                   onTermsChecked = { termsCheckedValidator(it.toString())}
               )
            Spacer(modifier = Modifier.height(20.dp))
            // The full-width, 43dp-high Box sets the size the sign-up button is laid out in. The
            // login button below uses the same size.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(43.dp)) {
                whiteButton(
                    label = stringResource(R.string.sign_up_title),
                    testId = stringResource(R.string.continue_description),
                    onClick = onSignUpClick
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            CenteredText(label = stringResource(R.string.divider_text))
            Spacer(modifier = Modifier.height(15.dp))
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(43.dp)) {
                WhiteBorderButton(
                    label = stringResource(R.string.login_prompt),
                    testId = stringResource(R.string.login_action),
                    onClick = onLoginClick
                )
            }

            Spacer(modifier = Modifier.height(60.dp))

        }

    }

    // This is drawn outside the layout Box but inside the same composable, so it recomposes
    // whenever the flag or key changes. The when has no else branch, so a key other than TERMS or
    // PRIVACY draws nothing even while visible is true.
    if (isDialogVisible(dialogVisibleState)) {
        val key = getDialogKey(dialogKeyState)
        when (key) {
            "TERMS" -> TermAlertDialog(
                backgroundColor = backgroundColor,
                onDismiss = { updateDialogVisible(dialogVisibleState, false) },
                message = termsText
            )
            "PRIVACY" -> PrivacyPolicyAlertDialog(
                privacyUrl = privacyUrl,
                onDismiss = { updateDialogVisible(dialogVisibleState, false) }
            )
        }
    }

}

/**
 * These are thin accessors over MutableState. Reading value during composition subscribes the
 * screen to later changes, which is how a link click brings up a dialog.
 */
private fun isDialogVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setDialogVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getDialogKey(state: MutableState<String>): String = state.value
private fun setDialogKey(state: MutableState<String>, value: String) { state.value = value }

/**
 * Draws nothing when message is empty. In that case a terms click leaves visibility true with no
 * dialog on screen and no way to call onDismiss, until a privacy click changes the key and a
 * privacy dialog appears.
 */
@Composable
fun TermAlertDialog(
    backgroundColor: Color,
    onDismiss: () -> Unit,
    message: String,
) {
    if (message.isNotEmpty()) {
        ThemedAlertDialog(
            title = stringResource(id = R.string.terms_alert_title),
            message = message,
            buttonText = stringResource(R.string.close),
            color = backgroundColor,
            onConfirm = onDismiss,
            onDismiss = onDismiss
        )
    }
}

/**
 * Public entry point used by the link and dismiss lambdas. It delegates to the private setter,
 * which writes the state value directly.
 */
fun updateDialogVisible(state: MutableState<Boolean>, value: Boolean) {
    setDialogVisible(state, value)
}

/**
 * Sets which dialog the visibility check draws. Closing a dialog does not reset this key, so it
 * keeps its last value until the next link click replaces it.
 */
fun updateDialogKey(state: MutableState<String>, value: String) {
    setDialogKey(state, value)
}
