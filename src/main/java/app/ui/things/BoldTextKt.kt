/*
 * Renders a label as bold 20sp text in the app font family and a colour read from colour
 * resources, building the style directly on each composition rather than taking it from the theme.
 */
package app.ui.things

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily as defaultFontFamily

@Composable
fun BoldText(label: String) {
    Text(
        text = label, style = TextStyle(
            color = colorResource(id = ColorIds.boldTextColor),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = defaultFontFamily()
        )
    )
}
