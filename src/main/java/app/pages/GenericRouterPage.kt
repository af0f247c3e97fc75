/*
 * Draws one step of the router setup flow: a Scaffold whose header shows the setup title and a
 * back action, and a body with the page title and one Next button. The page holds no state;
 * navigation is left to the caller through onBack and onNext.
 */
package app.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds2
import app.resources.ThemeColors
import onboard2.NormalText
import ui.basic.PopUpCancelBtn
import ui.basic.headerLayout

/** A router-setup page of the classic design: the setup header, the page's title and a Next button in [color]. */
@Composable
fun GenericRouterPage(color: Color, title: String, onBack: () -> Unit, onNext: () -> Unit) {
    // The system-bar insets pad the whole Scaffold, so the header and body stay clear of the
    // status and navigation bars. The header has no close icon and an empty button text.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                showCloseIcon = false,
                headerTitle = stringResource(ResourceIds2.setupHeaderTitle),
                buttonText = "",
                onBackClick = onBack
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            // The title always uses the theme's body text colour; only the button takes color.
            NormalText(title, colorResource(ThemeColors.bodyText))
            Spacer(modifier = Modifier.height(32.dp))
            // The Next action is a PopUpCancelBtn, and its test id comes from the nextButtonText
            // string resource.
            PopUpCancelBtn(
                label = stringResource(ResourceIds2.nextButtonTitle),
                color = color,
                cancelBtnTestId = stringResource(ResourceIds2.nextButtonText),
                onClick = onNext
            )
        }
    }
}
