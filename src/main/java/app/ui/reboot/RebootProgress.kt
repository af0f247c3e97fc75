/*
 * Draws the reboot drawable in a 24 dp box and spins it without end, one full clockwise turn each
 * second.
 */
package app.ui.reboot

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds

@Composable
fun RebootProgress() {
    val transition = rememberInfiniteTransition()
    // Linear easing keeps the speed constant, so at 250 ms the angle is 90. Restart jumps from 360
    // back to 0, which is the same orientation and so shows no seam.
    val rotation by transition.animateFloat(
        0f, 360f, infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart), label = ""
    )
    Box(
        Modifier
            .size(24.dp)
            .graphicsLayer { rotationZ = rotation },
        Alignment.TopStart
    ) {
        // A null content description means accessibility services do not announce the icon.
        Image(painterResource(DrawableIds.rebootIcon), null)
    }
}
