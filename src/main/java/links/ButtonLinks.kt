package links

import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.Alignment
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag
import app.theme.AppColors as ThemeColors2
import app.ui.component.ComponentState as ButtonState
import app.ui.component.IconPlacement as ButtonIcon
import androidx.compose.ui.semantics.testTag

/**
 * Public entry point for a text link with optional icons. It forwards every argument to
 * CustomButtonLinks. The string defaults for text and the tags are read from resources, so the
 * defaults can only be evaluated inside composition. hasIcon is required and selects which icons
 * show: LEADING, TRAILING or ICON_ONLY.
 */
@Composable
fun ButtonLinks(
    trailingIcon: Int = DrawableIds.ic_link_trailing,
    leadingIcon: Int = DrawableIds.ic_link_leading,
    trailingColor: Color = Color.Unspecified,
    leadingColor: Color = Color.Unspecified,
    text: String = stringResource(StringIds.link_text),
    hasIcon: ButtonIcon,
    hierarchy: ButtonHierarchy,
    state: ButtonState = ButtonState.ENABLED,
    bold: Boolean = false,
    onClick: () -> Unit = {},
    inverted: Boolean = false,
    containerTag: String = stringResource(StringIds.link_container_tag),
    textTag: String = stringResource(StringIds.link_text_tag),
    leadingIconTag: String = stringResource(StringIds.link_leading_icon_tag),
    trailingIconTag: String = stringResource(StringIds.link_trailing_icon_tag),
) {
    // The arguments are passed by position, so their order must match CustomButtonLinks. That
    // function takes inverted before onClick, which is the reverse of this function's own
    // parameter order.
    CustomButtonLinks(
        trailingIcon,
        leadingIcon,
        trailingColor,
        leadingColor,
        text,
        hasIcon,
        hierarchy,
        state,
        bold,
        inverted,
        onClick,
        containerTag,
        textTag,
        leadingIconTag,
        trailingIconTag,
    )
}

