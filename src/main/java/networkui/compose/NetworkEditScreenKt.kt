/*
 * Renders a scrollable form for editing a network's name, password and security type. All values
 * come from NetworkEditState and the caller's flags, so the screen keeps no state of its own apart
 * from scroll position. Edits and header clicks go back out through the validator, update and
 * click callbacks, and the caller then recomposes this screen with a new state.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.model2.SecurityType
import app.mynetwork.EditHeader
import app.mynetwork.NetworkSecurityDropdown
import app.mynetwork.TextName
import app.mynetwork.NetworkEditTextPassword
import app.mynetwork.HomeWifiHeader
import app.qos2.NetworkEditState
import resources.Strings
import androidx.compose.ui.res.stringResource

/**
 * The validator callbacks receive each edited string, and securityUpdated receives the chosen
 * SecurityType. The displayed values only change when the caller passes a new networkEditState,
 * and the dropdown's open or closed state is likewise controlled by securityDropdownExpanded.
 */
@Composable
fun networkEditScreen(
    headerColor: Color,
    ssidValidator: (String) -> Unit,
    securityDropdownExpanded: Boolean,
    passwordValidator: (String) -> Unit,
    securityUpdated: (SecurityType) -> Unit,
    networkEditState: NetworkEditState,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    encryptionDataList: List<SecurityType>
) {
    // The Box paints the full screen white, and the Column inside it applies statusBarsPadding
    // before its own padding so the form starts below the status bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        /* ---------- Main Content ---------- */
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .padding(start = 18.dp, end = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top
        ) {
            /* ---------- Common Header ---------- */
            EditHeader(
                stringResource(Strings.headerTitle),
                stringResource(Strings.headerSubtitle),
                headerColor,
                stringResource(Strings.backLabel),
                stringResource(Strings.saveLabel),
                { onBackClick() }, { onSaveClick() }
            )

            // The second argument is empty and the callback is a no-op, so triggering that
            // callback has no effect on this screen.
            HomeWifiHeader(
                stringResource(Strings.pageTitle),
                "",
                {}
            )
            Spacer(modifier = Modifier.height(25.dp))
            TextName(
                stringResource(Strings.ssidLabel),
                networkEditState.ssid,
                stringResource(Strings.ssidHint),
                ssidValidator
            )
            // Open networks ("0" / "None") have no password field
            if (networkEditState.securityType != "0" && networkEditState.securityType != "None") {
                // The comparison is exact and case-sensitive, so a value such as "none" would
                // still show this field.
                NetworkEditTextPassword(
                    stringResource(Strings.passwordLabel),
                    networkEditState.password,
                    stringResource(Strings.passwordHint),
                    stringResource(Strings.passwordHelp),
                     passwordValidator
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // With an empty list the dropdown is not composed at all, so securityUpdated can never
            // fire from this screen.
            if (encryptionDataList.isNotEmpty()) {
                NetworkSecurityDropdown(
                    stringResource(Strings.securityLabel),
                    networkEditState.securityType,
                    stringResource(Strings.securityHint),
                    securityDropdownExpanded,
                    securityUpdated,
                    encryptionDataList
                )
            }
        }
    }
}
