package ui.addnetwork

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

/**
 * Uses the same color and 15sp size as the dropdown's label, with the weight from
 * FontWeight.Normal.
 */
@Composable
fun StartAndEndTimeText(label: String) {
    Text(
        text = label,
        style = TextStyle(
            color = colorResource(ColorIds.labelText),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )
    )
}
