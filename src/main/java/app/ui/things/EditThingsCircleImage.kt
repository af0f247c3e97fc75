/*
 * Draws a 58dp circle filled with the given color, with the given painter centred on top at the
 * same 58dp size.
 */
package app.ui.things

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * The image has a null content description, so accessibility services treat it as decorative.
 * Because the painter fills the whole 58dp box, any transparent areas show the circle color.
 */
@Composable
fun EditThingsCircleImage(color: Color, image: Painter) {
    // circle background with image inside circle
    Box (
        modifier = Modifier
            .size(58.dp)
            .background(color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // center the image inside circle
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier
                .size(58.dp)
                .align(Alignment.Center)
        )
    }
}
