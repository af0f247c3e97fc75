/*
 * Draws one Wi-Fi setup step as a Compose screen: a header with a back action, step text, a
 * heading row, an alert the user can dismiss, a form for network name, password, security type and
 * place, a note, and save and skip actions. The field values come in as parameters, and each edit
 * goes back out through a callback. The caller therefore owns the form state and must supply
 * updated values when the screen recomposes. The only state held here is whether the alert is
 * visible.
 */
package router.setup.ui

import app.model2.SecurityType
import app.mynetwork.ButtonItem
import app.mynetwork.NetworkSecurityDropdown
import app.mynetwork.TextName
import app.mynetwork.NetworkEditTextPassword
import resources.R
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import onboard2.NormalText
import onboard2.SetWifiAlertView
import ui.basic.PopupSubmitButton
import ui.basic.SetupWifiSkipText
import ui.basic.headerLayout

/**
 * The caller supplies selectedSecurityType as a string, but securityUpdated reports a SecurityType
 * object. The caller must turn that choice back into the string it passes in, so the password
 * field and the dropdown show the new selection.
 */
@Composable
fun SetupPrimaryWifiUI(
    secondaryColor: Color,
    steps: String,
    ssid: String,
    password: String,
    selectedSecurityType: String,
    place: String,
    isSecurityTypeEditable: Boolean,
    showFiveOne: Boolean,
    onBackClick: () -> Unit,
    onSkipClick: () -> Unit,
    ssidValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    securityUpdated: (SecurityType) -> Unit,
    onPlaceChange: (String) -> Unit,
    encryptionDataList: List<SecurityType>,
    onSaveClick: () -> Unit
) {
    // Local state for handling SetupWifiConnectionAlert visibility
    var showSetupWifiConnectionAlert by remember { mutableStateOf(showFiveOne) }

    // Scaffold structure for the UI
    Scaffold(
        containerColor = Color.White,
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            // Header layout at the top of the screen
            headerLayout (
                showBtn = false,
                screenTitle = stringResource(R.string.setup_primary_wifi_title),
                headerData = "",
                backHandler = onBackClick
            )
        }
    ) { innerPadding ->
        // Main content container below the header
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // Column layout for the main content, scrollable
            Column(
                modifier = Modifier
                    .fillMaxSize()  // Fill the entire available space
                    .verticalScroll(rememberScrollState()),  // Enable vertical scrolling
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Step description text
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp)) {
                    // Both sides of this box have 16dp padding, which keeps the step text in line
                    // with the form fields below. Those fields use the same start and end padding.
                    NormalText(steps, colorResource(R.color.bodyText))
                }
                // The heading row has an empty click lambda, so tapping it does nothing.
                Spacer(modifier = Modifier.height(5.dp))
                // Item with no click action
                ButtonItem(
                    stringResource(R.string.primary_wifi_heading),
                    null,
                    "",
                    ""
                ) {
                }
                // This gap and the one after the alert are always drawn. When the alert is hidden,
                // the heading and the form are still 40dp apart (20 + 20).
                Spacer(modifier = Modifier.height(20.dp))
                // Conditional display of SetupWifiConnectionAlert
                if (showSetupWifiConnectionAlert) {
                    // The alert starts from showFiveOne, but remember has no key. If showFiveOne
                    // changes while the screen stays in composition, the alert is not shown or
                    // hidden again.
                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp)) {
                        // The alert's only job here is to close itself. Its click is not passed to
                        // any of the caller's callbacks.
                        SetWifiAlertView {
                            // Once set to false, this value stays false for as long as this
                            // composable is in composition. The user cannot bring the alert back
                            // from this screen.
                            showSetupWifiConnectionAlert = false // Dismiss alert when clicked
                        }
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                // Box around the form fields
                Box(modifier = Modifier) {
                    // Vertical Column to stack the fields, dropdowns, and buttons
                    Column (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp,
                                end = 16.dp,
                                bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Network name (SSID) input field
                        TextName(
                            stringResource(R.string.network_name_label),
                            ssid,
                            stringResource(R.string.network_name_hint)
                        ) { ssid ->
                            ssidValidator(ssid)
                        }
                        // Password input field, hidden for open networks
                        if (selectedSecurityType != "0" && selectedSecurityType != "None") {
                            // This field is drawn only when the security string is neither "0" nor
                            // "None". If it is "0", "None" or any other open value, the field is
                            // left out. The password parameter is not cleared here, so the caller
                            // still holds whatever was typed before.
                            NetworkEditTextPassword(
                                stringResource(R.string.password_label),
                                password,
                                stringResource(R.string.password_hint),
                                stringResource(R.string.password_helper)
                            ) { editedPassword ->
                                passwordValidator(
                                    editedPassword,
                                )
                            }
                        }
                        // This 10dp gap is drawn even when the password field is hidden. In that
                        // case it separates the name field from the dropdown.
                        Spacer(modifier = Modifier.height(10.dp))
                        // Security type dropdown if available
                        if (encryptionDataList.isNotEmpty()) {
                            // When encryptionDataList is empty, the dropdown is not shown. The
                            // security type then cannot be changed from this screen, whatever
                            // isSecurityTypeEditable says.
                            NetworkSecurityDropdown(
                                stringResource(R.string.security_type_label),
                                selectedSecurityType,
                                stringResource(R.string.security_type_hint),
                                isSecurityTypeEditable,
                                securityUpdated,
                                encryptionDataList
                            )
                        }
                        // Location input field
                        TextName(
                            stringResource(R.string.place_label),
                            place,
                            ""
                        ) { newLocation ->
                            onPlaceChange(newLocation) // Handle location update
                        }
                        // The note is centered across the full column width. This differs from the
                        // start-aligned fields above it.
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.setup_wifi_note),
                            color = colorResource(R.color.labelText),
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = appFontFamily)
                        )
                        // This 25dp gap separates the note from the save button.
                        Spacer(modifier = Modifier.height(25.dp))
                        // Save button to handle button click
                        PopupSubmitButton(
                            secondaryColor,
                            stringResource(R.string.save_button_text),
                            stringResource(R.string.save_button_subtext)
                        ) {
                            // Save sends no form values. The caller must already hold the latest
                            // name, password, security type and place from the edit callbacks it
                            // received.
                            onSaveClick()
                        }
                        // This 10dp gap separates the save button from the skip text.
                        Spacer(modifier = Modifier.height(10.dp))
                        // The skip text uses the same secondaryColor as the save button. It calls
                        // onSkipClick directly and does not check the form first.
                        SetupWifiSkipText(secondaryColor, onSkipClick,
                            stringResource(R.string.skip_text))
                    }
                }
            }
        }
    }
}
