/*
 * Draws a full-width rounded button whose fill, border, icons, text and clickability all depend on
 * a variant and a component state. The public overloads forward to a private composable. That
 * composable compares the running package name with a fixed value to pick partner-theme colours,
 * then asks backgroundColor and contentColor for the fill and tints. In the loading state the row
 * shows a rotating spinner and optional one-line text. In the skeleton state it shows only the
 * filled shape; in any other state it lays out an optional leading icon, the text and an optional
 * trailing icon.
 */
package app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import app.res.dimens.DrawableIds
import app.res.dimens.FontIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.AppColors as ThemeColors2
import sdk.pendo.io.pendoTag

/**
 * Public entry point. The default strings are read from resources during composition.
 */
@Composable
fun FullWidthButton(
    trailingIcon: Int = DrawableIds.defaultTrailingIcon,
    leadingIcon: Int = DrawableIds.defaultLeadingIcon,
    text: String = stringResource(id = StringIds.defaultButtonText),
    loadingText: String = "",
    iconPlacement: IconPlacement,
    variant: ButtonVariant,
    state: ComponentState,
    onClick: () -> Unit = NoOpAction,
    testTag: String = stringResource(id = StringIds.defaultButtonTag),
    textTag: String = stringResource(id = StringIds.defaultTextTag),
    leadingIconTag: String = stringResource(id = StringIds.defaultLeadingIconTag),
    trailingIconTag: String = stringResource(id = StringIds.defaultTrailingIconTag),
    suppressUnderline: Boolean = false,
){
    // Forwards every argument unchanged to the private composable, which takes plain values and
    // does no resource lookups of its own.
    CustomFullWidthButton(
        trailingIcon = trailingIcon,
        leadingIcon = leadingIcon,
        text = text,
        loadingText = loadingText,
        iconPlacement = iconPlacement,
        variant = variant,
        state = state,
        onClick = onClick, testTag = testTag,
        textTag = textTag,
        leadingIconTag = leadingIconTag,
        trailingIconTag = trailingIconTag, suppressUnderline = suppressUnderline
    )
}

/** The button above with one icon, drawn on the side that iconPlacement names. */
@Composable
fun FullWidthButton(icon: Int, text: String, iconPlacement: IconPlacement, variant: ButtonVariant, state: ComponentState, onClick: () -> Unit = NoOpAction) =
    FullWidthButton(trailingIcon = icon, leadingIcon = icon, text = text, iconPlacement = iconPlacement, variant = variant, state = state, onClick = onClick)

/**
 * Builds the button from resolved values; both the fill and every tint come from the same variant,
 * state and theme-flag triple, so changing one helper's mapping without the other can pair text
 * with a fill of the same colour.
 */
