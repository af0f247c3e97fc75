package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import app.theme.LocalAppColors

/** Composable lambdas shared by the router set-up step. */
object SetUpRouterComposables {
    /** Router set-up screen with sample texts and no-op callbacks. */
    val bannerLambda:
        @Composable () -> Unit =
        {
            setupRouterScreen(
                "#FF0000",
                "Welcome to CommandIQ",
                onBackClick = {
                },
                onClickSetup = {
                },
                onClickAlreadySetup = {
                },
                onClickSettings = {
                },
            )
        }

    /** Empty column padded by the given content padding. */
    val contentLambda:
        @Composable (PaddingValues) -> Unit =
        { contentPadding ->
            androidx.compose.foundation.layout.Column(
                modifier =
                    androidx.compose.ui.Modifier
                        .background(
                            color = LocalAppColors.current.background,
                        ).padding(
                            contentPadding,
                        ),
                verticalArrangement =
                    androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment =
                    androidx.compose.ui.Alignment.Start,
            ) {
            }
        }
}
