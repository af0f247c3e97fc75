package app.mynetwork

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * Creates a horizontal geometric dotted or dashed line
 *
 */
@Composable
fun HorizontalDottedLine(
    modifier: Modifier = Modifier,
    color: Color = Color.Gray,
    dashLength: Float = 4f,
    gapLength: Float = 4f
) {

    // Dash and gap lengths are raw pixels, but the stroke width is 1dp converted to pixels. The
    // line runs through the vertical centre of the canvas.
    Canvas(modifier = modifier) {
        // Get the width of the canvas
        val canvasWidth = size.width

        // Calculate the x position of the line
        val xPosition = 0f

        // Draw dots across the width of the canvas
        var startX = xPosition
        // dashLength + gapLength must be positive or this loop never ends. A dash may start just
        // before the edge and run past it: width 10 with 4/4 gives dashes at 0 and 8, the last
        // ending at 12.
        while (startX < canvasWidth) {
            // Round caps add half the stroke width at each end, so the visible gaps are shorter
            // than gapLength.
            drawLine(
                color = color,
                start = Offset(startX, size.height / 2),
                end = Offset(startX + dashLength, size.height / 2),
                strokeWidth = 1.dp.toPx(),
                cap = StrokeCap.Round
            )
            // Move to the next dash + gap
            startX += dashLength + gapLength
        }
    }

}

/**
 * Creates a vertical geometric dotted or dashed line
 *
 */
@Composable
fun VerticalDottedLine(
    modifier: Modifier = Modifier,
    color: Color = Color.Gray,
    dashLength: Float = 4f,
    gapLength: Float = 4f
) {

    // Same as the horizontal version, drawn down the horizontal centre of the canvas.
    Canvas(modifier = modifier) {
        // Get the height of the canvas
        val canvasHeight = size.height

        // Calculate the y position of the line
        val yPosition = 0f

        // Draw dots down the height of the canvas
        var startY = yPosition
        // Needs a positive dashLength + gapLength to terminate.
        while (startY < canvasHeight) {
            drawLine(
                color = color,
                start = Offset(size.width / 2, startY),
                end = Offset(size.width / 2, startY + dashLength),
                strokeWidth = 1.dp.toPx(),
                cap = StrokeCap.Round
            )
            // Move to the next dash + gap
            startY += dashLength + gapLength
        }
    }

}
