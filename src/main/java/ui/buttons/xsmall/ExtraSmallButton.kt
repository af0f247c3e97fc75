/*
 * Renders an extra-small button whose size, padding, colours, border and content are all chosen
 * from the icon placement, the button hierarchy and the component state. ExtraSmallButton works
 * out the minimum width and height and the start and end padding, then hands them with a fixed
 * 6.dp vertical padding to CustomExtraSmallButton. That private composable picks background,
 * content and border colours, partly by checking the running app's package name. It then draws an
 * outer clickable, tagged Row holding an inner padded Row. The inner Row shows either a rotating
 * loading image or the leading icon, text and trailing icon.
 */
package ui.buttons.xsmall

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.ComponentState as ButtonState
import app.ui.component.IconPlacement
import sdk.pendo.io.pendoTag
import app.ui.component.ButtonVariant.DESTRUCTIVE
import app.ui.component.ButtonVariant.PRIMARY
import app.ui.component.ButtonVariant.SECONDARY
import app.ui.component.ButtonVariant.TERTIARY
import app.ui.component.ButtonVariant.TEXT
import app.ui.component.ComponentState.DISABLED
import app.ui.component.ComponentState.ENABLED
import app.ui.component.ComponentState.FOCUSED
import app.ui.component.ComponentState.HOVER
import app.ui.component.ComponentState.LOADING
import app.ui.component.ComponentState.PRESSED
import app.ui.component.ComponentState.SKELETON
import app.ui.component.IconPlacement.ICON_ONLY
import app.ui.component.IconPlacement.LEADING
import app.ui.component.IconPlacement.TRAILING

/**
 * Public entry point; only hasIcon, hierarchy and state are required, and the icon ids, text and
 * tags fall back to app resources. For LEADING with ENABLED the result is minHeight 27, minWidth
 * 87, start 8 and end 12. For ICON_ONLY, or for any placement while LOADING, it is 26, 26, 6 and
 * 6.
 */
@Composable
fun ExtraSmallButton(
    @DrawableRes icon: Int = DrawableIds.trailingIcon,
    @DrawableRes leadingIcon: Int = DrawableIds.leadingIcon,
    text: String = stringResource(id = StringIds.buttonText),
    hasIcon: IconPlacement,
    hierarchy: ButtonHierarchy,
    state: ButtonState,
    onClick: () -> Unit = {},
    buttonTag: String = stringResource(id = StringIds.buttonTag),
    textTag: String = stringResource(id = StringIds.textTag),
    leadingIconTag: String = stringResource(id = StringIds.leadingIconTag),
    trailingIconTag: String = stringResource(id = StringIds.trailingIconTag)
) {
    // Modify height based on icon placement and state
    val minHeight = if (hasIcon != ICON_ONLY && state != LOADING) 27.dp else 26.dp
    // LOADING is checked before placement, so a loading button shrinks to the 26.dp icon-only
    // width whatever its placement.
    val minWidth = when (state) {
        LOADING -> 26.dp
        else -> when (hasIcon) {
            ICON_ONLY -> 26.dp
            // Placements other than ICON_ONLY, LEADING and TRAILING get 73.dp, since no icon takes
            // up width.
            LEADING, TRAILING -> 87.dp
            else -> 73.dp
        }
    }

    // The side that holds an icon gets 8.dp and the other side 12.dp, which keeps an icon closer
    // to its edge than bare text.
    val startPadding = if (hasIcon != ICON_ONLY && state != LOADING) {
        if (hasIcon == LEADING) 8.dp else 12.dp
    } else {
        6.dp
    }
    val endPadding = if (hasIcon != ICON_ONLY && state != LOADING) {
        if (hasIcon == TRAILING) 8.dp else 12.dp
    } else {
        6.dp
    }
    // Arguments are positional; the literal 6.dp fills the maxHeight parameter, which the inner
    // Row applies as top and bottom padding.
    CustomExtraSmallButton(
        icon,
        leadingIcon,
        text,
        hasIcon,
        hierarchy,
        state,
        minWidth,
        minHeight,
        onClick,
        6.dp,
        startPadding,
        endPadding,
        buttonTag,
        textTag,
        leadingIconTag,
        trailingIconTag,
    )
}

