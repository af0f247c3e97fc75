/*
 * Renders a setup screen for entering a Wi-Fi network name, an optional password and a security
 * type, with Save and Skip actions. The composable keeps no form data of its own. Field values,
 * the selected security value and validation errors arrive through parameters and formState. Each
 * edit goes back out through ssidValidator, passwordValidator or securityUpdated, so typed text
 * appears only once the caller recomposes with new values. Local state holds just the password
 * icon toggle and whether the info banner shows. Save calls onSaveClick only after reading the
 * error strings in formState.
 */
package home.recompose

import androidx.compose.foundation.background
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
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.icon.TopBarNavigationType
import app.compose.icon.drawTopBar
import app.compose.progress.drawTopBarLogo
import app.res.dimens.DrawableIds
import app.resources.AppText
import app.home.NetworkEditState
import app.model2.SecurityType
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.TextFieldType
import ui.snackbar.subtle.SnackbarActionType
import ui.snackbar.subtle.SubtleSnackBar

/**
 * Main composable for Setup Primary Wifi UI.
 */
@Composable
fun SetupPrimaryWifiUI(
    formState: MutableState<NetworkEditState>,
    ssid: String,
    password: String,
    selectedSecurityType: String,
    place: String,
    isBusy: Boolean,
    showLogo: Boolean=false,
    showProgress: Boolean=false,
    isDetailsInitiallyVisible:Boolean,
    onBackClick: () -> Unit,
    onSkipClick: () -> Unit,
    ssidValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    securityUpdated: (SecurityType) -> Unit,
    onPlaceChange: (String) -> Unit,
    encryptionDataList: List<SecurityType>,
    onSaveClick: () -> Unit
) {
    // Starts true and flips on each trailing icon tap. In the shown code it only chooses which
    // trailing drawable the password field displays; the field's type stays PASSWORD either way.
    var isPasswordVisible by remember { mutableStateOf(true) }
    // remember captures isDetailsInitiallyVisible on first composition only, and as a val with no
    // setter nothing here changes it. Later changes to the parameter are ignored, so the banner
    // stays shown or hidden for the life of this composition.
    val isDetailsVisible by remember { mutableStateOf(isDetailsInitiallyVisible) }
    val colors = LocalAppColors.current

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(verticalArrangement = Arrangement.Top) {
                // showLogo defaults to false, so the step logo appears only when the caller asks
                // for it. Steps two to four are always passed as not done, and showProgress only
                // controls the unit image inside the logo.
                if(showLogo){
                    drawTopBarLogo(
                        isStepTwoDone = false,
                        isStepThreeDone = false,
                        isStepFourDone = false,
                        showUnitImg = showProgress
                    )
                }
                // The title bar is drawn in every case, below the optional logo, and its back icon
                // forwards straight to onBackClick.
                drawTopBar(
                    stringResource(AppText.setupPrimaryWifiTitle),
                    navigationType = TopBarNavigationType.ICON,
                    navigationIcon = DrawableIds.backIcon,
                    onBackClick = onBackClick
                )
            }
        },
        bottomBar = {
            // The save action only fires while neither field reports an error
            val isValid = formState.value.ssidError.asString().isNullOrEmpty() &&
                formState.value.passwordError.asString().isNullOrEmpty()

            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // The button is always rendered ENABLED, whatever isValid is. A tap while either
                // error string is non-empty does nothing visible. Because isValid reads
                // formState.value during bottomBar composition, the bar recomposes when the caller
                // replaces the state, so the check uses current errors.
                FullWidthButton(
                    text = stringResource(AppText.save),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = {
                        if (isValid) {
                            onSaveClick()
                        }
                    }
                )
                // Separates the primary Save button from the text-style Skip button below it.
                Spacer(Modifier.height(10.dp))
                // Skip calls onSkipClick directly and checks no validation state, so the user can
                // leave with invalid or empty fields.
                FullWidthButton(
                    text = stringResource(AppText.skip),
                    iconPlacement = IconPlacement.NONE,
                    onClick = onSkipClick,
                    variant = ButtonVariant.TEXT,
                    state = ComponentState.ENABLED
                )
            }
        },
        containerColor = colors.background
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(LocalAppColors.current.background)
        ) {
            // The form scrolls vertically, so content taller than the space between the top and
            // bottom bars stays reachable.
            Column(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(Modifier.height(24.dp))
                // The banner is informational only: SnackbarActionType.NO_ACTION is passed even
                // though action text is supplied.
                if (isDetailsVisible) {
                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                        // Side padding matches the 16dp used by the form column below, so the
                        // banner lines up with the fields.
                        SubtleSnackBar(
                            title = stringResource(AppText.primaryWifiInfoMessage),
                            actionText = stringResource(AppText.primaryWifiInfoAction),
                            action = SnackbarActionType.NO_ACTION,
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
                Box() {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The field shows the ssid parameter, not local text. isError is true
                        // whenever ssidError renders as a non-empty string, and that same string
                        // becomes the message.
                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                value = ssid,
                                label = stringResource(AppText.ssidLabel),
                                isError = formState.value.ssidError.asString().isNotEmpty(),
                                errorMessage = formState.value.ssidError.asString().toString()
                            ),
                            onValueChange = ssidValidator,
                        )
                        // The password field is hidden when the selected security value is exactly
                        // "0" or "None". Hiding it does not clear password or passwordError, and
                        // the Save check still reads passwordError.
                        if (selectedSecurityType != "0" && selectedSecurityType != "None") {
                            Spacer(Modifier.height(24.dp))
                            TextFieldFloatingLabel(
                                config = TextFieldConfig(
                                    value = password,
                                    label = stringResource(AppText.passwordLabel),
                                    isError = formState.value.passwordError.asString().isNotEmpty(),
                                    errorMessage = formState.value.passwordError.asString().toString(),
                                    type = TextFieldType.PASSWORD,
                                    trailingIcon = if (isPasswordVisible) DrawableIds.passwordVisibleIcon else DrawableIds.passwordHiddenIcon,
                                    showTrailingIcon=true
                                ),
                                onValueChange = passwordValidator,
                                onTrailingIconClick = { isPasswordVisible = !isPasswordVisible }
                            )

                        }
                        Spacer(Modifier.height(24.dp))

                       // With an empty list the security dropdown is left out entirely, so the
                       // user cannot change the type from this screen.
                       if (encryptionDataList.isNotEmpty()) {
                            val items = encryptionDataList.map { it.description }

                           // The selection is matched by value, not by description. If
                           // selectedSecurityType matches no entry, the dropdown shows an empty
                           // label rather than a stale one.
                           val currentSelectedDescription = encryptionDataList.find { it.value == selectedSecurityType }?.description ?: ""
                            // A picked string is mapped back through its index in items. If two
                            // types share a description, indexOf returns the first, so that
                            // earlier type is passed to securityUpdated.
                            FloatingDropDownLabel.floatingStringDropDown(
                                options = items,
                                label = stringResource(AppText.securityTypeLabel),
                                text = currentSelectedDescription,
                                state = DropDownState.ENABLE,
                                onOptionSelected = { selectedString ->
                                    val selectedType = encryptionDataList[items.indexOf(selectedString)]
                                    securityUpdated(selectedType)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
