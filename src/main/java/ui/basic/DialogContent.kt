/*
 * Renders a dialog's body text in a semibold 16sp style, in the theme's primary color and
 * left-aligned. It carries a caller-supplied test tag.
 */
package ui.basic

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import theme.appFontFamily as AppFontFamily
import theme.primaryTextColor as PrimaryTextColor

@Composable
fun DialogContent(label: String, testId: String) {
    Text(
        text = label,
        modifier = Modifier
            .padding(start = 18.dp, end = 18.dp, top = 15.dp, bottom = 0.dp)
            .semantics {
                // The tag is set through semantics, so UI tests find this text by testId rather
                // than by its label.
                testTag = testId
            }, color = PrimaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
        fontFamily = AppFontFamily, textAlign = TextAlign.Left
    )
}
