/*
 * Shows a confirmation-style modal bottom sheet while the caller passes showSheet as true: a
 * titled top bar, one or two 86dp icons side by side, a centered description, then a primary
 * button and a text-style button stacked below. The back button in the drag-handle slot, the top
 * bar's back icon and an outside tap or swipe all run the same two steps, ending in onDismiss. The
 * sheet only leaves the screen when the caller recomposes with showSheet false. The button
 * callbacks are forwarded unchanged and do not close the sheet themselves.
 */
package app.compose.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarIconType
import navigation.BackIconButton
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.theme.AppDimens
import app.theme.ThemeTokens
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthBottomDialog(
    title: String,
    descriptionText: String,
    positiveBtnText: String,
    negativeBtnText: String,
    icon: Painter,
    secondIcon: Painter? = null,
    showSheet: Boolean,
    onDismiss: () -> Unit,
    iconTint: Color,
    secondIconTint: Color = Color.Unspecified,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    // Plain local flag (not remembered state); the caller drives visibility through showSheet.
    var isSheetVisible = showSheet
    // Created outside the if, so the same remembered state survives recompositions.
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no half-open
    // stop.
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // When false, nothing is composed at all and the sheet is removed from the composition.
    if (isSheetVisible) {
        // Only the top corners are rounded, since the sheet's bottom edge sits on the bottom of
        // the screen.
        val sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)

        // The default drag handle is replaced by a back button. Its lambda, onDismissRequest and
        // the top bar's onBackClick all clear the local flag and then call onDismiss.
        ModalBottomSheet(
            shape = sheetShape,
            onDismissRequest = {
                isSheetVisible = false
                onDismiss()
            },
            sheetState = sheetState,
            dragHandle = { BackIconButton { isSheetVisible = false
                onDismiss()} }
        ) {
            // Centers every child horizontally, so content narrower than the sheet, such as the
            // icon row, lands in the middle.
            Column(
                modifier = Modifier
                    .background(color = LocalAppColors.current.backgroundColor),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The top bar's back icon is a second visible dismiss control alongside the
                // drag-handle back button.
                CenterAlignedTopBar(
                    header = title,
                    iconType = TopBarIconType.ICON,
                    iconRes = DrawableIds.backIcon,
                    onBackClick = {
                        isSheetVisible = false
                        onDismiss()
                    }
                )
                Spacer(modifier = Modifier.height(24.dp))

                // Has no width modifier, so it wraps its content and the parent Column centers the
                // whole group. With one icon that is 86dp wide; with two it is 86 + 24 + 86 =
                // 196dp.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Center Icon
                    Icon(
                        painter = icon,
                        contentDescription = "Centered Leading Icon",
                        modifier = Modifier.height(86.dp).width(86.dp),
                        tint = iconTint
                    )

                    // Conditional Second Icon
                    if (secondIcon != null) {
                        // Added only with a second icon, so a single icon gets no trailing gap
                        // that would push it off center.
                        Spacer(modifier = Modifier.width(24.dp))

                        // With the default secondIconTint of Color.Unspecified, Material3 Icon
                        // applies no tint and the painter draws in its own colors.
                        Icon(
                            painter = secondIcon,
                            contentDescription = "Centered Leading Icon2",
                            modifier = Modifier.height(86.dp).width(86.dp),
                            tint = secondIconTint
                        )
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))

                // Description Text
                Text(
                    text = descriptionText,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = LocalAppColors.current.bodyTextColor,
                        fontSize = AppDimens.bodyFontSize,
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        fontFamily = ThemeTokens.getLightTokens()
                    )
                )

                Spacer(Modifier.height(24.dp))

                // Horizontal padding only. The negative button's Box below pads all sides by 16dp,
                // which adds the gap between the two buttons and below the last one.
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp), contentAlignment = Alignment.TopStart) {
                    // Both buttons are always ENABLED and iconless. Pressing one runs only its
                    // callback, with no change to sheet visibility.
                    FullWidthButton(
                        text = positiveBtnText,
                        onClick = { onPositiveClick() },
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = ComponentState.ENABLED
                    )
                }
                Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
                    FullWidthButton(
                        text = negativeBtnText,
                        onClick = { onNegativeClick() },
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TEXT,
                        state = ComponentState.ENABLED
                    )
                }
            }
        } // End ModalBottomSheet
    } // End if(isSheetVisible)
}
