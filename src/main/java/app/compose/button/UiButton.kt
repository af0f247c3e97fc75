/*
 * Renders the app's small button on a Material3 OutlinedButton. It first resolves an accent, a
 * background and a content colour from LocalAppColors, the variant and the caller's overrides. It
 * then lays out the icon and label by IconPlacement, or shows a spinner while loading.
 * ThemedButton maps its own enums onto this function.
 */
package app.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement

/**
 * A small button. PRIMARY and DESTRUCTIVE are filled, SECONDARY is outlined and the rest are plain
 * text. Given colours win over the style's; the partner style draws with primaryVariant.
 */
@Composable
fun UiButton(
    text: String,
    iconPosition: IconPlacement = IconPlacement.NONE,
    style: ButtonVariant = ButtonVariant.PRIMARY,
    state: ComponentState = ComponentState.ENABLED,
    @DrawableRes icon: Int = DrawableIds.defaultIcon,
    highlighted: Boolean = false,
    contentColor: Color = Color.Unspecified,
    backgroundColor: Color = Color.Unspecified,
    onClick: () -> Unit = {},
    partnerStyle: Boolean = false,
) {
    val colors = LocalAppColors.current
    // Either highlighted or partnerStyle switches the accent from primary to primaryVariant.
    val accent = if (highlighted || partnerStyle) colors.primaryVariant else colors.primary
    val filled = style == ButtonVariant.PRIMARY || style == ButtonVariant.DESTRUCTIVE
    // An explicit colour always wins. Otherwise, for example, SECONDARY with no overrides gets a
    // transparent background, accent content and a 1dp accent border.
    val background = if (backgroundColor != Color.Unspecified) backgroundColor else if (filled) accent else Color.Transparent
    // Filled variants put white content on the accent; the other variants draw their content in
    // the accent.
    val content = if (contentColor != Color.Unspecified) contentColor else if (filled) Color.White else accent
    // Both DISABLED and LOADING disable the tap, and only SECONDARY gets a border.
    OutlinedButton(
        onClick = onClick,
        enabled = state != ComponentState.DISABLED && state != ComponentState.LOADING,
        colors = ButtonDefaults.outlinedButtonColors(containerColor = background, contentColor = content),
        border = if (style == ButtonVariant.SECONDARY) BorderStroke(1.dp, accent) else null
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
            // While loading, a 16dp spinner in the content colour replaces both the icon and the
            // text.
            if (state == ComponentState.LOADING) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = content, strokeWidth = 2.dp)
            } else {
                // The icon comes before the text for LEADING and stands alone for ICON_ONLY.
                if (iconPosition == IconPlacement.LEADING || iconPosition == IconPlacement.ICON_ONLY) {
                    Icon(painter = painterResource(id = icon), contentDescription = "", modifier = Modifier.size(16.dp))
                }
                // ICON_ONLY hides the text, and NONE shows the text with no icon.
                if (iconPosition != IconPlacement.ICON_ONLY) Text(text = text)
                if (iconPosition == IconPlacement.TRAILING) {
                    Icon(painter = painterResource(id = icon), contentDescription = "", modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}
