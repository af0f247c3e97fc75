package userui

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

/** An admin's row: the label, the name (and subtitle where given), and an action button (onClick). */
@Composable
fun AdminUserCard(
    id: Long,
    subtitle: String,
    name: String,
    label: String,
    action: String,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = colors.textSecondary, fontSize = 14.sp)
            Text(name, color = colors.textPrimary, fontSize = 16.sp)
            if (subtitle.isNotEmpty()) Text(subtitle, color = colors.textSecondary, fontSize = 14.sp)
        }
        TextButton(onClick = onClick) { Text(action) }
    }
}
