/*
 * Shows a modal bottom sheet with three full-width buttons (camera, gallery and cancel) and
 * reports each tap through the callbacks passed in, keeping no state of its own. The caller owns
 * `sheetState`, so showing, hiding and animating the sheet are controlled from outside. Swiping
 * the sheet away, tapping outside it or pressing the back icon in the drag-handle slot all call
 * `onDismiss`. Cancel calls `cancelClick` instead, so the caller decides whether cancelling also
 * closes the sheet.
 */
package app.compose.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import navigation.BackIconButton

/**
 * The opt-in marker is needed because `ModalBottomSheet` and `SheetState` are experimental
 * Material3 API, and it passes the same opt-in requirement on to every caller.
 */
@ExperimentalMaterial3Api
@Composable
fun ImageBottomSheetUi(
    cameraClick: () -> Unit,
    galleryClick: () -> Unit,
    cancelClick: () -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState,
) {
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.systemBarsPadding(),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.surface,
        dragHandle = {
            BackIconButton(onClick = onDismiss)
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {
        // The 16dp padding applies on all sides, so the buttons span the sheet width minus 32dp.
        Column(
            Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            FullWidthButton(text = stringResource(StringIds.camera),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = cameraClick)
            Spacer(Modifier.height(16.dp))
            FullWidthButton(text = stringResource(StringIds.gallery),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = galleryClick)
            Spacer(Modifier.height(16.dp))

            // The tertiary variant sets cancel apart visually from the two primary choices.
            FullWidthButton(text = stringResource(StringIds.cancel),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.TERTIARY,
                            state = ComponentState.ENABLED,
                            onClick = cancelClick)
            // This trailing spacer adds to the column's own bottom padding, giving 32dp below the
            // last button.
            Spacer(Modifier.height(16.dp))
        }
    }
}
