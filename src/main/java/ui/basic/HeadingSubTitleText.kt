/*
 * Shows a label as a bold 15sp subtitle in the app font and subtitle color, pinned to the
 * top-start of a full-width box.
 */
package ui.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

@Composable
fun HeadingSubTitleText(
    label: String
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The text keeps its own width inside the full-width box, so TopStart alignment holds a
        // short label at the left edge.
        Text(
            text = label,
            style = TextStyle(
                color = colorResource(id = ColorIds.subtitleText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily()
            )
        )
    }
}
