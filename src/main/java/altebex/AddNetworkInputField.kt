/*
 * Shows a label as plain text in the app font at 15sp and normal weight, coloured from the theme's
 * label colour resource, with no modifier of its own.
 */
package altebex

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

@Composable
fun AddNetworkInputField(label: String) {
    val fontSize = 15.sp
    val fontFamily = appFontFamily
    val fontWeight = FontWeight.Normal
    // colorResource is read during composition, so the colour follows the current resource
    // configuration.
    val color = colorResource(ColorIds.labelText)
    Text(
        text = label,
        style = TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily
        )
    )
}
