/*
 * Builds a barcode scanning screen from caller-supplied text, flags and callbacks, holding no
 * state of its own beyond the body's scroll position. A Scaffold stacks an optional logo and a
 * title bar on top, a text button at the bottom, and a scrollable body between them. The body
 * holds a centred description, the scanner area and a second text button. Whether the scanner is
 * drawn depends only on whether a view model is passed in. User actions go straight back to the
 * caller through the three callbacks.
 */
package home.recompose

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.home.BarcodeScanViewModel
import app.compose.icon.ButtonVariant as TopBarNavButton
import app.compose.icon.drawTopBar
import app.compose.progress.drawTopBarLogo
import app.res.dimens.DrawableIds
import app.resources.ResourceIds2
import app.theme.AppColors
import app.theme.AppDimens as AppTextStyle
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import router.setup.ui.BarcodeScannerView

/**
 * Callers must pass viewModel, even as null, because it has no default. A null value draws the
 * placeholder in place of the scanner. logoEnabled matters only when showTopBarLogo is true.
 */
@Composable
public fun ScanSatelliteUI(
    scanText: String,
    showTopBarLogo: Boolean = false,
    logoEnabled: Boolean = false,
    viewModel: BarcodeScanViewModel?,
    onIssueClick: () -> Unit,
    onBackClick: () -> Unit,
    onMeshPlacementGuideClicked: () -> Unit,
) {
    // Colours come from the LocalAppColors composition local, so a theme provider higher in the
    // tree sets this screen's palette.
    val appColors: AppColors = LocalAppColors.current
    val screenBg: Color = appColors.background

    // windowInsetsPadding keeps the whole Scaffold clear of the status and navigation bars.
    // Scaffold then hands the body innerPadding equal to the heights of the top and bottom bars,
    // so nothing is drawn under them.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = screenBg,
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // With showTopBarLogo false, no logo row is composed and logoEnabled is never
                // read. For example, passing (false, true) shows only the title bar.
                if (showTopBarLogo) {
                    drawTopBarLogo(
                        autoSwapWithScroll = false,
                        showBackButton = false,
                        showCloseButton = false,
                        logoEnabled = logoEnabled
                    )
                }
                // The title bar is drawn in every case, with scanText as its title. Its back icon
                // calls onBackClick.
                drawTopBar(
                    title = scanText,
                    onBackClick = { onBackClick() },
                    navigationIcon = DrawableIds.icBack,
                    navButton = TopBarNavButton.ICON
                )
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bottom button is fixed in ENABLED state and passes taps straight to
                // onIssueClick.
                FullWidthButton(
                    text = stringResource(ResourceIds2.issueButtonText),
                    onClick = onIssueClick,
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.TEXT,
                    state = ComponentState.ENABLED
                )
                // Leaves a 16 dp margin between the bottom button and the bottom edge of the
                // Scaffold.
                Spacer(Modifier.height(16.dp))
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(LocalAppColors.current.background)
        ) {
            // rememberScrollState keeps the scroll offset across recompositions. This lets the
            // description, the 340 dp-or-larger scanner area and the guide button scroll on short
            // screens instead of being clipped.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The description is centred and has 16 dp of side padding. It takes its size,
                // weight and family from AppDimens under the alias AppTextStyle.
                Text(
                    text = stringResource(ResourceIds2.scanSatelliteDescription),
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppTextStyle.bodyFontSize,
                        fontWeight = FontWeight(AppTextStyle.bodyFontWeight),
                        fontFamily = AppTextStyle.fontFamily,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Because viewModel is a parameter, the null check smart-casts it, so
                    // BarcodeScannerView receives a non-null value.
                    if(viewModel!=null) {
                        BarcodeScannerView(
                            viewModel=viewModel
                        )
                    } else {
                        // Keeps the layout height while no scanner is available
                        Spacer(Modifier.height(340.dp))
                    }
                }
                // Puts a 16 dp gap between the scanner area and the guide button.
                Spacer(Modifier.height(16.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The wrapping full-width Box with centre alignment keeps this button centred
                    // horizontally. Taps go to onMeshPlacementGuideClicked.
                    FullWidthButton(
                        text = stringResource(ResourceIds2.meshPlacementGuideText),
                        onClick = onMeshPlacementGuideClicked,
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TEXT,
                        state = ComponentState.ENABLED
                    )
                }
                // Adds 16 dp of space below the last button, so the scrolled content doesn't end
                // flush against the bottom bar.
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
