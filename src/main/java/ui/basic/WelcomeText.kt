/*
 * Shows a single label in white, 20 sp, normal-weight text with the font from appFontFamily. It
 * takes no modifier, so the enclosing layout alone decides its size and position.
 */
package ui.basic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import theme.appFontFamily as FontFamily
import androidx.compose.ui.text.TextStyle

@Composable
fun WelcomeText(label: String) {
    Text(
            text = label,
            style = TextStyle(
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily()
            )
    )
}
