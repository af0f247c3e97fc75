/*
 * Draws a router setup prompt with a welcome title, a description and three stacked buttons: set
 * up, already set up, and settings. The whole screen sits inside HomeScreen, then a Scaffold whose
 * only filled slot is the bottom bar, so the column is pinned to the bottom edge. Each button
 * click goes straight to the matching caller lambda. The highlighted flag switches the color of
 * both texts.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppDimens
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.ui.component.BadgeVariant
import app.ui.component.SplashButton

/**
 * Keeps no state of its own. All text comes from parameters or string resources, so what it shows
 * changes only when the caller passes new values.
 */
@Composable
fun setupRouterScreen(
    primaryColor: String,
    welcomeText: String,
    highlighted: Boolean = false,
    onClickSetup: () -> Unit,
    onClickAlreadySetup: () -> Unit,
    onClickSettings: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The content is wrapped in HomeScreen, which receives the caller's primaryColor and a fixed 1
    // as its second argument.
    HomeScreen(
        primaryColor,
        1
    ) {
        // Fades the surface color from fully transparent at the top to 50% opacity at the bottom,
        // so the lower part, where the buttons sit, takes more of the surface tint.
        val gradientBrush = Brush.verticalGradient(
            colors = listOf(
                LocalAppColors.current.surface.copy(alpha = 0f),
                LocalAppColors.current.surface.copy(alpha = 0.5f)
            )
        )

        // Modifier order matters here: the solid background is drawn first and the gradient over
        // it, both at full size, and only then are the system bar insets applied. The backgrounds
        // therefore reach under the status and navigation bars while the column stays clear of
        // them. containerColor is Transparent so the Scaffold does not paint over these
        // backgrounds.
        Scaffold(
            modifier = Modifier
                .background(LocalAppColors.current.backgroundColor)
                .background(gradientBrush)
                .windowInsetsPadding(WindowInsets.systemBars),
            // The screen's content is laid out in the bottom bar so it sits at the bottom of the screen
            bottomBar = {
                Column(
                    modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When highlighted is true, both title and description use selectedBorder
                    // instead of textMuted. fillMaxWidth lets the title span the full padded
                    // width.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = welcomeText,
                        style = TextStyle(
                            color = if (highlighted) LocalAppColors.current.selectedBorder else LocalAppColors.current.textMuted,
                            fontSize = AppDimens.titleSize,
                            fontWeight = FontWeight(AppDimens.titleWeight),
                            fontFamily = AppDimens.fontFamily
                        )
                    )

                    // 40dp separates the title from the description, the largest gap in the
                    // column.
                    Spacer(
                        modifier = Modifier.height(40.dp)
                    )

                    Text(
                        text = stringResource(ResourceIds.setupRouterDescription),
                        style = TextStyle(
                            color = if (highlighted)  LocalAppColors.current.selectedBorder else LocalAppColors.current.textMuted,
                            fontSize = AppDimens.bodySize,
                            fontWeight = FontWeight(AppDimens.bodyWeight),
                            fontFamily = AppDimens.fontFamily
                        )
                    )

                    // 16dp before the first button, then 10dp between each pair of buttons.
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )

                    // The three buttons use the PRIMARY, SECONDARY and TEXT variants in that
                    // order, and each onClick is the caller's lambda passed through unchanged.
                    SplashButton(
                        text = stringResource(ResourceIds.setupButtonLabel),
                        hierarchy = BadgeVariant.PRIMARY,
                        onClick = onClickSetup
                    )

                    Spacer(
                        modifier = Modifier.height(10.dp)
                    )

                    SplashButton(
                        text = stringResource(ResourceIds.alreadySetupButtonLabel),
                        hierarchy = BadgeVariant.SECONDARY,
                        onClick = onClickAlreadySetup
                    )

                    Spacer(
                        modifier = Modifier.height(10.dp)
                    )

                    SplashButton(
                        text = stringResource(ResourceIds.settingsButtonLabel),
                        hierarchy = BadgeVariant.TEXT,
                        onClick = onClickSettings
                    )

                    // A trailing 16dp keeps the last button off the bottom inset edge.
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )
                }

            },
            containerColor = Color.Transparent,
            content = { }
        )

    }
}
