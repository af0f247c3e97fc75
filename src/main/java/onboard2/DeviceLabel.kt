/*
 * Shows a single label string in the same 15sp medium weight and font family as the bulleted
 * columns, but coloured from the deviceLabelText resource.
 */
package onboard2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.theme.AppDimens as Fonts

@Composable
fun deviceLabel(label: String) {
    Text(
        text = label,
        style = TextStyle(color = colorResource(ColorIds.deviceLabelText), fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = Fonts.fontFamily)
    )
}
