/*
 * Draws the router authentication screen as a stateless composable: the caller owns the account
 * number text and the form state, and this function only displays them and reports edits and
 * clicks through callbacks. A Scaffold frames the screen with an optional logo above a centered
 * title bar, a full-width Next button pinned at the bottom, and a scrolling body holding a heading
 * and the account number field. The field's text comes from accountNumber and its error from
 * routerAuthenticationFormState, while typing, back and next each leave through their own
 * callback.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.WindowInsets
import app.home.RouterAuthViewModel
import app.theme.LocalAppColors
import app.theme.AppDimens
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import app.ui.component.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.compose.progress.TopBarLogo
import app.resources.ResourceIds
import app.res.dimens.DrawableIds

/**
 * showLogo and showBackArrow default to false, so callers that omit them get only the title bar;
 * showBackArrow changes nothing unless showLogo is true, since TopBarLogo is its only consumer.
 */
@Composable
fun RouterAuthenticationUI(
    color: Color,
    steps: String,
    accountNumber: String,
    showLogo: Boolean = false,
    showBackArrow: Boolean = false, onAccountNumberChanged: (String) -> Unit,
    onBackClick: () -> Unit, onClickNext: () -> Unit,
    routerAuthenticationFormState: RouterAuthViewModel.RouterAuthenticationFormState
) {
    // Read once and passed as the Scaffold containerColor so the areas around the top and bottom
    // bars use the theme background too.
    val themeBackground = LocalAppColors.current.background

    // The systemBars inset padding applies to the whole Scaffold, so both bars and the body stay
    // clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column {
                // With showLogo false the logo row is skipped and the title bar becomes the
                // topmost element.
                if (showLogo) {
                    TopBarLogo(showBackArrow = showBackArrow)
                }
                // Back navigation goes through this bar's navigation icon, whose click is
                // forwarded to onBackClick.
                CenterAlignedTopBar(
                    title = stringResource(ResourceIds.routerAuthenticationTitle),
                    buttonVariant = IconButtonVariant.ICON,
                    navigationIcon = DrawableIds.backIcon,
                    onNavigationClick = { onBackClick() }
                )
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The state is fixed to ENABLED, so this function never disables the button based
                // on accountNumber or accountError; every tap reaches onClickNext.
                FullWidthButton(
                    text = stringResource(ResourceIds.nextButtonLabel),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = onClickNext
                )
            }
        },
        containerColor = themeBackground
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(LocalAppColors.current.background)
        ) {
            // The remembered scroll state keeps the scroll position across recompositions, and
            // scrolling keeps the heading and field reachable when the available height shrinks.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 16dp start and end padding matches the bottom bar's horizontal padding, so
                // the heading, field and Next button share the same edges.
                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                ) {

                    // The heading's colour, size, weight and family all come from the app theme
                    // and dimension values rather than a Material text style.
                    Text(
                        text = stringResource(ResourceIds.routerAuthenticationHeading),
                        style = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = AppDimens.fontSize,
                            fontWeight = FontWeight(AppDimens.fontWeight),
                            fontFamily = AppDimens.fontFamily
                        )
                    )
                }

                // Fixed 24dp gap separating the heading from the account number field.
                Spacer(modifier = Modifier.height(24.dp))

                Box(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                ) {

                    // Fills the padded width and centres its content, so the field lines up under
                    // the heading within the same 16dp margins.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The field is flagged as erroneous whenever the form state carries a non-empty message
                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                value = accountNumber,
                                label = stringResource(ResourceIds.accountNumberLabel),
                                state = FieldState.FILLED,
                                isError = routerAuthenticationFormState.accountError.asString().isNotEmpty(),
                                errorMessage = routerAuthenticationFormState.accountError.asString(),
                            ),
                            onValueChange = onAccountNumberChanged,
                        )

                    }
                }
            }
        }
    }
}