/**
 * The sizes must come in already resolved; this function only chooses colours and lays out
 * content. The empty-string tag defaults are never used by ExtraSmallButton, which passes every
 * tag.
 */
@Composable
private fun CustomExtraSmallButton(
    @DrawableRes icon: Int,
    @DrawableRes leadingIcon: Int,
    text: String,
    iconPlacement: IconPlacement,
    hierarchy: ButtonHierarchy,
    state: ButtonState,
    minWidth: Dp,
    minHeight: Dp,
    onClick: () -> Unit,
    maxHeight: Dp,
    startPadding: Dp,
    endPadding: Dp,
    buttonTag: String = "",
    textTag: String = "",
    leadingIconTag: String = "",
    trailingIconTag: String = "",
) {
    // The match ignores case and is a substring match, so any package whose name contains the
    // fixed id takes the brand colour branches below.
    val brandSmartHomeApp = LocalContext.current.packageName.contains("com.example.partnerapp", ignoreCase = true)

    val colors = LocalAppColors.current

    // Define dynamic colors
    val backgroundColor = when {
        // DISABLED and SKELETON are tested before hierarchy, so they override every hierarchy's
        // colours.
        state == DISABLED -> colors.disabledBackground
        state == SKELETON -> colors.skeletonBackground
        hierarchy == PRIMARY -> when {
            // In the brand app PRIMARY keeps brandBackground in every state; only the other apps
            // vary by LOADING, HOVER or PRESSED.
            state == LOADING -> if (brandSmartHomeApp) colors.brandBackground else colors.defaultBackground
            state == HOVER -> if (brandSmartHomeApp) colors.brandBackground else colors.neutralColor
            state == PRESSED -> if (brandSmartHomeApp) colors.brandBackground else colors.pressedBackground
            else -> if (brandSmartHomeApp) colors.brandBackground else colors.enabledBackground
        }
        hierarchy == SECONDARY -> when {
            state == HOVER -> colors.highlightBackground
            state == PRESSED -> colors.secondaryPressedBackground
            else -> colors.defaultBackground
        }
        // DESTRUCTIVE keeps one background in all states; it differs only in content colour and
        // its focused border.
        hierarchy == DESTRUCTIVE -> colors.strongColor
        hierarchy == TERTIARY || hierarchy == TEXT -> when {
            state == HOVER -> colors.defaultBackground
            state == PRESSED -> colors.highlightBackground
            else -> colors.strongColor
        }
        else -> colors.fallbackBackground
    }

    val contentColor = when {
        state == DISABLED -> colors.disabledContent
        // Unspecified is harmless here, because the SKELETON branch of the layout draws no text or
        // icons.
        state == SKELETON -> Color.Unspecified
        hierarchy == PRIMARY -> when {
            brandSmartHomeApp -> colors.onBrandContent
            else -> colors.onPrimaryContent
        }
        hierarchy == SECONDARY -> when {
            brandSmartHomeApp -> colors.onBrandSecondaryContent
            else -> colors.neutralColor
        }
        hierarchy == DESTRUCTIVE -> when {
            // HOVER and PRESSED share the highlight content colour; every other state uses
            // destructiveContent.
            state == HOVER -> colors.destructiveHighlightContent
            state == PRESSED -> colors.destructiveHighlightContent
            else -> colors.destructiveContent
        }
        hierarchy == TERTIARY -> if (brandSmartHomeApp) colors.brandAccent else colors.neutralColor
        hierarchy == TEXT -> colors.neutralColor
        else -> colors.onPrimaryContent
    }

    // Only TERTIARY always has an outline. DESTRUCTIVE gets a 2.dp outline only while FOCUSED. All
    // other cases draw a zero-width border with an Unspecified colour.
    val borderWidth = if (hierarchy == TERTIARY) 1.dp else if (hierarchy == DESTRUCTIVE && state == FOCUSED) 2.dp else 0.dp
    val borderColor = if (hierarchy == TERTIARY) {
        if (brandSmartHomeApp) colors.brandAccent else colors.neutralColor
    } else if (hierarchy == DESTRUCTIVE && state == FOCUSED) {
        colors.destructiveFocusedBorder
    } else {
        Color.Unspecified
    }

    // One shape is shared by background and border so their 4.dp corners line up.
    val shape = RoundedCornerShape(4.dp)

    // The outer Row holds colour, border, click handling and tags. Passing indication = null means
    // presses show no ripple; the visual press feedback comes only from callers passing PRESSED or
    // HOVER. Clicks are disabled in the DISABLED, LOADING and SKELETON states. buttonTag serves
    // both as the pendoTag value and as the accessibility content description.
    Row(
        Modifier
            .background(
                color = backgroundColor,
                shape = shape
            )
            .border(
                width = borderWidth,
                color = borderColor,
                shape = shape
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = state != DISABLED && state != LOADING && state != SKELETON,
                onClick = onClick
            )
            .pendoTag(buttonTag)
            .semantics { contentDescription = buttonTag },
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // widthIn and heightIn come before padding, so the minimums cover the padding too. An
        // icon-only button is 14.dp plus 2.dp icon padding plus 12.dp vertical padding, which is
        // 28.dp, taller than its 26.dp minimum.
        Row(
            modifier = Modifier
                .widthIn(min = minWidth)
                .heightIn(min = minHeight)
                .padding(
                    vertical = maxHeight
                )
                .padding(
                    start = startPadding,
                    end = endPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The loading image replaces all text and icons, whatever the placement.
            if (state == LOADING) {
                val infiniteTransition = rememberInfiniteTransition(label = "")
                // The angle sweeps linearly from 0 to 270 degrees in 1000 ms and then restarts
                // from 0 on each cycle.
                val angle by infiniteTransition.animateFloat(
                    initialValue = 0F,
                    targetValue = 270F,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1000,0, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ), label = ""
                )
                // The spinner is 16.dp, larger than the 14.dp icons. Its tint ignores hierarchy
                // and depends only on the brand check.
                Image(
                    painter = painterResource(DrawableIds.loadingIcon),
                    contentDescription = "image description",
                    modifier = Modifier
                        .padding(all = 1.dp)
                        .height(16.dp)
                        .width(16.dp)
                        .rotate(angle),
                    colorFilter = ColorFilter.tint(
                        when {
                            brandSmartHomeApp -> colors.brandAccent
                            else -> colors.neutralColor
                        }
                    )
                )
            } else {
                // A SKELETON button draws no content, leaving only its background at the minimum
                // size.
                if (state != SKELETON) {
                    // The 4.dp spacer after the leading icon is drawn only for LEADING, so
                    // text-only buttons have no extra gap.
                    if (iconPlacement == LEADING) {
                        Image(
                            modifier = Modifier
                                .padding(all = 1.dp)
                                .height(14.dp)
                                .width(14.dp)
                                .pendoTag(leadingIconTag)
                                .semantics { contentDescription = leadingIconTag },
                            painter = painterResource(leadingIcon),
                            contentDescription = "image description",
                            colorFilter = ColorFilter.tint(
                                contentColor
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    // Every placement except ICON_ONLY shows the text. Underlining applies only to
                    // brand-app SECONDARY buttons in the FOCUSED or ENABLED state.
                    if (iconPlacement != ICON_ONLY) {
                        Text(
                            modifier = Modifier
                                .pendoTag(textTag)
                                .semantics { contentDescription = textTag },
                            text = text,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = contentColor,
                                fontSize = AppDimens.fontSize,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                fontFamily = AppDimens.fontFamily,
                                textDecoration = if (brandSmartHomeApp && hierarchy == SECONDARY && (state == FOCUSED || state == ENABLED)) TextDecoration.Underline else TextDecoration.None,
                            )
                        )
                    }

                    // ICON_ONLY draws the icon parameter, not leadingIcon, in the trailing slot.
                    if (iconPlacement == TRAILING || iconPlacement == ICON_ONLY) {
                        // The spacer is skipped for ICON_ONLY because no text precedes the icon.
                        if (iconPlacement != ICON_ONLY) {
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        // Both icons are tinted with contentColor, so they follow the same
                        // hierarchy and state rules as the text.
                        Image(
                            modifier = Modifier
                                .padding(all = 1.dp)
                                .height(14.dp)
                                .width(14.dp)
                                .pendoTag(trailingIconTag)
                                .semantics { contentDescription = trailingIconTag },
                            painter = painterResource(icon),
                            contentDescription = "image description",
                            colorFilter = ColorFilter.tint(
                                contentColor
                            )
                        )
                    }
                }
            }
        }
    }
}
