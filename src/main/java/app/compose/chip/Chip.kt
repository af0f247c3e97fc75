/*
 * Draws pill-shaped chips. ChipWithText and ChipWithIcon both go through the private Chip, passing
 * their trailing element as a lambda that receives the resolved tint, so the label and the
 * trailing part always share one colour. ChipInfo bundles the same arguments, and fontSize holds
 * the text size for each ChipSize.
 */
package app.compose.chip

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.ui.component.ComponentState

/**
 * OUTLINED draws a 1dp border in the tint, while FILLED paints the tint at 15% alpha behind the
 * content.
 */
enum class ChipStyle {
    FILLED,
    OUTLINED
}

/**
 * SMALL means 12sp text, a 12dp icon and 2dp vertical padding; MEDIUM means 14sp, 16dp and 4dp.
 */
enum class ChipSize {
    SMALL,
    MEDIUM
}

/**
 * The chip a list item shows as subtext: a label followed by a trailing text or, when the text is
 * empty, a trailing icon.
 */
data class ChipInfo(
    val label: String = "",
    val style: ChipStyle = ChipStyle.FILLED,
    val size: ChipSize = ChipSize.SMALL,
    val state: ComponentState = ComponentState.ENABLED,
    val color: Color = Color.Unspecified,
    val trailingText: String = "",
    @DrawableRes val trailingIcon: Int = DrawableIds.defaultIcon,
)

/**
 * The trailing text takes the chip's tint and the same size-based font size as the label.
 */
@Composable
fun ChipWithText(label: String, style: ChipStyle, size: ChipSize, state: ComponentState, color: Color, trailingText: String) {
    Chip(label, style, size, state, color) { Text(text = trailingText, color = it, fontSize = fontSize(size)) }
}

/**
 * The trailing icon is tinted like the label, so a disabled chip greys it too.
 */
@Composable
fun ChipWithIcon(label: String, style: ChipStyle, size: ChipSize, state: ComponentState, color: Color, @DrawableRes trailingIcon: Int) {
    Chip(label, style, size, state, color) {
        Icon(painter = painterResource(id = trailingIcon), contentDescription = "", modifier = Modifier.size(if (size == ChipSize.SMALL) 12.dp else 16.dp), tint = it)
    }
}

@Composable
private fun Chip(label: String, style: ChipStyle, size: ChipSize, state: ComponentState, color: Color, trailing: @Composable (Color) -> Unit) {
    // A disabled chip draws in the disabled colour, whatever colour it was given.
    val tint = if (state == ComponentState.DISABLED) LocalAppColors.current.disabled
    else if (color == Color.Unspecified) LocalAppColors.current.primary else color
    // A 50 percent corner radius makes both ends fully round at any height.
    val shape = RoundedCornerShape(50)
    Row(
        modifier = (if (style == ChipStyle.OUTLINED) Modifier.border(1.dp, tint, shape) else Modifier.background(tint.copy(alpha = 0.15f), shape))
            .padding(horizontal = 8.dp, vertical = if (size == ChipSize.SMALL) 2.dp else 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label always comes first, and the caller's trailing slot follows it with 4dp
        // spacing.
        Text(text = label, color = tint, fontSize = fontSize(size))
        trailing(tint)
    }
}

/**
 * Shared by the label and the trailing text, so both change size together.
 */
private fun fontSize(size: ChipSize) = if (size == ChipSize.SMALL) 12.sp else 14.sp
