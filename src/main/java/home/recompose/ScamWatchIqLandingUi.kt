/*
 * Draws a landing screen with an empty content area, a top bar whose only control is a back
 * button, and a bottom bar with a primary full-width button above a centered footer text. The
 * caller owns all state: the isLoading flag sets the button's state, and the two callbacks receive
 * back and continue taps. Spacers of AppDimens.spacing separate the bottom-bar items, and a
 * pointer handler on the scaffold consumes taps on empty background.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonType
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement

/**
 * Both callbacks default to no-ops, so the screen renders even when the caller passes no handlers.
 */
@Composable
fun ScamWatchIqLandingUi(isLoading:Boolean = false, onContinueClick: () -> Unit = {}, onBackClick:(()->Unit) = {} ) {
    // Modifier order matters here: the background comes before the inset padding, so the color
    // also fills the system-bar area, while the bars, keyboard and tap handler apply only inside
    // the padded region.
    Scaffold (modifier = Modifier.background(LocalAppColors.current.background).windowInsetsPadding(WindowInsets.systemBars).imePadding().pointerInput(Unit) {
                // Consumes taps on the background
                detectTapGestures { }
            },
        topBar = {
             CenterAlignedTopBar(title = "", subtitle = "", navigationVariant = ButtonVariant.ICON, onBackClick = { onBackClick() })
        },
        bottomBar = {
            Column(modifier = Modifier.padding(horizontal = AppDimens.spacing).fillMaxWidth(),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // This spacer puts one spacing unit between the top of the bottom bar and the
                // button.
                Spacer(modifier = Modifier.height(AppDimens.spacing))
                // The button state follows isLoading: true gives LOADING and false gives ENABLED.
                // The click lambda calls onContinueClick only when the tap happens.
                FullWidthButton(text = stringResource(app.resources.Res.string.landing_button_text), iconPlacement = IconPlacement.NONE, variant = ButtonType.PRIMARY, onClick = { onContinueClick() }, state = if(isLoading) ComponentState.LOADING else if(!isLoading) ComponentState.ENABLED else ComponentState.DISABLED)
                // This spacer separates the button from the footer text below it.
                Spacer(modifier = Modifier.height(AppDimens.spacing))
                // The line height is fixed at 15.sp whatever AppDimens.fontSize returns, and
                // text too long for the width ends in an ellipsis.
                Text(
                    text = stringResource(app.resources.Res.string.landing_footer_text),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = LocalAppColors.current.bodyText,
                        fontSize = AppDimens.fontSize,
                        fontWeight = FontWeight(AppDimens.fontWeightValue),
                        fontFamily = AppDimens.fontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp,
                    ),
                )

                // The trailing spacer keeps the footer text one spacing unit above the
                // inset-padded bottom edge.
                Spacer(modifier = Modifier.height(AppDimens.spacing))
            }
        },
        content = { }

        )
}
