/*
 * Shows bold white text centred across the full width of its parent, with 1dp of padding around
 * the text.
 */
package ui.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun CenteredText( label: String) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Color.White is fixed here rather than read from a colour resource, so the text only
        // reads well over a dark background.
        Text(
            text = label,
            Modifier.padding(1.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        )
    }
}
