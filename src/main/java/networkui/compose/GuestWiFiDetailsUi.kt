/*
 * Renders a read-only details screen for a guest Wi-Fi network from a SecondaryDetailsFormState
 * and caller-supplied strings. The back, edit, share and password-visibility actions are passed up
 * to the caller as callbacks. GuestWiFiDetailsUi keeps no state of its own, so the caller owns
 * passwordVisible and must flip it in onTogglePasswordVisibility for the eye icon to have any
 * effect. Fields of the form state decide which rows appear, and bandLabel turns the band flags
 * and type into the band text.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ButtonItem
import app.mynetwork.LabeledValue
import app.mynetwork.ShareNetworkHeader
import app.mynetwork.SharedNetworkPwdLayout
import app.mynetwork.shareNetworkButton
import app.qos2.SecondaryDetailsFormState
import m4.Colors
import resources.Strings
import ui.basic.TextAndStatusText
import java.text.SimpleDateFormat

/**
 * Builds the screen as a scrolling column of label/value rows inside a Scaffold whose top bar
 * carries the back and edit actions. It reads formState and dateAndTimeFormat only while
 * composing, so new values show after recomposition.
 */
@Composable
fun GuestWiFiDetailsUi(
    buttonColor: Color = colorResource(Colors.background),
    formState: SecondaryDetailsFormState,
    networkName: String = "",
    showStatus: Boolean,
    passwordVisible: Boolean,
    title: String = "",
    ssid: String = "",
    dateAndTimeFormat: SimpleDateFormat,
    onTogglePasswordVisibility: () -> Unit,
    onShareClick: () -> Unit,
    onEditClick: () -> Unit,
    onBackClick: () -> Unit = {},
) {
    // The Scaffold pads for the system bars, and the inner Column below also applies
    // statusBarsPadding, so both insets feed into the final top offset.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            ShareNetworkHeader(
                label = stringResource(Strings.p4),
                testIdBackBtn = stringResource(Strings.m2),
                testIdEditBtn = stringResource(Strings.m1),
                onBackClick = onBackClick,
                onEditClick = onEditClick
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding).background(color = Color.White)) {
            // verticalScroll lets the rows and the share button scroll together when they are
            // taller than the screen. rememberScrollState keeps the scroll position across
            // recompositions.
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {

                // The title row is passed an empty test id, unlike the other rows, which take
                // theirs from string resources.
                ButtonItem(title = title, testId = "")

                Spacer(modifier = Modifier.height(13.dp))

                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    LabeledValue(
                        label = stringResource(Strings.N3),
                        textValue = ssid,
                        testId = stringResource(Strings.K3)
                    )
                    Spacer(modifier = Modifier.height(13.dp))
                    // The password row is left out entirely when encryptionType is 0. The SSID
                    // spacer above still applies, and no spacer follows this row.
                    if (formState.encryptionType != 0) {
                        SharedNetworkPwdLayout(
                            label = stringResource(Strings.C8),
                            pwd = formState.wifiPassword,
                            testId = stringResource(Strings.F3),
                            eyeIcon = stringResource(Strings.G3),
                            isPasswordVisible = passwordVisible,
                            onPasswordVisibilityChange = onTogglePasswordVisibility,
                        )
                    }
                    // With band5 and band6 set and band24 clear, the row reads "5GHz, 6GHz". With
                    // no flags set and type 5, it reads "5GHz".
                    LabeledValue(
                        label = stringResource(Strings.U),
                        textValue = bandLabel(formState.band24, formState.band5, formState.band6, formState.type),
                        testId = stringResource(Strings.V)
                    )
                    Spacer(modifier = Modifier.height(13.dp))
                    LabeledValue(
                        label = stringResource(Strings.B1),
                        textValue = networkName,
                        testId = stringResource(Strings.I3)
                    )
                    Spacer(modifier = Modifier.height(13.dp))
                    // The duration row appears only for type 1, and the status row below appears
                    // only for other types. At most one of the two is shown.
                    if (formState.type == 1) {
                        LabeledValue(
                            label = stringResource(Strings.h1),
                            textValue = if (formState.isIndefinite) {
                                stringResource(Strings.D1)
                            } else {
                                // Start and end are formatted with the same caller-supplied
                                // pattern and joined by a newline, so the value takes two lines.
                                dateAndTimeFormat.format(formState.duration.start) + "\n" +
                                        dateAndTimeFormat.format(formState.duration.end)
                            },
                            testId = stringResource(Strings.l1)
                        )
                    }
                    // For types other than 1, the row still stays hidden unless the caller passes
                    // showStatus as true.
                    if (formState.type != 1 && showStatus) {
                        TextAndStatusText(
                            label = stringResource(Strings.D4),
                            textValue = if (formState.isSmartQos) stringResource(Strings.f4) else stringResource(
                                Strings.c4
                            ),
                            testId = stringResource(Strings.B4)
                        )
                    }
                    Spacer(modifier = Modifier.height(13.dp))
                    // This row is always shown. It maps isIsolated to the same pair of strings, f4
                    // and c4, that the row above uses for isSmartQos.
                    TextAndStatusText(
                        label = stringResource(Strings.z2),
                        textValue = if (formState.isIsolated) stringResource(Strings.f4) else stringResource(
                            Strings.c4
                        ),
                        testId = stringResource(Strings.A2)
                    )

                    Spacer(modifier = Modifier.height(52.dp))

                    // Share button
                    shareNetworkButton(
                        color = buttonColor,
                        label = stringResource(Strings.n6),
                        testButtonId = stringResource(Strings.J3),
                        onClick = onShareClick
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

// Lists the selected bands; with none selected, falls back to the bands implied by the network type.
private fun bandLabel(isBand24: Boolean, isBand5: Boolean, isBand6: Boolean, type: Int): String = buildString {
    // The explicit flags win over type whenever at least one is set.
    if (isBand24 || isBand5 || isBand6) {
        if (isBand24) append("2.4GHz")
        if (isBand5) {
            // isNotEmpty adds the separator only after an earlier band, which keeps a leading
            // comma out of results such as "5GHz".
            if (isNotEmpty()) append(", ")
            append("5GHz")
        }
        if (isBand6) {
            if (isNotEmpty()) append(", ")
            append("6GHz")
        }
    } else {
        // A type with no entry here, such as 1, falls through to "2.4GHz, 5GHz".
        when (type) {
            4 -> append("2.4GHz")
            5 -> append("5GHz")
            6 -> append("6GHz")
            else -> append("2.4GHz, 5GHz")
        }
    }
}
