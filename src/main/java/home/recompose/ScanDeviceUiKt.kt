/*
 * Builds a Compose screen for scanning a device's barcode. A Scaffold's top bar shows the title,
 * with an icon action that calls onDismiss, and can show a logo bar above it. Its body is a
 * scrolling column that stacks an optional info card, the scanner view driven by the view model,
 * an expandable explanation, and a text button that calls onClick. The only state held here is the
 * expanded flag, kept with remember. It survives recomposition but resets whenever the screen
 * leaves the composition. Everything else comes from the parameters and the theme's composition
 * locals.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.BarcodeScanViewModel
import app.button.ButtonStyle
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import app.res.dimens.StringIds
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.TopBarActionType
import app.compose.progress.TopBarLogoComposables
import router.setup.ui.BarcodeScannerView

/**
 * viewModel may be null. In that case the scanner area stays empty, but the rest of the screen
 * still draws. showTopBarLogo, showLogoProgress and showDetails all default to false, so callers
 * get only the plain title bar and no info card unless they pass true.
 */
@Composable
fun ScanDeviceUi(
    selectedStep: String,
    scanDeviceTxt: String,
    showTopBarLogo: Boolean = false,
    showLogoProgress: Boolean = false,
    viewModel: BarcodeScanViewModel?,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    showDetails: Boolean = false,
) {
    // Starts collapsed each time the screen enters the composition. Only the section header's icon
    // toggles it. It is read both to pick that icon and to decide whether the message is shown.
    var expanded by remember { mutableStateOf(false) }

    val background = LocalAppColors.current.background
    // Pads the whole Scaffold by the system bar insets, so the top bar and the bottom button are
    // laid out inside the status and navigation bar areas rather than under them.
    val windowModifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)

    Scaffold(
        modifier = windowModifier,
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The logo bar is drawn with all its buttons turned off. showLogoProgress only
                // reaches it through this branch, so that flag has no effect when showTopBarLogo
                // is false.
                if (showTopBarLogo) {
                    TopBarLogoComposables.drawTopBarLogo(
                        showBackButton = false,
                        showCloseButton = false,
                        showMenuButton = false,
                        showLogoProgress = showLogoProgress
                    )
                }
                // Drawn in every case, below the logo bar when there is one. Its icon action
                // simply forwards to onDismiss.
                CenterAlignedTopBar.drawTopBar(
                    title = scanDeviceTxt,
                    actionType = TopBarActionType.ICON,
                    onAction = { onDismiss() },
                    drawable = DrawableIds.topBarIcon
                )
            }
        },
        containerColor = background
    )
    { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(LocalAppColors.current.background)
        ) {

            // The Box's innerPadding keeps this content below the top bar. The column scrolls, so
            // the scanner, the expanded text and the button stay reachable when the screen is
            // short.
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
            ) {
                // The card and the 24 dp gap after it appear together, and only when showDetails
                // is true. Otherwise the scanner sits at the very top of the body.
                if (showDetails) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The card fills the row's width. With this single child, the row's 10 dp
                        // spacing and horizontal centering have no visible effect.
                        Column(
                            modifier = Modifier.fillMaxWidth()
                                .background(LocalAppColors.current.cardBackground, RoundedCornerShape(AppDimens.cornerRadius))
                                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(StringIds.bannerTitle),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppDimens.primaryFontSize,
                                    fontWeight = FontWeight(AppDimens.fontWeight),
                                    fontFamily = AppDimens.fontFamily,
                                    lineHeight = 24.sp
                                )
                            )

                            // Fixed 2 dp gap between the banner title and the banner message.
                            Spacer(modifier = Modifier.height(2.dp))

                            Text(
                                text = stringResource(StringIds.bannerMessage),
                                style = TextStyle(
                                    color = LocalAppColors.current.textPrimary,
                                    fontSize = AppDimens.secondaryFontSize,
                                    fontWeight = FontWeight(AppDimens.fontWeight),
                                    fontFamily = AppDimens.fontFamily
                                )
                            )
                        }
                    }


                    Spacer(modifier = Modifier.height(24.dp))

                }


                Box(modifier = Modifier.fillMaxWidth()) {
                    // With a null viewModel, this full-width Box has no content and collapses to
                    // zero height. The spacers around it then stack up: with showDetails on, 24 dp
                    // plus 24 dp gives a 48 dp gap between the card and the header.
                    if (viewModel != null) {
                        BarcodeScannerView(viewModel)
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Header whose icon button expands or collapses the text below it
                SectionHeader(
                    title = stringResource(StringIds.expandableTitle),
                    showDivider = false,
                    style = ButtonStyle.MENU,
                    buttons = SectionHeaderButtonData(
                        icon1 = if (expanded) DrawableIds.collapseIcon else DrawableIds.expandIcon
                    ),
                    onMenuClick1 = { expanded = !expanded }
                )

                // When expanded, an 8 dp gap and the message are inserted between the header and
                // the 24 dp gap before the button. When collapsed, the header is followed directly
                // by that gap.
                if (expanded) {
                    Spacer(modifier = Modifier.height(8.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(StringIds.expandableMessage),
                            style = TextStyle(
                                color = LocalAppColors.current.textSecondary,
                                fontSize = AppDimens.primaryFontSize,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                fontFamily = AppDimens.fontFamily,
                                lineHeight = 24.sp
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                Box(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The state is fixed at ENABLED, so the button can be pressed at any time,
                    // whatever the scanner is doing, and it calls onClick directly.
                    FullWidthButton(
                        text = stringResource(StringIds.buttonLabel),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TEXT,
                        state = ComponentState.ENABLED,
                        onClick = onClick
                    )
                }

            }

        }

    }
}
