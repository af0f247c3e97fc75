/*
 * Shows a dialog heading as centered, medium-weight 20 sp text in the app font and title color,
 * with fixed padding that leaves more space below than above.
 */
package ui.basic

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import theme.titleTextColor

@Composable
fun DialogTitle(label: String) {
    Text(
        label,
        Modifier.padding(start = 18.dp, top = 5.dp, end = 18.dp, bottom = 10.dp),
        color = titleTextColor,
        fontFamily = appFontFamily,
        fontSize = 20.00f.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}
