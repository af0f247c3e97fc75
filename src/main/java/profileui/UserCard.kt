/*
 * Shows an account summary with a single action, reading its colours from the app theme.
 */
package profileui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/** The signed-in user: the label, the name over the email, and an action button (onClick). */
@Composable
fun UserCard(
    name: String,
    email: String,
    id: Long,
    label: String,
    action: String,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(label, color = colors.textSecondary, fontSize = 14.sp)
        // Name and email share a weighted column that takes the width left over by the button, so
        // long text wraps instead of pushing the button off the row.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(name, color = colors.textPrimary, fontSize = 18.sp)
                Text(email, color = colors.textSecondary, fontSize = 14.sp)
            }
            // The caller supplies both the label and the callback, so the card does not decide
            // what the button does.
            TextButton(onClick = onClick) { Text(action) }
        }
    }
}
