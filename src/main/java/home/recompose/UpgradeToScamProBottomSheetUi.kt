/*
 * Shows a full-height modal sheet that describes an upgrade and lists two groups of
 * caller-supplied benefit strings, each row marked with a check icon. Three controls close it: the
 * system dismiss request, the back button used as the drag handle and the top bar close icon. All
 * three call the same onDismiss, and the bottom button calls onContinue. A Scaffold inside the
 * sheet pins the title bar and the continue button while the description, section headers and
 * lists scroll between them. Two independent flags drive loading: isButtonLoading puts the button
 * into its loading state, and isLoading overlays a loader on the button area.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import navigation.BackIconButton
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.button.SectionHeader
import app.button.SectionIconType as SectionHeaderIconType
import app.res.dimens.DrawableIds
import app.resources.ResourceIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonStyle
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import textblocks.TextAlignment
import textblocks.TextBlock
import textblocks.TextSizeType

/**
 * Modal bottom sheet listing the benefits of the upgrade, with a continue button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpgradeToScamProBottomSheetUi(
    preventScamList: List<String>,
    scamproSpecialistList: List<String>,
    onDismiss: () -> Unit,
    isButtonLoading: Boolean = false,
    isLoading: Boolean = false,
    onContinue: () -> Unit = {},
) {
    // With skipPartiallyExpanded set to true the sheet opens straight to full height instead of
    // stopping halfway, so the pinned continue button is visible as soon as the sheet appears.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scroll state is created at the top of the composable, outside the Scaffold content
    // lambda, so the list position is kept when the sheet content recomposes.
    val scrollState = rememberScrollState()
    // The sheet stays on screen until the caller stops composing it, so every onDismiss handler
    // must remove it, for example by clearing the caller's visibility flag. The 34.dp top padding
    // leaves a gap between the screen top and the sheet.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.padding(top = 34.dp),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.background,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // Content
        Column(
            modifier = Modifier.background(LocalAppColors.current.background),
            verticalArrangement = Arrangement.Top,
        ) {
            // The Box fills the sheet width and centres the Scaffold, with the same background
            // colour as the sheet so no seam shows.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalAppColors.current.background),
                contentAlignment = Alignment.Center,
            ) {
                // The Scaffold measures topBar and bottomBar first and gives the remaining height
                // to the content lambda, passing the space they take as the padding value `it`.
                Scaffold(
                    topBar = {
                        CenterAlignedTopBar.drawTopBar(
                            title = stringResource(ResourceIds.upgradeSheetTitle),
                            icon = ButtonVariant.ICON,
                            iconResId = DrawableIds.close,
                            onIconClick = { onDismiss() })
                    },
                    bottomBar = {
                        Box {
                            // The button column carries the standard spacing on all sides, so the
                            // button does not touch the sheet edges or the system insets area.
                            Column(modifier = Modifier.padding(AppDimens.spacing)) {
                                // The button is either LOADING or ENABLED and is never set to a
                                // disabled state here. Any handling of taps during loading
                                // therefore rests with FullWidthButton.
                                FullWidthButton(
                                    text = stringResource(ResourceIds.continueButton),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonStyle.PRIMARY,
                                    state = if (isButtonLoading) ComponentState.LOADING else ComponentState.ENABLED,
                                    onClick = {
                                        onContinue()
                                    },
                                )
                            }
                            // Loader drawn over the bottom of the button area
                            if (isLoading) {
                                // The loader is emitted after the button column inside the same
                                // Box, so it is drawn on top, aligned to the bottom edge. Because
                                // the two flags are separate, isLoading true with isButtonLoading
                                // false shows the loader over a button that is still enabled.
                                Column(modifier = Modifier.align(Alignment.BottomCenter)) {
                                    IndeterministicLoader(
                                        modifier = Modifier.fillMaxWidth(),
                                        disabled = true
                                    )
                                }
                            }
                        }
                    })
                {
                    // Applying the Scaffold's inner padding keeps the scrolling content from
                    // sliding under the title bar or the continue button.
                    Column(
                        modifier = Modifier
                            .padding(it)
                            .background(LocalAppColors.current.background)
                    ) {
                        // Only this inner column scrolls, while the padded outer column stays
                        // fixed. Long benefit lists therefore scroll inside the space between the
                        // two bars.
                        Column(
                            modifier = Modifier.verticalScroll(scrollState),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Only the body text is shown, with the title hidden, so the block
                            // reads as a plain left-aligned description under the top bar.
                            TextBlock(
                                size = TextSizeType.MEDIUM,
                                alignment = TextAlignment.LEFT,
                                body = stringResource(ResourceIds.upgradeDescription),
                                showTitle = false,
                                showBody = true,
                                bodyTextAlign = TextAlignment.LEFT
                            )
                            // The header has no icon and is not clickable; it only labels the list
                            // that follows.
                            SectionHeader(
                                title = stringResource(ResourceIds.preventScamHeader),
                                iconClickable = false,
                                iconType = SectionHeaderIconType.NONE)
                            Column(
                                modifier = Modifier.padding(
                                    horizontal = AppDimens.spacing
                                ),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Each string becomes one row in list order; an empty list leaves
                                // this header with nothing beneath it. The rows have no keys, so
                                // Compose matches them by position when the list changes.
                                preventScamList.forEach { point ->
                                    ListItem(
                                        listData = ListData(label =  point),
                                        leadingType = ItemLeadingType.ICON,
                                        captionMode = CaptionMode.NONE,
                                        contentType = ContentType2.NONE,
                                        iconRes = DrawableIds.check,
                                        iconTint = LocalAppColors.current.surface
                                        )
                                }
                            }
                            // The second header uses the same non-clickable, icon-free style, so
                            // both sections look alike.
                            SectionHeader(
                                title = stringResource(ResourceIds.scamproSpecialistHeader),
                                iconClickable = false,
                                iconType = SectionHeaderIconType.NONE
                            )
                            Column(
                                modifier = Modifier.padding(
                                    horizontal = AppDimens.spacing
                                ),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // These rows repeat the first list's layout: a check icon tinted
                                // with the surface colour and no caption or trailing content.
                                scamproSpecialistList.forEach { point ->
                                    ListItem(
                                        listData = ListData(label =  point),
                                        leadingType = ItemLeadingType.ICON,
                                        captionMode = CaptionMode.NONE,
                                        contentType = ContentType2.NONE,
                                        iconRes = DrawableIds.check,
                                        iconTint = LocalAppColors.current.surface
                                        )
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
