/*
 * Displays a password read-only rather than editing it. One column holds the label, then a row
 * whose text takes the remaining width and whose trailing description flips visibility through the
 * caller's callback.
 */
package fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Shows a password under its label, masked until passwordVisible; the trailing description
 * toggles it. The placeholder stands in for an empty password.
 */
@Composable
fun PasswordField(
    label: String,
    value: String,
    placeholder: String,
    description: String,
    passwordVisible: Boolean,
    onTogglePasswordVisibility: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(text = label, fontSize = 14.sp, fontFamily = appFontFamily())
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The checks run in order, so an empty value shows the placeholder even when visible
            // is set. A masked "abc" becomes three bullets, one per Char of the value.
            val shown = if (value.isEmpty()) placeholder else if (passwordVisible) value else "•".repeat(value.length)
            Text(text = shown, fontSize = 17.sp, fontFamily = appFontFamily(), modifier = Modifier.weight(1f))
            Text(text = description, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onTogglePasswordVisibility))
        }
    }
}
