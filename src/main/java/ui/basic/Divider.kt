/*
 * Draws a thin horizontal line: a full-width Box whose height is the thickness and whose
 * background is the colour, inset at both ends by the indent.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import resources.ColorIds

@Composable
fun DividerView(
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = ColorIds.divider),
    thickness: Dp = 1.dp,
    indent: Dp = 1.dp
) {
    // The divider is laid out from the passed modifier.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = indent)
            .height(thickness)
            .background(color = color)
    )
}

/** The line between two list items. */
@Composable
fun ItemDivider() {
    // With all defaults the line is 1.dp thick and inset 1.dp per side, so a 360.dp-wide parent
    // gets a 358.dp coloured span.
    DividerView()
}
