/*
 * Shows one string in a single given colour; the rest of the styling stays at Text's defaults.
 */
package texts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun coloredText(text: String, color: Color) {
    Text(text = text, color = color)
}
