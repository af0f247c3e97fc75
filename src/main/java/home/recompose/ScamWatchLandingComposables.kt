/*
 * Builds the ScamWatch IQ landing screen as composable lambdas. contentLambda receives padding
 * from its caller and lays out a column holding a tinted header image and, below it, a nested
 * column with a title and a description. All colors come from LocalAppColors and all sizes and
 * fonts from AppDimens, so the screen follows the app theme. The background is set before any
 * padding, so it also fills the caller's padding and the extra top and horizontal margins.
 * secondLambda only calls ScamWatchIqLandingUi.
 */
package home.recompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds2
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors

/** Composable lambdas shared by the ScamWatch IQ landing screen. */
object ScamWatchLandingComposables {
    /** Landing content: a header image followed by a title and a description. */
    val contentLambda:
        @Composable (PaddingValues) -> Unit =
        { contentPadding ->
            Column(
                modifier =
                    Modifier
                        .background(LocalAppColors.current.background)
                        .padding(contentPadding)
                        .padding(
                            top = AppDimens.topPadding,
                        ).padding(
                            horizontal = AppDimens.horizontalPadding,
                        ).fillMaxSize(),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = androidx.compose.ui.Alignment.Start,
            ) {
                // The image spans the full width at a fixed 173.dp height. ColorFilter.tint
                // recolors the drawable with the theme's iconTint, so its own colors do not show.
                Image(
                    painter = painterResource(DrawableIds.scamWatchLandingImage),
                    contentDescription = "",
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(173.dp),
                    colorFilter =
                        ColorFilter.tint(
                            LocalAppColors.current.iconTint,
                        ),
                )

                // The inner column adds a second AppDimens.topPadding, so the gap between the
                // image and the title equals that value. spacedBy(10.dp) places exactly 10.dp
                // between the title and the description.
                Column(
                    modifier =
                        Modifier.padding(
                            top = AppDimens.topPadding,
                        ),
                    verticalArrangement =
                        androidx.compose.foundation.layout.Arrangement.spacedBy(
                            10.dp,
                        ),
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                ) {
                    // The title and the description share fontWeight, fontFamily and start
                    // alignment, so only their color and size differ. FontWeight accepts only
                    // weights from 1 to 1000, so an AppDimens.fontWeight outside that range throws
                    // here.
                    Text(
                        text =
                            stringResource(
                                ResourceIds2.scamWatchLandingTitle,
                            ),
                        style =
                            TextStyle(
                                color = LocalAppColors.current.titleText,
                                fontSize = AppDimens.titleFontSize,
                                fontWeight =
                                    FontWeight(
                                        AppDimens.fontWeight,
                                    ),
                                fontFamily = AppDimens.fontFamily,
                                textAlign = TextAlign.Start,
                            ),
                    )

                    // The description uses the bodyText color and bodyFontSize. Because it is the
                    // second child of the spacedBy column, it sits 10.dp below the title.
                    Text(
                        text =
                            stringResource(
                                ResourceIds2.scamWatchLandingDescription,
                            ),
                        style =
                            TextStyle(
                                color = LocalAppColors.current.bodyText,
                                fontSize = AppDimens.bodyFontSize,
                                fontWeight =
                                    FontWeight(
                                        AppDimens.fontWeight,
                                    ),
                                fontFamily = AppDimens.fontFamily,
                                textAlign = TextAlign.Start,
                            ),
                    )
                }
            }
        }

    /** [ScamWatchIqLandingUi] body. */
    val secondLambda:
        @Composable () -> Unit =
        {
            ScamWatchIqLandingUi()
        }
}
