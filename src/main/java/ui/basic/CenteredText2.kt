/*
 * Shows a description string as one block of text, centered across the full width with an 18 dp
 * inset on each side. The text is drawn at 14 sp in normal weight, using the app font family and a
 * color read from a color resource.
 */
package ui.basic

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun CenteredText2(description: String) {
    val textColor: Color = colorResource(ColorIds.descriptionText)
    val fontFamily = appFontFamily()

    val textStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily
    )
    // fillMaxWidth makes TextAlign.Center take effect across the whole row; without it the Text
    // would be only as wide as its content, and short text would not look centered.
    Text(
        text = description,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp),
        textAlign = TextAlign.Center,
        style = textStyle
    )
}