@Composable
private fun CustomFullWidthButton(
    trailingIcon: Int,
    leadingIcon: Int,
    text: String = "",
    loadingText: String = "",
    iconPlacement: IconPlacement,
    variant: ButtonVariant,
    state: ComponentState,
    onClick: () -> Unit,
    testTag: String = "", textTag: String = "", leadingIconTag: String = "",
    trailingIconTag: String = "", suppressUnderline: Boolean = false
){
    // isPartnerTheme is true only when the running app's package name equals the fixed literal,
    // ignoring case; it switches colours in both helpers, the spinner and border tint, and the
    // text underline rule.
    val context = LocalContext.current
    // The partner app build uses its own theme colours
    val isPartnerTheme = context.packageName.equals(
        "com.example.smarthome",
        ignoreCase = true
    )

    // dim supplies the icon spacing, font size and font weight shared by the loading text and the
    // main label.
    val theme = LocalAppColors.current
    val dim = AppDimens
    // One shape is shared by background and border so the stroke follows the same 8dp corners as
    // the fill.
    val shape = RoundedCornerShape(8.dp)

    // Tertiary always gets a 1dp outline, and destructive gets a 2dp one only while focused; every
    // other case is 0dp, so the border draws nothing.
    val strokeWidth = when {
        variant == ButtonVariant.TERTIARY -> 1.dp
        variant == ButtonVariant.DESTRUCTIVE && state == ComponentState.FOCUSED -> 2.dp
        else -> 0.dp
    }

    // Each colour pairs with the width chosen above; Color.Unspecified appears only where the
    // width is 0dp.
    val strokeColor = when {
        variant == ButtonVariant.TERTIARY -> {
            if (isPartnerTheme) theme.secondaryContentActive else theme.defaultAccent
        }
        variant == ButtonVariant.DESTRUCTIVE && state == ComponentState.FOCUSED ->
            theme.focusRing
        else -> Color.Unspecified
    }

    // Caps label width at 80% of the screen width in dp, for example 360dp gives 288dp, so a long
    // label wraps or is cut off instead of widening past that.
    val mutable = (LocalConfiguration.current.screenWidthDp * 0.8f).dp

    // Background comes before border so the stroke paints over the fill; heightIn sets only a 48dp
    // minimum, so a two-line label can make the button taller.
    val baseModifier = Modifier
        .background(
            color = backgroundColor(theme, variant, state, isPartnerTheme),
            shape = shape
        )
        .border(
            width = strokeWidth,
            color = strokeColor,
            shape = shape
        )
        .fillMaxWidth()
        .heightIn(min = 48.dp)


    // Despite its name, this tint colours both the leading and trailing icons; it is computed with
    // suppressUnderline false, so a partner TEXT button's icons get textContentMuted even when its
    // label uses secondaryContentActive.
    val leadingIconTint = contentColor(
        theme = theme,
        variant = variant,
        state = state,
        isPartnerTheme = isPartnerTheme
    )
    // The interaction source is remembered across recompositions; with indication null the
    // clickable draws no press feedback, so any pressed look comes only from the state the caller
    // passes.
    val interaction = remember { MutableInteractionSource() }
    // Clicks are ignored in DISABLED, LOADING and SKELETON; the row's tag and semantics use
    // testTag, and mergeDescendants false keeps the children's own descriptions separate.
    Row(baseModifier.clickable(
        interactionSource = interaction,
        indication = null,
        enabled = state != ComponentState.DISABLED && state != ComponentState.LOADING &&
            state != ComponentState.SKELETON,
        onClick = onClick
    )
        .pendoTag(testTag).semantics (mergeDescendants = false) {
            // The accessibility description is the tag string itself.
            contentDescription = testTag
        }, horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically){
        // Loading replaces the icons and main label entirely, whatever iconPlacement says.
        if (state == ComponentState.LOADING) {
            // Rotation runs linearly from 0 to 270 degrees over 1000ms and then jumps back to 0;
            // at 500ms the spinner sits at 135 degrees.
            val infiniteTransition = rememberInfiniteTransition(label = "")
            val barLoaderRotation by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 270f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                ), label = ""
            )
            // The spinner takes the tertiary accent choice rather than contentColor, so it looks
            // the same for every variant.
            Image(
                painter = painterResource(id = DrawableIds.loadingSpinner),
                contentDescription = "image description",
                modifier = Modifier
                    .padding(1.dp)
                    .height(24.dp)
                    .width(24.dp)
                    .rotate(barLoaderRotation),
                colorFilter = ColorFilter.tint(if (isPartnerTheme) theme.secondaryContentActive else theme.defaultAccent)

            )

            // With empty loadingText the spinner is shown alone and centred; otherwise spacing and
            // a single line of text follow it.
            if (loadingText.isNotEmpty()){
                Spacer(modifier = Modifier.width(dim.iconSpacing))

                Text(
                    text = loadingText,
                    modifier = Modifier
                        .widthIn(max = mutable),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = TextStyle(
                        color = theme.textPrimary,
                        fontSize = dim.fontSize,
                        fontWeight = FontWeight(dim.fontWeight),
                        fontFamily = FontFamily(Font(FontIds.Primary))
                    )
                )
            }

        } else if (state != ComponentState.SKELETON) {

            // Reached for every state except LOADING and SKELETON; a skeleton button draws no
            // children, so only its skeletonBackground fill and minimum height show.
            if (iconPlacement == IconPlacement.LEADING){
                Image(
                    painter = painterResource(id = leadingIcon),
                    contentDescription = "image description",
                    modifier = Modifier
                        .padding(1.dp)
                        .height(24.dp)
                        .width(24.dp)
                        .pendoTag(leadingIconTag)
                        .semantics (mergeDescendants = false) {
                            contentDescription = leadingIconTag
                        },
                    colorFilter = ColorFilter.tint(leadingIconTint)
                )
            }
            // This 8dp gap is always drawn, even with no leading icon, so a trailing-placed button
            // has gaps on both sides of the label.
            Spacer(modifier = Modifier.width(8.dp))
            // The main label allows two lines, whereas the loading text allows one.
            Text(
                text = text,
                modifier = Modifier
                    .widthIn(max = mutable)
                    .pendoTag(textTag)
                    .semantics (mergeDescendants = false)
                    { contentDescription = textTag },
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = TextStyle(
                    color = contentColor(theme, variant, state, isPartnerTheme, suppressUnderline),
                    fontSize = dim.fontSize,
                    fontWeight = FontWeight(dim.fontWeight),
                    fontFamily = FontFamily(Font(FontIds.Primary)),
                    textDecoration = if (isPartnerTheme && variant == ButtonVariant.TEXT && (state == ComponentState.ENABLED ||
                                state == ComponentState.FOCUSED)
                        && !suppressUnderline
                    ) {
                        TextDecoration.Underline
                    } else {
                        TextDecoration.None
                    }
                )
            )
            // If iconPlacement is neither LEADING nor TRAILING, only the spacer and label are
            // shown.
            if (iconPlacement == IconPlacement.TRAILING){
                Spacer(modifier = Modifier.width(8.dp))
                // The trailing icon uses the same tint as the leading icon.
                Image(
                    painter = painterResource(id = trailingIcon),
                    contentDescription = "image description",
                    modifier = Modifier
                        .padding(1.dp)
                        .height(24.dp)
                        .width(24.dp)
                        .pendoTag(trailingIconTag)
                        .semantics(mergeDescendants = false) {
                            contentDescription = trailingIconTag
                        },
                    colorFilter = ColorFilter.tint(leadingIconTint)
                )
            }
        }
    }
}

