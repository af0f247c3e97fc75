/*
 * Shows a full-height modal bottom sheet saying no breach was found for the email in
 * scamWatchIqData, with a single destructive delete action. The caller owns all state: it passes
 * showLoader and the two callbacks, and the sheet only forwards events. Swiping the sheet away,
 * tapping outside it, the close button in the drag-handle slot and the top bar's navigation icon
 * all call the same onDismiss. While showLoader is true, a loader is layered over the delete
 * button and taps on the button are dropped.
 */
package home.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.res.dimens.DrawableIds
import app.resources.ResourceIds2
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.button.CloseButton
import app.ui.component.ButtonVariant as ComponentButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.uimodel.ScamWatchIqData
import snackbar.AlertSnackBar
import snackbar.AlertType

/**
 * The opt-in is required because ModalBottomSheet and rememberModalBottomSheetState are
 * experimental Material 3 APIs. showLoader defaults to false, so callers that never show loading
 * can leave it out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoBreachBottomSheetUi(
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
    scamWatchIqData: ScamWatchIqData,
    showLoader: Boolean = false
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-height stop on the way up or when dragged down.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val containerColor = LocalAppColors.current.backgroundColor

    // onDismissRequest fires when the user swipes the sheet down or taps the scrim. The dragHandle
    // slot holds a CloseButton instead of the default handle, so it also dismisses.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier,
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = {
            CloseButton(onClick = onDismiss)
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // This Column uses the same background colour as the sheet container, so no second colour
        // shows at its edges.
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    // A null email is shown as an empty title rather than the text "null". This is
                    // the only value read from scamWatchIqData.
                    CenterAlignedTopBar(
                        title = scamWatchIqData.email ?: "",
                        variant = ButtonVariant.ICON,
                        leadingIconResId = DrawableIds.closeIcon,
                        onNavigationClick = onDismiss,
                    )
                    Column(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.horizontalPadding)
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(vertical = AppDimens.verticalSpacing),
                            verticalArrangement = Arrangement.spacedBy(AppDimens.verticalSpacing)
                        ) {
                            // The success alert's title and message come from fixed string
                            // resources, so its text is the same for every email.
                            AlertSnackBar(
                                title = stringResource(ResourceIds2.noBreachTitle),
                                message = stringResource(ResourceIds2.noBreachMessage),
                                type = AlertType.SUCCESS,
                                hasTitle = true,
                                hasIcon = true,
                                hasClose = true,
                                hasButton = false,
                            )
                        }
                        // Box stacks its children, so the loader Column, placed after the button
                        // Column, is drawn on top of the button rather than below it.
                        Box {
                            Column(
                                modifier = Modifier
                                    .padding(AppDimens.horizontalPadding)
                            ) {
                                // The state is fixed at ENABLED; clicks are ignored while the
                                // loader shows, so onDelete does not fire during loading.
                                FullWidthButton(
                                    leadingIcon = DrawableIds.deleteIcon,
                                    text = stringResource(ResourceIds2.deleteLabel),
                                    iconPlacement = IconPlacement.LEADING,
                                    variant = ComponentButtonVariant.DESTRUCTIVE,
                                    state = ComponentState.ENABLED,
                                    onClick = { if (!showLoader) onDelete() },
                                )
                            }
                            // Loader overlays the bottom of the delete button area
                            if (showLoader) {
                                Column(
                                    modifier = Modifier.align(Alignment.BottomCenter)
                                ) {
                                    IndeterministicLoader(
                                        modifier = Modifier.fillMaxWidth(),
                                        disabled = true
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
