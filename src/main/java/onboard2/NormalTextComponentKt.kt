/*
 * Draws one full-width, start-aligned line of text in the caller's colour, using the app font at
 * 15 sp and normal weight. It also attaches a test tag so UI tests can find the text.
 */
package onboard2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.appFontFamily as AppFontFamily

@Composable
fun NormalText(text: String, color: Color, testTag: String = "") {
    // The semantics block always sets a tag from the parameter. Writing this.testTag selects the
    // semantics property rather than the parameter that has the same name.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().semantics { this.testTag = testTag },
        color = color,
        textAlign = TextAlign.Start,
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFontFamily,
        )

    )
}