/**
 * DISABLED and SKELETON are resolved before the variant is looked at, so every variant shares
 * those two fills.
 */
private fun backgroundColor(
    theme: ThemeColors2,
    variant: ButtonVariant,
    state: ComponentState,
    isPartnerTheme: Boolean,
): Color {
    return when (state) {
        ComponentState.DISABLED -> theme.disabledBackground
        ComponentState.SKELETON -> theme.skeletonBackground
        else -> when (variant) {
            // Under the partner theme, PRIMARY uses activeAccent for every state except LOADING,
            // which uses neutralBackground behind the accent-tinted spinner.
            ButtonVariant.PRIMARY -> when (state) {
                ComponentState.PRESSED -> if (isPartnerTheme)
                    theme.activeAccent
                else
                    theme.primaryPressed

                ComponentState.HOVER -> if (isPartnerTheme)
                    theme.activeAccent
                else
                    theme.defaultAccent

                ComponentState.LOADING -> theme.neutralBackground
                else -> if (isPartnerTheme)
                    theme.activeAccent
                else
                    theme.primaryDefault
            }

            // SECONDARY differs only for HOVER and PRESSED; all other states use neutralBackground
            // in both themes.
            ButtonVariant.SECONDARY -> when (state) {
                ComponentState.HOVER -> theme.mutedBackground
                ComponentState.PRESSED -> theme.secondaryPressed
                else -> theme.neutralBackground
            }

            // DESTRUCTIVE keeps one fill in every state, and focus shows only through the 2dp
            // border.
            ButtonVariant.DESTRUCTIVE -> theme.defaultBackground

            // Under the partner theme, PRESSED, ENABLED and FOCUSED are transparent, so only the
            // 1dp outline marks the button; HOVER uses neutralBackground in both themes, and
            // LOADING falls to defaultBackground.
            ButtonVariant.TERTIARY -> when (state) {
                ComponentState.HOVER -> theme.neutralBackground
                ComponentState.PRESSED -> if (isPartnerTheme
                ) Color.Transparent else theme.mutedBackground
                ComponentState.ENABLED -> if (isPartnerTheme
                ) Color.Transparent else theme.defaultBackground

                ComponentState.FOCUSED -> if (isPartnerTheme
                ) Color.Transparent else theme.defaultBackground

                else -> theme.defaultBackground
            }

            // TEXT uses the same mapping as TERTIARY but has no border, so a partner-theme TEXT
            // button in those states shows only its label.
            ButtonVariant.TEXT ->
                when (state) {
                    ComponentState.ENABLED -> if (isPartnerTheme
                    ) Color.Transparent else theme.defaultBackground

                    ComponentState.HOVER -> theme.neutralBackground
                    ComponentState.PRESSED -> if (isPartnerTheme
                    ) Color.Transparent else theme.mutedBackground

                    ComponentState.FOCUSED -> if (isPartnerTheme
                    ) Color.Transparent else theme.defaultBackground

                    else -> theme.defaultBackground

                }

            else -> theme.fallbackBackground
        }
    }
}

/**
 * Picks the label and icon colour; in LOADING the spinner and loading text use their own colours,
 * so these results matter only for the other states.
 */
private fun contentColor(
    theme: ThemeColors2,
    variant: ButtonVariant,
    state: ComponentState,
    isPartnerTheme: Boolean = false,
    suppressUnderline: Boolean = false
): Color {
    return when (state) {
        ComponentState.DISABLED -> theme.disabledContent
        // Skeleton draws no children, so no colour is needed.
        ComponentState.SKELETON -> Color.Unspecified
        else -> when (variant) {
            ButtonVariant.PRIMARY -> if (isPartnerTheme
            ) theme.primaryContentActive else theme.primaryContent

            ButtonVariant.SECONDARY -> if (isPartnerTheme
            ) theme.secondaryContentActive else theme.defaultAccent

            // Destructive content turns to its muted colour for HOVER and PRESSED only.
            ButtonVariant.DESTRUCTIVE -> when (state) {
                ComponentState.HOVER,
                ComponentState.PRESSED -> theme.destructiveContentMuted

                else -> theme.destructiveContent
            }

            ButtonVariant.TERTIARY ->
                if (isPartnerTheme) theme.secondaryContentActive else theme.defaultAccent

            // Under the partner theme, suppressUnderline swaps the muted text colour for
            // secondaryContentActive, while the same flag also removes the underline.
            ButtonVariant.TEXT -> {
                if (isPartnerTheme) {
                    if (suppressUnderline) theme.secondaryContentActive
                    else theme.textContentMuted
                } else {
                    theme.defaultAccent
                }
            }

            else -> theme.primaryContent
        }
    }
}
