/*
 * Draws a label as 15 sp medium-weight text in the app font family. The color is read from
 * LocalAppColors during composition, so it follows whichever color set is provided higher in the
 * tree.
 */
package networkui.recompose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import app.theme.LocalAppColors

internal class LabelTextContent(
    private val label: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = label,
            style = TextStyle(
                color = LocalAppColors.current.textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily,
            ),
        )
    }
}
