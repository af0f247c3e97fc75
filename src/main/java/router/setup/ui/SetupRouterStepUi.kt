/*
 * Shows one full-screen step that offers router setup: a header with a back action, a heading, a
 * welcome message, an illustration and two buttons. The composable keeps no state except its
 * scroll position. The caller supplies the accent color and the welcome text, and it learns the
 * user's choice only through the three callbacks: back from the header, the primary button for
 * setup, and the secondary button for an existing setup.
 */
package router.setup.ui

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.mynetwork.ButtonItem
import onboard2.NormalText
import onboard2.cardImage
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import ui.basic.headerLayout

/**
 * All other visible text comes from string resources, but welcomeText is shown exactly as passed.
 * The same color tints both the primary and the secondary button.
 */
@Composable
public fun SetupRouterStep(
    color: Color,
    welcomeText: String,
    onClickSetup: () -> Unit,
    onClickAlreadySetup: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The system-bar insets are applied to the whole Scaffold, so the header and the content both
    // stay clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = { headerLayout(false, stringResource(R.string.setup_router_title), "", onBackClick, null) },
        containerColor = Color.White,
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(Color.White),
            ) {
                // The column scrolls vertically. On short screens, the 390dp image plus the
                // buttons can exceed the viewport, and scrolling keeps both buttons reachable.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The heading row is given an empty click handler, so tapping it does nothing.
                    ButtonItem(stringResource(R.string.setup_router_heading), null, "", "") { }
                    Spacer(Modifier.height(20.dp))
                    Box(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    ) {
                        // Both horizontal insets are 16dp, which keeps the text aligned with the
                        // image and the buttons below it.
                        NormalText(welcomeText, colorResource(R.color.welcome_text_color))
                    }
                    Spacer(Modifier.height(32.dp))
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp)
                            .fillMaxWidth(),
                    ) {
                        // The image height is fixed at 390dp whatever the screen width, while its
                        // width follows the padded row.
                        cardImage(
                            Modifier
                                .fillMaxWidth()
                                .height(390.dp),
                            R.drawable.setup_router_image,
                        )
                    }
                    Spacer(Modifier.height(24.dp))
                    // The bottom padding of 16dp keeps the last button off the screen edge when
                    // the user scrolls to the end.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This wrapper gives the primary button a full-width, 43dp-high slot.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                        ) {
                            // The setup string is passed twice, once for each text argument. The
                            // click handler simply forwards to onClickSetup.
                            PopupSubmitButton(
                                color,
                                stringResource(R.string.setup_router_button),
                                stringResource(R.string.setup_router_button),
                            ) {
                                onClickSetup()
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                        // The secondary button shares the accent color and forwards its click to
                        // onClickAlreadySetup.
                        PopUpCancelBtn(
                            false,
                            color,
                            stringResource(R.string.already_setup_button),
                            stringResource(R.string.already_setup_button),
                        ) {
                            onClickAlreadySetup()
                        }
                    }
                }
            }
        },
    )
}
