/*
 * Draws a login screen in Jetpack Compose that keeps almost no state of its own: the caller
 * supplies the form values, the alert and loading flags and the callbacks, and the screen renders
 * them and passes user input back. A Scaffold holds a top bar with a back action, a bottom bar
 * with the remember-me checkbox and the login button, and a scrollable body with alerts, the email
 * field, an optional location dropdown, the password field and the forgot-password link. Text
 * typed in the fields goes to the validator callbacks, and the button states are derived from the
 * error texts and success flags in formState. The only local state is the toggle for the password
 * field's trailing icon.
 */
package app.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.TextFieldType
import textfield.TextFieldStatus
import app.login.MainState as LoginState
import links.ButtonLinks
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import links.ButtonHierarchy as LinkStyle
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant
import app.compose.checkbox.CheckBoxState
import app.theme.LocalAppColors
import app.theme.AppDimens
import app.res.dimens.DrawableIds
import app.resources.AppStrings
import location.Location
import mirolin.LabelledCheckBox
import textfield.floating.FieldState
import floatingdropdown.FloatingDropDownLabel
import floatingdropdown.DropDownState
import snackbar.AlertSnackBar
import snackbar.AlertType

/**
 * Nothing here writes to formState, so each callback must lead the caller to supply a new
 * formState or flags. Otherwise the fields, checkbox and buttons keep showing the old values.
 */