@Composable
private fun CustomButtonLinks(
    trailingIcon: Int,
    leadingIcon: Int,
    trailingColor: Color,
    leadingColor: Color,
    text: String,
    icon: ButtonIcon,
    hierarchy: ButtonHierarchy,
    state: ButtonState,
    bold: Boolean,
    inverted: Boolean = false,
    onClick: () -> Unit,
    containerTag: String = "",
    textTag: String = "",
    leadingIconTag: String = "",
    trailingIconTag: String = "",
) {
    // Theme colors come from the composition local, so the link follows whichever AppColors the
    // caller's theme provides.
    val colors = LocalAppColors.current
    // Applies to the text and to any icon whose custom color is left Unspecified. When disabled,
    // it resolves to textDisabled regardless of hierarchy.
    val contentColor = linkColor(colors, hierarchy, state, inverted)

    // The same containerTag feeds both the pendoTag modifier and the semantics testTag. Because
    // indication is null, a tap shows no ripple or other visual feedback.
    Row(
        modifier = Modifier
            .pendoTag(containerTag)
            .semantics { testTag = containerTag }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = state != ButtonState.DISABLED && state != ButtonState.LOADING,
                onClick = { onClick() }
            ),
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // LOADING replaces both icons and the text with a single spinner. The row takes no taps
        // while LOADING or DISABLED.
        if (state == ButtonState.LOADING) {
            // The labels are empty, so this transition and its animation have no distinguishing
            // name in animation tooling.
            val infiniteTransition = rememberInfiniteTransition(label = "")
            // The angle runs from 0 to 270 degrees in 1000 ms with FastOutSlowInEasing. With
            // Restart it snaps back to 0 each cycle instead of reversing.
            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 270f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Restart
                ), label = ""
            )
            // The spinner's tint depends only on inverted. Hierarchy is ignored, so a DESTRUCTIVE
            // link shows the same spinner color as a TEXT link.
            val color = if (inverted) colors.textInverse else colors.textDefault
            Image(
                painter = painterResource(DrawableIds.ic_link_loading),
                contentDescription = "image description",
                modifier = Modifier
                    .height(14.dp)
                    .width(14.dp)
                    .rotate(angle),
                colorFilter = ColorFilter.tint(color)
            )
        } else {
            if (icon == ButtonIcon.LEADING) {
                // A custom leadingColor is used only when not inverted. When inverted, iconInverse
                // replaces it. When leadingColor is Unspecified, the icon takes contentColor, so
                // only that path reflects the DISABLED state and the hierarchy.
                val color = if (leadingColor != Color.Unspecified) {
                    if (inverted) colors.iconInverse else leadingColor
                } else {
                    contentColor
                }

                // The 1 dp padding gives the leading icon a 16 dp footprint. The trailing icon has
                // no padding, so it stays at 14 dp.
                Image(
                    painter = painterResource(leadingIcon),
                    contentDescription = "image description",
                    modifier = Modifier
                        .padding(1.dp)
                        .height(14.dp)
                        .width(14.dp)
                        .pendoTag(leadingIconTag)
                        .semantics { testTag = leadingIconTag },
                    colorFilter = ColorFilter.tint(color)
                )

                // The Row's spacedBy(0.dp) adds no gap, so this spacer alone separates the icon
                // from the text.
                Spacer(modifier = Modifier.width(4.dp))
            }

            // Text is shown for LEADING and TRAILING. Only ICON_ONLY hides it, leaving just the
            // trailing icon.
            if (icon != ButtonIcon.ICON_ONLY) {
                // The heavier weight is used for bold links
                val fontWeight = if (bold) {
                    AppDimens.boldWeight
                } else {
                    AppDimens.regularWeight
                }

                // Underlining is tied to inverted alone. A non-inverted link relies on its color
                // and weight rather than decoration.
                val traitRegular = TextStyle(
                    color = contentColor,
                    fontSize = AppDimens.fontSize,
                    fontWeight = FontWeight(fontWeight),
                    fontFamily = AppDimens.fontFamily,
                    textDecoration = if (inverted) TextDecoration.Underline else TextDecoration.None
                )
                // Long labels wrap to at most two lines.
                Text(
                    modifier = Modifier
                        .pendoTag(textTag)
                        .semantics { testTag = textTag },
                    text = text,
                    style = traitRegular,
                    maxLines = 2,
                    textAlign = TextAlign.Start
                )
            }

            // ICON_ONLY reuses the trailing icon slot, so the trailingIcon drawable is what
            // appears when there is no text.
            if (icon == ButtonIcon.TRAILING || icon == ButtonIcon.ICON_ONLY) {

                // The spacer is skipped for ICON_ONLY because there is no text to separate the
                // icon from. Otherwise a stray 4 dp gap would appear.
                if (icon != ButtonIcon.ICON_ONLY) {
                    Spacer(modifier = Modifier.width(4.dp))
                }

                Image(
                    painter = painterResource(trailingIcon),
                    contentDescription = "image description",
                    modifier = Modifier
                        .height(14.dp)
                        .width(14.dp)
                        .pendoTag(trailingIconTag)
                        .semantics { testTag = trailingIconTag },
                    colorFilter = ColorFilter.tint(
                        if (trailingColor != Color.Unspecified) {
                            // This follows the same precedence as the leading icon: a specified
                            // trailingColor applies unless the link is inverted, in which case
                            // iconInverse wins.
                            if (inverted) colors.iconInverse else trailingColor
                        } else {
                            contentColor
                        }
                    )
                )
            }
        }
    }
}

/** Resolves the link's content color from its hierarchy and state. */
private fun linkColor(
    colors: ThemeColors2,
    hierarchy: ButtonHierarchy,
    state: ButtonState,
    inverted: Boolean,
): Color {
    // DISABLED is checked before hierarchy, so a disabled DESTRUCTIVE link renders textDisabled
    // rather than textDestructive. LOADING falls through to the hierarchy colors, although the
    // spinner picks its own tint.
    if (state == ButtonState.DISABLED) {
        return colors.textDisabled
    }
    return when (hierarchy) {
        // The destructive color ignores inverted. An inverted destructive link still gets
        // textDestructive, though CustomButtonLinks underlines its text.
        ButtonHierarchy.DESTRUCTIVE -> colors.textDestructive
        // The when expression is exhaustive over ButtonHierarchy with no else branch. Adding a
        // hierarchy value therefore requires a new branch here before the code compiles.
        ButtonHierarchy.TEXT -> if (inverted) colors.textInverse else colors.textDefault
    }
}
