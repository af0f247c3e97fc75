/*
 * Draws a full-width horizontal divider with 4 dp of space above and below. It uses the divider
 * color resource unless the caller passes another color.
 */
package ui.basic

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import resources.ColorIds

@Composable
fun CustomDivider(
    modifier: Modifier = Modifier,
    color: Color = colorResource(id = ColorIds.divider)
) {
    // The caller's modifier comes first, so fillMaxWidth and the padding are added after whatever
    // it already holds.
    Divider(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        color = color
    )
}
