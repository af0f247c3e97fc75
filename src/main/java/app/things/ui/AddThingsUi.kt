/*
 * Draws a stateless screen for adding a device to a network: a header with a cancel action, a
 * title and picture, the network SSID, an optional password field and an optional setup section
 * ending in a start button. Every value and flag arrives as a parameter and every user action is
 * handed back through a callback, so the caller owns all state and recomposes this content when it
 * changes.
 */
package app.things.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import assets.R as AssetsR
import androidx.compose.material3.Divider
import app.mynetwork.LabeledValue
import fields.PageTitle
import fields.PasswordField
import images.TakePictureAsset
import app.ui.things.AddThingsStartButton
import app.ui.things.BoldText
import thingsui.R
import app.mynetwork.Header
import widgets.ItemText
import widgets.SettingsTitle

/**
 * The two flags act independently: showPasswordFields adds the password field and its divider, and
 * showSetup adds the whole setup block. With both false, only the header, title, picture and SSID
 * remain. The password value and passwordVisible are only displayed here, and the toggle, cancel
 * and start lambdas just forward to the caller.
 */
@Composable
fun AddThingsContent(
    color: Color,
    ssid: String,
    password: String,
    onCancelClick: () -> Unit,
    onStart: () -> Unit,
    showPasswordFields: Boolean,
    showSetup: Boolean,
    passwordVisible: Boolean,
    startEnabled: Boolean,
    onTogglePasswordVisibility: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)                // FULL WHITE background
    ) {
        // Status bar padding keeps the header from drawing under the system bar, while the white
        // Box behind this column still fills that area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Placed outside the padded column, so it spans the full width; the same color is
            // passed to the start button below.
            Header(
                color,
                false,
                stringResource(R.string.header_title),
                subtitle = stringResource(R.string.header_subtitle),
                onCancelClick = { onCancelClick() }
            )

            // Title, picture and network details share this 16dp side inset; the setup block
            // repeats the same inset in its own column.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
            ) {

                Spacer(Modifier.height(18.dp))

                PageTitle(
                    stringResource(R.string.page_title),
                    "",
                    {}
                )

                Spacer(Modifier.height(8.dp))

                Box {
                    TakePictureAsset(
                        stringResource(R.string.picture_description),
                        painterResource(AssetsR.drawable.picture)
                    )
                }

                Spacer(Modifier.height(26.dp))

                // Centers the SSID row and the password field horizontally within the padded
                // width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LabeledValue(
                        label = stringResource(R.string.ssid_label),
                        textValue = ssid,
                        testId = stringResource(R.string.ssid_icon)
                    )

                    Divider()

                    Spacer(Modifier.height(26.dp))

                    // The divider sits inside the condition, so hiding the password field also
                    // removes its separator line.
                    if (showPasswordFields) {
                        PasswordField(
                            label = stringResource(R.string.password_label),
                            value = password,
                            placeholder = stringResource(R.string.password_placeholder),
                            description = stringResource(R.string.password_description),
                            passwordVisible = passwordVisible,
                            onTogglePasswordVisibility = { onTogglePasswordVisibility() }
                        )

                        Divider()
                    }
                }
            }

            Spacer(Modifier.height(18.dp))

            // The setup title sits directly in the outer column with no side inset, while its body
            // below gets the 16dp inset.
            if (showSetup) {

                SettingsTitle(
                    stringResource(R.string.setup_title),
                    ""
                )

                Spacer(Modifier.height(15.dp))

                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                ) {
                    BoldText(
                        label = stringResource(R.string.setup_heading)
                    )

                    Spacer(Modifier.height(8.dp))

                    ItemText(
                        text = stringResource(R.string.setup_text)
                    )

                    Spacer(Modifier.height(18.dp))

                    // startEnabled only controls whether the button accepts taps; a click is
                    // forwarded to onStart.
                    AddThingsStartButton(
                        color = color,
                        label = stringResource(R.string.start_title),
                        testButtonId = stringResource(R.string.start_description),
                        enabled = startEnabled,
                        onClick = { onStart() }
                    )

                    Spacer(Modifier.height(18.dp))
                }
            }
        }
    }
}
