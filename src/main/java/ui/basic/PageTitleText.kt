/*
 * Draws a page title as one Text with the label exactly as given, in white, bold, 30 sp type from
 * the app font family.
 */
package ui.basic

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun PageTitleText(label: String) {
    Text(
        text = label,
        style = TextStyle(
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
    )
}
