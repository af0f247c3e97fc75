/*
 * Lays out a bold section title on the left and a smaller plain text on the right, spread to the
 * row's two ends.
 */
package common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * A section title with a short text at its right end.
 */
@Composable
fun HeaderWithEQButton(text: String, rightButtonText: String) {
    // SpaceBetween pushes the two texts to opposite edges; CenterVertically lines up their
    // different font sizes.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily())
        // Only text: the row adds no click handling.
        Text(text = rightButtonText, fontSize = 13.sp, fontFamily = appFontFamily())
    }
}
