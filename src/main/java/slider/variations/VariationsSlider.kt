/*
 * Lays out a single-value slider in one of three arrangements picked by the Endpoints variant,
 * with the range start and end printed as labels around the track. Every branch draws the track
 * through drawSliderContent and the labels through drawValueText, which formats numbers with the
 * caller's formatter and tags them with label. The slider holds no value of its own: value comes
 * from the caller and changes only when the caller feeds back what onValueChange reports. For
 * SLIDER_03, a tooltip above the track shows the current value, shifted by computeThumbOffset
 * using the width last measured for it.
 */
package slider.variations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import theme.appFontFamily
import app.ui.slider.BaseSingleSlider
import sdk.pendo.io.pendoTag
import tooltips.CaretPosition as CardBackground
import slider.variations.SliderVariant as Endpoints
import tooltips.TooltipContrast

/**
 * expand is passed through as the slider's enabled flag. label becomes the same pendo tag and test
 * tag on both endpoint labels, so the two labels cannot be told apart by tag. The default label is
 * read with stringResource during composition.
 */
@Composable
fun variationsSlider(
    variant: Endpoints,
    formatter: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    expand: Boolean,
    onValueChange: (Float) -> Unit = StartValueIgnorer,
    onValueChangeFinished: (Float) -> Unit = EndValueIgnorer,
    label :String = stringResource(StringIds.variationsSliderTag)
) {
    // Variants other than the three matched here fall into the empty else branch and draw nothing.
    when (variant) {
        Endpoints.SLIDER_01 -> {
            // SLIDER_01 puts the start label, the track and the end label on one centered row;
            // weight(1f) gives the track whatever width the two labels leave.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                drawValueText(
                    formatter = formatter,
                    value = valueRange.start,
                    tag = label
                )

                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    drawSliderContent(
                        value = value,
                        valueRange = valueRange,
                        steps = steps,
                        enabled = expand,
                        onValueChange = onValueChange,
                        onValueChangeFinished = onValueChangeFinished
                    )
                }

                drawValueText(
                    formatter = formatter,
                    value = valueRange.endInclusive,
                    tag = label
                )
            }
        }
        Endpoints.SLIDER_02-> {
            // SLIDER_02 gives the track the full width and sets the labels on a row below it,
            // pushed to the two edges by SpaceBetween and inset 16.dp each.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                drawSliderContent(
                    value = value,
                    valueRange = valueRange,
                    steps = steps,
                    enabled = expand,
                    onValueChange = onValueChange,
                    onValueChangeFinished = onValueChangeFinished
                )
                Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    drawValueText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        formatter = formatter,
                        value = valueRange.start,
                        tag = label
                    )

                    drawValueText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        formatter = formatter,
                        value = valueRange.endInclusive,
                        tag = label
                    )
                }
            }
        }
        Endpoints.SLIDER_03 -> {
           // SLIDER_03 stacks the tooltip over the track in a weighted middle column; the 40.dp
           // top padding on both end labels moves them down, away from the tooltip and toward the
           // track.
           Row (
               modifier = Modifier.fillMaxWidth(),
               verticalAlignment = Alignment.CenterVertically,
               horizontalArrangement = Arrangement.Start
           ) {
                drawValueText(
                    modifier = Modifier.padding(top = 40.dp),
                    formatter = formatter,
                    value = valueRange.start,
                    tag = label
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // maxWidth here is the middle column's width, the span the tooltip can move
                    // across.
                    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                        val density = LocalDensity.current
                        // Starts as a 70.dp guess. Once the tooltip is measured, the write in
                        // onGloballyPositioned changes this state and recomposes with the real
                        // width, so only the first frame uses the guess.
                        var thumbWidth by remember {
                            mutableStateOf(70.dp)
                        }
                        // Example: range 0..10, value 5, maxWidth 300.dp and thumbWidth 70.dp give
                        // (300 - 70) * 0.5 = 115.dp of start padding.
                        val offsetDp = computeThumbOffset(value, valueRange, maxWidth, thumbWidth)

                        // The measured tooltip width keeps the tooltip inside the track at the upper end.
                        val modifier =
                            Modifier
                                .padding(start = offsetDp)
                                .onGloballyPositioned { coordinates ->
                                    thumbWidth = with(density) { coordinates.size.width.toDp() }
                                }

                        // The tooltip text uses the same formatter as the end labels, so the same
                        // one-argument rule applies.
                        TooltipContrast(
                            label = String.format(formatter, value),
                            caretPosition = CardBackground.BOTTOM,
                            modifier = modifier,
                        )
                    }
                    // Placed after the tooltip box, so the track sits directly under it at the
                    // column's full width.
                    drawSliderContent(
                        value = value,
                        valueRange = valueRange,
                        steps = steps,
                        enabled = expand,
                        onValueChange = onValueChange,
                        onValueChangeFinished = onValueChangeFinished
                    )
                }

                drawValueText(
                    modifier = Modifier.padding(top = 40.dp),
                    formatter = formatter,
                    value = valueRange.endInclusive,
                    tag = label
                )
            }
        }
        else -> {

        }
    }
}

/**
 * Thin wrapper that hands every argument to BaseSingleSlider unchanged, so the three layouts draw
 * their tracks the same way.
 */
@Composable
private fun drawSliderContent(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (Float) -> Unit,
) {
    BaseSingleSlider(
        value = value,
        valueRange = valueRange,
        steps = steps,
        enabled = enabled,
        onValueChange = onValueChange,
        onValueChangeFinished = onValueChangeFinished,
    )
}


/**
 * Draws one endpoint number in the app's label color, size, weight and font; tag is attached both
 * as a pendo tag and as a semantics test tag.
 */
@Composable
private fun drawValueText(
    modifier: Modifier = Modifier,
    formatter: String,
    value: Float,
    tag: String
) {
    // formatter must take exactly one floating-point argument, or String.format throws.
    // Formatting follows the default locale, for example "%.1f" with 2.5 gives "2,5" in German.
    Text(
        text = String.format(formatter, value),
        modifier = modifier
            .pendoTag(tag)
            .semantics(mergeDescendants = false) {
                testTag = tag
            },
        style = TextStyle(
            color = LocalAppColors.current.labelColor,
            fontSize = AppDimens.labelFontSize,
            fontWeight = FontWeight(AppDimens.labelFontWeight),
            fontFamily = appFontFamily
        )
    )
}

/**
 * Maps value to its 0..1 position between start and end; a zero-length range returns 0 instead of
 * dividing by zero. Example: start 0, end 10, value 12 gives 1.2, clamped to 1.
 */
private fun fractionOf(start: Float, end: Float, value: Float): Float {
    val range = end - start
    val fraction = if (range == 0f) 0f else (value - start) / range
    return fraction.coerceIn(0f, 1f)
}

// Start offset that places the tooltip over the thumb within the available width.
private fun computeThumbOffset(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    maxWidth: Dp,
    thumbWidth: Dp
): Dp {
    // coerceIn needs start <= endInclusive and throws IllegalArgumentException otherwise, so
    // valueRange must not be reversed.
    val clamped = value.coerceIn(valueRange.start, valueRange.endInclusive)
    val fraction = fractionOf(valueRange.start, valueRange.endInclusive, clamped)
    // Subtracting thumbWidth keeps the tooltip's right edge at maxWidth when the fraction is 1.
    return (maxWidth - thumbWidth) * fraction
}
