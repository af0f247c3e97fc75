package widgets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** A line of body text in a setup list. */
@Composable
fun ItemText(text: String) {
    Text(text = text, fontSize = 16.sp)
}
