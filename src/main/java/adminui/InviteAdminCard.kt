/*
 * Draws a full-width card with a title over a subtitle, and a tap anywhere on the card calls
 * onClick.
 */
package adminui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/** A card inviting a second admin: the title over the subtitle; a tap runs onClick. */
@Composable
fun InviteAdminCard(
    id: Long,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // clickable comes before padding, so the 16 dp padding belongs to the tap area and the ripple
    // covers the whole card.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(16.dp)) {
        Text(title, color = colors.textPrimary, fontSize = 16.sp)
        Text(subtitle, color = colors.textSecondary, fontSize = 14.sp)
    }
}
