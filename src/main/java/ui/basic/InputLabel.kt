/*
 * Renders a single caption string as white 15sp normal-weight text in the app font family, with no
 * click handling, layout modifiers or accessibility overrides.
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
fun InputLabel(label : String ) {
    Text(
        text = label,
        style = TextStyle(
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily()
        )
    )
}
