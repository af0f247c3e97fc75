/*
 * Draws one pill-shaped segment of a segmented control: a clickable box with a centered label of
 * up to two lines. The public entry point fills in default test tags from string resources and
 * passes every argument on to a private renderer. The renderer picks one of two modifier chains by
 * isCard: a raised, shadowed chain with the selected background, or a flat chain with the plain
 * segment background. The label color follows the same isCard choice. In the card state, both
 * background and text switch to alternate palette colors when the running package name matches a
 * fixed value.
 */
package ui.segment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * The default tags are read with stringResource, so they come from the current composition's
 * resources whenever the caller leaves them out.
 */
@Composable
fun BaseSegments(
    isCard: Boolean,
    label: String,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    tag: String = stringResource(StringIds.baseSegmentTag),
    textTag: String = stringResource(StringIds.baseSegmentTextTag),
    compact: Boolean,
) {
    // Arguments pass by position, so this order must match CustomBaseSegments' parameter list;
    // swapping two of its String or Boolean parameters there would still compile.
    CustomBaseSegments(isCard, label, onClick, modifier, tag, textTag, compact)
}

@Composable
private fun CustomBaseSegments(
    isCard: Boolean,
    label: String,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    tag: String,
    textTag: String,
    compact: Boolean,
) {
    // Selected segments use the alternate palette when running inside this host app
    val useAltColors = LocalContext.current.packageName.equals("com.brightspeed.smarthome", ignoreCase = true)
    // Both branches register the click with a remembered interaction source and a null indication,
    // so taps show no ripple.
    val containerModifier = if (isCard) {
        // Order matters here: the outer 2.dp padding comes before the two stacked shadows and the
        // background, so the shadows and fill are inset 2.dp per side. The horizontal padding
        // comes last, so it only insets the label.
        modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClick() }
            .fillMaxWidth()
            .heightIn(min = 32.dp)
            .padding(2.dp)
            .shadow(
                elevation = 1.dp,
                spotColor = LocalAppColors.current.shadowColor,
                ambientColor = LocalAppColors.current.shadowColor,
                shape = RoundedCornerShape(32.dp),
            )
            .shadow(
                elevation = 8.dp,
                spotColor = LocalAppColors.current.segmentBackground,
                ambientColor = LocalAppColors.current.segmentBackground,
                shape = RoundedCornerShape(32.dp),
            )
            .pendoTag(tag)
            .semantics { testTag = tag }
            .background(
                if (useAltColors) {
                    LocalAppColors.current.selectedSegmentBackgroundAlt
                } else {
                    LocalAppColors.current.selectedSegmentBackground
                },
                RoundedCornerShape(32.dp),
            )
            .padding(horizontal = if (compact) AppDimens.segmentPadding else 2.dp)
    } else {
        // This chain has no outer padding and no shadows, so its background spans the full width,
        // while a card's background is inset 2.dp per side.
        modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClick() }
            .fillMaxWidth()
            .heightIn(min = 32.dp)
            .pendoTag(tag)
            .semantics { testTag = tag }
            .background(LocalAppColors.current.segmentBackground, RoundedCornerShape(32.dp))
            .padding(horizontal = if (compact) AppDimens.segmentPadding else 2.dp)
    }
    // The minimum height is 32.dp, so the box can grow taller when the label wraps to a second
    // line; the label stays centered both ways.
    Box(modifier = containerModifier, contentAlignment = Alignment.Center) {
        // With maxLines 2 and Ellipsis, a longer label is cut off at the end of its second line.
        Text(
            text = label,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                fontSize = AppDimens.segmentFontSize,
                fontFamily = AppDimens.fontFamily,
                fontWeight = FontWeight(AppDimens.segmentFontWeight),
                color = if (isCard) {
                    // The text color follows the same alternate-palette test as the background, so
                    // each alternate background is paired with its matching text color.
                    if (useAltColors) {
                        LocalAppColors.current.selectedSegmentTextAlt
                    } else {
                        LocalAppColors.current.selectedSegmentText
                    }
                } else {
                    LocalAppColors.current.unselectedSegmentText
                },
            ),
            modifier = Modifier.pendoTag(textTag).semantics { testTag = textTag },
            maxLines = 2,
        )
    }
}
