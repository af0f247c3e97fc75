/*
 * Renders a details screen for one saved network: a header with back and edit actions, then a
 * scrollable list of the SSID, the security type, an optional password row and a share button. All
 * shown data comes in as parameters, and every action is passed back to the caller through the
 * callbacks. Apart from the scroll position, the composable holds no state of its own, so the
 * caller must keep passwordVisible and update it when the toggle callback fires.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ButtonItem
import app.mynetwork.LabeledValue
import app.mynetwork.ShareNetworkHeader
import app.mynetwork.SharedNetworkPwdLayout
import app.mynetwork.shareNetworkButton
import resources.Strings
import androidx.compose.ui.res.colorResource
import m4.Colors

@Composable
fun MyNetworkDetailsUi(
    networkId : Long,
    ssid: String,
    password: String,
    securityType: String,
    onShareClick: () -> Unit,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    passwordVisible: Boolean,
    onTogglePasswordVisibility: () -> Unit
) {
    // stringResource is composable, so the open-network label is resolved here, at the top level
    // of the composition, and used later by the isOpenNetwork check.
    val openSecurityType = stringResource(Strings.OPEN_SECURITY_TYPE)



    // The system-bar insets are applied to the whole Scaffold, and the Scaffold's inner padding is
    // then applied to the Box so the content clears the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            ShareNetworkHeader(
                label = stringResource(Strings.SHARE_NETWORK_TITLE),
                testIdBackBtn = stringResource(Strings.DONE_BUTTON),
                testIdEditBtn = stringResource(Strings.EDIT_BUTTON),
                onBackClick = { onBackClick() },
                onEditClick = { onEditClick() }
            )

        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding) // Scaffold's padding
                .background(Color.White)
        ) {
            // rememberScrollState keeps the scroll offset across recompositions, so toggling
            // password visibility does not jump the list back to the top.
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                ButtonItem(
                    title = stringResource(Strings.NETWORK_DETAILS_TITLE),
                    testId = "",
                )

                Spacer(modifier = Modifier.height(13.dp))

                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    LabeledValue(
                        stringResource(Strings.NETWORK_DETAILS_SSID),
                        ssid,
                        stringResource(Strings.SHARE_SSID_CONTENT_DESCRIPTION),
                    )

                    LabeledValue(
                        stringResource(Strings.NETWORK_DETAILS_SECURITY_TYPE),
                        securityType,
                        stringResource(Strings.SHARE_SECURITY_TYPE_CONTENT_DESCRIPTION)
                    )

                    // Both an empty securityType and one matching the localized open label are
                    // treated as open; because ignoreCase is true, a value differing from that
                    // label only in letter case also counts as open.
                    val isOpenNetwork = securityType.isEmpty() || securityType.equals(
                        openSecurityType,
                        ignoreCase = true
                    )
                    // For open networks the password row is left out entirely, so the 52dp spacer
                    // comes directly after the security type row.
                    if (!isOpenNetwork) {
                        // The eye toggle only reports taps through onTogglePasswordVisibility; the
                        // shown or hidden state changes once the caller recomposes this screen
                        // with a new passwordVisible.
                        SharedNetworkPwdLayout(
                            label = stringResource(Strings.NETWORK_DETAILS_PASSWORD),
                            pwd = password,
                            testId = stringResource(Strings.SHARE_PASSWORD_CONTENT_DESCRIPTION),
                            eyeIcon = stringResource(Strings.HIDE_PASSWORD_CONTENT_DESCRIPTION),
                            isPasswordVisible = passwordVisible, // Pass the state
                            onPasswordVisibilityChange = { onTogglePasswordVisibility() } // Pass the callback
                        )
                    }

                    // This gap separates the share button from the detail rows, and the 16dp
                    // spacer below leaves space after the button at the end of the scrolled
                    // content.
                    androidx.compose.foundation.layout.Spacer(modifier =Modifier.height(52.dp))

                    // The screen shows the passed-in strings as they are; networkId is not shown.
                    shareNetworkButton(
                        color = colorResource(Colors.background),
                        label = stringResource(Strings.SHARE_NETWORK_BUTTON),
                        testButtonId = stringResource(Strings.SHARE_BUTTON_CONTENT_DESCRIPTION),
                        onClick = { onShareClick() }
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}