@Composable
internal fun LoginUI(
    showErrorAlert: Boolean,
    showForgotAlert: Boolean,
    errorTitle: String,
    errorMessage: String,
    forgotAlertMessage: String,
    isLoading: Boolean,
    isForgotLoading: Boolean,
    showLocations: Boolean = false,
    forgotButtonEnabled: Boolean = false,
    emailValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    onLocationChanged: (String) -> Unit,
    onForgotPasswordClick: () -> Unit,
    onRememberClick: (Boolean) -> Unit,
    items: List<Location>,
    onBackClick: () -> Unit = {},
    formState: LoginState,
    onLoginClick: (SoftwareKeyboardController?) -> Unit,
    onAlertClick: () -> Unit = {},
) {
    // Starts as true and is flipped only by the trailing icon click, and in this code it only
    // picks which drawable is shown. Because it uses remember rather than rememberSaveable, it
    // resets to true when the activity is recreated.
    var passwordVisibility by remember { mutableStateOf(true) }
    // May be null when no software keyboard is available, so the tap handler uses a safe call and
    // onLoginClick receives a nullable controller.
    val keyboardController = LocalSoftwareKeyboardController.current
    Scaffold(
        modifier = Modifier
            .background(LocalAppColors.current.background)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding()
            // Tapping outside the fields hides the keyboard.
            .pointerInput(Unit) { detectTapGestures { keyboardController?.hide() } },

        topBar = {
            CenterAlignedTopBar.drawTopBar(
                strTitle = stringResource(AppStrings.login_title),
                dynamicTitle = "",
                variant = ButtonVariant.ICON,
                onBackClick = onBackClick,
            )

        },
        bottomBar = {
            Column(
                modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The checkbox reflects formState.isRememberDetails and asks the caller for the
                // opposite value. The tick changes only after the caller updates formState.
                LabelledCheckBox(
                    checked = formState.isRememberDetails,
                    label = stringResource(AppStrings.remember_me),
                    state = CheckBoxState.ENABLED,
                    labelSubText = "",
                    showSubLabel = false,
                    enabled = true,
                    onToggle = { onRememberClick(!formState.isRememberDetails) }
                )

                Spacer(modifier = Modifier.height(8.dp))
                val textLabelBtn = stringResource(AppStrings.login)
                FullWidthButton(
                    text = textLabelBtn,
                    iconPlacement = IconPlacement.NONE,
                    state = when {
                        // The branches are checked in order, so loading wins even while the form
                        // is invalid. ENABLED needs both error texts to be null or empty and every
                        // successState entry to be true, and an empty successState counts as all
                        // true. For example, an empty emailError with passwordError "Too short"
                        // gives DISABLED.
                        isLoading -> ComponentState.LOADING
                        formState.emailError.asString().isNullOrEmpty() &&
                                formState.passwordError.asString().isNullOrEmpty() &&
                                formState.successState.all { it }
                        -> ComponentState.ENABLED

                        else -> ComponentState.DISABLED
                    },
                    variant = ButtonHierarchy.PRIMARY,
                    onClick = {
                        onLoginClick(keyboardController)
                    },
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

        },
        containerColor = LocalAppColors.current.background,

        ) { paddingValues ->

        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .padding(paddingValues)
                .padding(horizontal = AppDimens.horizontalPadding, vertical = 0.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The error alert has no close control or button, so it goes away only when the caller
            // clears showErrorAlert.
            if (showErrorAlert) {
                AlertSnackBar(
                    title = errorTitle,
                    message = errorMessage,
                    type = AlertType.ERROR,
                    hasTitle = true,
                    hasIcon = true,
                    hasClose = false,
                    hasButton = false,
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            // The alert style is chosen by comparing the message text, ignoring case, with two
            // localized strings. Any change to those string resources changes which style a given
            // message gets.
            val isLinkMessage = forgotAlertMessage.equals(stringResource(AppStrings.forgot_link_message), ignoreCase = true)
            val isInfoMessage = forgotAlertMessage.equals(stringResource(AppStrings.forgot_info_message), ignoreCase = true)
            // A message that matches the link string gives an INFO alert with link text and a
            // button that calls onAlertClick. A match with the info string gives a plain INFO
            // alert. Any other text is shown as an ERROR alert.
            if (showForgotAlert) {
                AlertSnackBar(
                    title = forgotAlertMessage,
                    linkText = if (isLinkMessage) stringResource(AppStrings.forgot_link_action) else "",
                    message = "",
                    type = if (!isInfoMessage && !isLinkMessage) {
                        AlertType.ERROR
                    } else {
                        AlertType.INFO
                    },
                    hasTitle = true,
                    hasIcon = true,
                    hasClose = false,
                    hasButton = isLinkMessage,
                    onAction = onAlertClick
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            val emailLabel = stringResource(AppStrings.email)
            // The field always shows formState.email, and every keystroke is sent to
            // emailValidator. The error styling turns on once emailError yields non-empty text.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = formState.email,
                    state = FieldState.ENABLED,
                    type = TextFieldType.EMAIL,
                    isError = !formState.emailError.asString().isNullOrEmpty(),
                    errorMessage = formState.emailError.asString().toString(),
                    label = emailLabel
                ),
                onValueChange = emailValidator,
            )
            // This spacer and the one after the dropdown block both stay when showLocations is
            // false, so the email and password fields are then 20 dp apart.
            Spacer(modifier = Modifier.height(10.dp))
            // The dropdown shows display names but reports keys. The current text is found by
            // matching formState.location against each key, and an unknown key shows an empty
            // field. A selection maps back to the first item with that display name, so with
            // duplicate names the first one's key is sent, and no match sends an empty string.
            if (showLocations) {
                FloatingDropDownLabel.floatingStringDropDown(
                    text = items.find { it.key == formState.location }?.displayName ?: "",
                    label = stringResource(AppStrings.location),
                    state = DropDownState.ENABLE,
                    options = items.map { it.displayName },
                    textColor = LocalAppColors.current.dropdownColor,
                    onOptionSelected = { location ->

                        val selectedKey = items.find {
                            it.displayName == location
                        }?.key
                        onLocationChanged(selectedKey ?: "")
                    },
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            val textPassword = stringResource(AppStrings.password)
            // The password field follows the same pattern as the email field, with
            // passwordValidator receiving each change and passwordError driving the error display.
            // Its trailing icon click only flips passwordVisibility.
            TextFieldFloatingLabel(
                config = TextFieldConfig(
                    value = formState.password,
                    state = FieldState.ENABLED,
                    type = TextFieldType.PASSWORD,
                    showTrailingIcon = true,
                    label = textPassword,
                    errorMessage = formState.passwordError.asString().toString(),
                    isError = !formState.passwordError.asString().isNullOrEmpty(),
                    trailingIcon = if (passwordVisibility) {
                        DrawableIds.ic_password_visible

                    } else {
                        DrawableIds.ic_password_hidden
                    },
                ),
                onValueChange = passwordValidator,
                onTrailingIconClick = { passwordVisibility = !passwordVisibility },
            )

            Spacer(modifier = Modifier.height(10.dp))
            // The uneven start and end padding sets where the forgot-password link sits in
            // relation to the fields above it.
            Row(
                modifier = Modifier
                    .padding(
                        start = 14.dp,
                        bottom = 0.dp,
                        end = 10.dp,
                        top = 0.dp
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                val forgotLabel: String = stringResource(AppStrings.forgot_password)
                // Loading is checked first and then forgotButtonEnabled. Because
                // forgotButtonEnabled defaults to false, a caller that does not pass it gets a
                // disabled link.
                ButtonLinks(state = when {
                    isForgotLoading -> ButtonState.LOADING
                    !forgotButtonEnabled -> ButtonState.DISABLED
                    else -> ButtonState.ENABLED
                }, hasIcon = ButtonIcon.NONE, hierarchy = LinkStyle.TEXT,
                    onClick = onForgotPasswordClick, text = forgotLabel)

            }
        }
    }
}
