/*
 * Renders the given label as white, 14sp, normal-weight text in the app font family. It holds no
 * state, so the same label always draws the same way.
 */
package ui.basic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
internal fun PageDescriptionText(
    label: String
) {
    Text(
        text = label,
        style = TextStyle(
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )
    )
}
