/*
 * Draws an endless progress bar: a rounded track fills the width, and a narrower bar slides across
 * it from left to right. An Animatable holds the bar's offset as a fraction, and a LaunchedEffect
 * drives that value in a loop. The track's width, measured after layout, turns the fraction into
 * pixels, and no bar is drawn until that width is known. While enabled, the outer box takes
 * clicks, so taps stop there. A second overload draws the loader only when asked to.
 */
package app.ui.loader

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * Reusable indeterministic progress bar with a sliding bar animation.
 *
 * @param modifier external layout modifier
 * @param disabled when true, the loader no longer consumes clicks
 * @param fraction bar width as a fraction of the track width
 * @param height track / bar height — defaults to [AppDimens.loaderHeight]
 * @param cornerRadius corner radius for track and bar
 * @param barColor bar fill color
 * @param trackColor track background color
 */
@Composable
fun IndeterministicLoader(
    modifier: Modifier = Modifier,
    disabled: Boolean = false,
    fraction: Float = 0.73f,
    height: Dp = AppDimens.loaderHeight,
    cornerRadius: Dp = 99.dp,
    barColor: Color = LocalAppColors.current.loaderBar,
    trackColor: Color = LocalAppColors.current.loaderTrack,
) {
    // Written by onGloballyPositioned after layout. It is still 0 on the first frame, so the bar
    // waits for a positive value.
    var progressWidthPx by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    // Offset of the bar's left edge, in units of track width plus bar width. -fraction is the
    // start of a sweep and 1f is the end.
    val offsetFraction = remember { Animatable(-fraction) }
    val desc = stringResource(StringIds.loader_description)
    val trackDesc = stringResource(StringIds.loader_track_description)
    val barDesc = stringResource(StringIds.loader_bar_description)

    LaunchedEffect(Unit) {
        // Puts the bar back off the left edge before the first sweep.
        offsetFraction.snapTo(-fraction)
        while (true) {
            // Each pass is a 750 ms eased sweep to 1f, then a 1000 ms pause with the bar past the
            // right edge. The bar then jumps back off the left edge. The loop ends only when the
            // effect leaves composition and its coroutine is cancelled.
            offsetFraction.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 750, easing = FastOutSlowInEasing)
            )
            delay(1000)
            offsetFraction.snapTo(-fraction)
        }
    }

    // indication = null means no ripple is shown. When disabled is true, clickable is turned off
    // and this box stops taking touches.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !disabled,
                onClick = { /* consumes touches while enabled */ }
            )
            .semantics { contentDescription = desc },
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(RoundedCornerShape(cornerRadius))
                .background(trackColor)
                .onGloballyPositioned { progressWidthPx = it.size.width }
                .semantics { contentDescription = trackDesc },
            contentAlignment = Alignment.TopStart,
        ) {
            // Skips the bar on the frame before the track has been measured, when a zero width
            // would give a zero-width bar.
            if (progressWidthPx > 0) {
                val barWidthPx = progressWidthPx * fraction
                // Example: with a 1000 px track and fraction 0.73, the bar is 730 px wide. The
                // offset runs from -0.73 × 1730 ≈ -1263 px, fully left of the track, to 1730 px,
                // fully right of it. The bar enters and leaves out of sight, and the track's clip
                // hides the part outside it.
                val offsetPx = (progressWidthPx + barWidthPx) * offsetFraction.value
                Box(
                    modifier = Modifier
                        .offset { IntOffset(offsetPx.toInt(), 0) }
                        .width(with(density) { barWidthPx.toDp() })
                        .height(height)
                        .clip(RoundedCornerShape(cornerRadius))
                        .background(barColor)
                        .semantics { contentDescription = barDesc }
                )
            }
        }
    }
}

/** The loader above, drawn only while visible is set (the form some sheets call it in). */
@Composable
fun IndeterministicLoader(visible: Boolean, modifier: Modifier = Modifier) {
    // When visible is false, nothing is composed, so the animation coroutine is cancelled. The
    // next time the loader shows, it starts again from the left edge.
    if (visible) IndeterministicLoader(modifier = modifier)
}
