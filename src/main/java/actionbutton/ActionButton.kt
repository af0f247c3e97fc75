/*
 * Draws a section row with a bold title at the start and a tappable text button at the end, with
 * an optional divider below. The enabled flag, derived from state, sets the button's colour and
 * also decides whether the button group is clickable at all, so a disabled row shows dimmed and
 * ignores taps. When icon is a non-zero drawable id, the icon sits before or after the button text
 * according to iconPosition and takes the same tint as the text.
 */
package actionbutton

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement

/**
 * A section row: the title at the start and a text button at the end. The button's icon is drawn
 * before its text when iconPosition is LEADING, after it when TRAILING. A DISABLED button is dimmed
 * and takes no taps.
 */
@Composable
fun ActionButton(
    title: String,
    buttonText: String,
    kind: ButtonKind = ButtonKind.BUTTON,
    showDivider: Boolean = false,
    badge: ButtonBadge = ButtonBadge.NONE,
    iconPosition: IconPlacement = IconPlacement.NONE,
    state: ComponentState = ComponentState.ENABLED,
    type: ButtonVariant = ButtonVariant.TEXT,
    icon: Int = 0,
    onClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Only DISABLED turns the button off; every other ComponentState leaves it tappable.
    val enabled = state != ComponentState.DISABLED
    // Text and icon share this colour, so both dim together when the button is disabled.
    val buttonColor = if (enabled) colors.primary else colors.disabledContent
    Column(modifier = Modifier.fillMaxWidth()) {
        // SpaceBetween puts the title at the start and the button group at the end, with the free
        // space between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 52.dp)
                .padding(horizontal = AppDimens.horizontalPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                style = TextStyle(color = colors.textPrimary, fontSize = AppDimens.bodyFontSize, fontWeight = FontWeight.Bold, fontFamily = AppDimens.fontFamily)
            )
            // Only the button group takes taps, not the title. Without the clickable modifier a
            // disabled group gives no ripple and never calls onClick.
            Row(
                modifier = if (enabled) Modifier.clickable(onClick = onClick) else Modifier,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An icon id of 0, the default, draws no icon whatever iconPosition says, and NONE
                // draws none either. The 16 dp icon is decorative, so it has no content
                // description.
                if (iconPosition == IconPlacement.LEADING && icon != 0) {
                    Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp), tint = buttonColor)
                }
                Text(
                    text = buttonText,
                    style = TextStyle(color = buttonColor, fontSize = AppDimens.bodyFontSize, fontWeight = FontWeight.Bold, fontFamily = AppDimens.fontFamily)
                )
                if (iconPosition == IconPlacement.TRAILING && icon != 0) {
                    Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp), tint = buttonColor)
                }
            }
        }
        if (showDivider) {
            HorizontalDivider(color = colors.divider)
        }
    }
}
