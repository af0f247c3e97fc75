/*
 * Draws a 24dp spinning loader: an infinite transition animates an angle from 0 to 360 degrees
 * every 1500 ms, and a graphics layer rotates an 18dp-high image by that angle.
 */
package app.ui.dividers

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds

@Composable
fun BandwidthTestLoader() {
    // Restart jumps from 360 back to 0, which is the same orientation, so each new turn starts
    // without a visible jump. The easing makes each turn speed up and then slow down.
    val spinAnim = rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                easing = FastOutSlowInEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // PNG spins
    Box(
        modifier = Modifier
            .size(24.dp)
            .graphicsLayer {
                // Reading the angle inside the graphicsLayer block updates the rotation at draw
                // time, instead of recomposing the Box on every frame.
                rotationZ = spinAnim.degrees()
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = DrawableIds.testLoader),
            contentDescription = null,
            alignment = Alignment.Center,
            modifier = Modifier
                .height(18.dp)
        )
    }
}

private fun State<Float>.degrees(): Float {
    // The State already holds a Float, so the cast returns the same value.
    return (value as Number).toFloat()
}
