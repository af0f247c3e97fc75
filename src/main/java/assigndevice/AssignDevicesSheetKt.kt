/*
 * Shows a modal bottom sheet that asks the user to assign devices, with a title bar, a centred
 * message, a submit button and a dismiss button. The caller owns the sheet state and both
 * callbacks. Submit calls only submitOnClick. The back icon, the close icon, the dismiss button
 * and the sheet's own dismiss request all call onDismiss, so any hiding of the sheet is left to
 * the caller. The isPermissionHandler flag both feeds the imported blockInteraction modifier on
 * the sheet and shows a loader under the buttons.
 */
package assigndevice

import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.FullWidthButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.ui.loader.IndeterministicLoader
import app.res.dimens.DrawableIds
import baseui.R
import navigation.BackIconButton
import app.ui.modifier.blockInteraction as conditionalModifier
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * isPermissionHandler defaults to false, so callers that omit it get no loader and pass false to
 * the interaction modifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AssignDevicesSheetKt(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    submitOnClick: () -> Unit,
    isPermissionHandler: Boolean = false
) {
    // Modifier order matters: the navigation bar inset is applied first, so the 40 dp top padding
    // and the height wrapping sit inside that inset.
    val boxModifier = Modifier
        .navigationBarsPadding()
        .conditionalModifier(isPermissionHandler)
        .semantics(mergeDescendants = false) {
            // With this flag, test tags in the sheet are exposed as resource ids for UI Automator;
            // mergeDescendants = false keeps each child's semantics separate.
            testTagsAsResourceId = true
        }
        .padding(top = 40.dp)
        .wrapContentHeight()

    // Only the top corners are rounded, because the sheet is anchored to the bottom edge.
    val shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
    // The default drag handle slot is replaced with a back button, so the sheet shows no drag bar
    // and that button also dismisses through onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = boxModifier,
        sheetState = sheetState,
        shape = shape,
        dragHandle = {
            BackIconButton(
                onClick = onDismiss,
            )
        },
        content = {
            Column(
                modifier = Modifier.background(color = LocalAppColors.current.backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The close icon in the title bar is a third dismiss path and calls the same
                // onDismiss as the back button.
                CenterAlignedTopBar(
                    title = stringResource(R.string.assign_devices_title),
                    iconVariant = IconButtonVariant.ICON,
                    tint = ButtonIconType.NONE,
                    iconId = DrawableIds.ic_close,
                    iconTint = LocalAppColors.current.iconColor,
                    onClick = onDismiss,
                )
                // The message fills the width with side padding and is centred, while the Column
                // itself aligns children to the start.
                Text(
                    text = stringResource(R.string.assign_devices_message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppDimens.contentPadding),
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppDimens.bodyFontSize,
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        fontFamily = AppDimens.fontFamily,
                        textAlign = TextAlign.Center,
                    ),
                )
                // This spacing separates the message from the submit button.
                Spacer(modifier = Modifier.height(AppDimens.itemSpacing))
                // This box pads all sides, while the dismiss box below pads only horizontally, so
                // the two buttons are separated by this bottom padding alone.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(AppDimens.contentPadding)
                ) {
                    // The button is always ENABLED, even while the loader below is showing.
                    FullWidthButton(
                        text = stringResource(R.string.submit),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = ComponentState.ENABLED,
                        onClick = submitOnClick,
                    )
                }
                // The tertiary dismiss button ends the action area and calls onDismiss like the
                // icons above.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppDimens.contentPadding)
                ) {
                    FullWidthButton(
                        text = stringResource(R.string.dismiss),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TERTIARY,
                        state = ComponentState.ENABLED,
                        onClick = onDismiss,
                    )
                }
                // This bottom space comes before the optional loader, so it appears whether or not
                // the loader is shown.
                Spacer(modifier = Modifier.height(AppDimens.contentPadding))
                // The loader is composed only when isPermissionHandler is true and spans the full
                // sheet width.
                if (isPermissionHandler) {
                    IndeterministicLoader(
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    )
}
