/*
 * Lays out a sheet title bar as a row with a 24dp slot at each end and a centred title column
 * between them. Colours come from LocalAppColors; the two callbacks fire only from their icons.
 */
package titlebar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/**
 * Title bar of a device sheet: the close icon at the start (tap runs onClick), the name with the
 * subtitle below it where showSubtitle is set, a dot after the name where showBadge is set, and the
 * delete icon at the end where showDelete is set (tap runs onDelete).
 */
@Composable
fun DeviceTitle(
    name: String,
    type: TitleType = TitleType.DEVICE,
    showSubtitle: Boolean = false,
    subtitle: AnnotatedString = AnnotatedString(""),
    showBadge: Boolean = false,
    closeIcon: Int,
    deleteIcon: Int,
    showDelete: Boolean = false,
    onClick: () -> Unit = {},
    onDelete: () -> Unit = {},
) {
    // Read once per composition so the name, badge and subtitle all use the enclosing theme's
    // colours.
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(closeIcon), contentDescription = null, modifier = Modifier.size(24.dp).clickable { onClick() })
        // weight(1f) gives the column all width left between the two icon slots, and the 16dp
        // horizontal padding keeps the text off the icons.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // A name longer than two lines is cut off, since no overflow is set and Text
                // defaults to clipping.
                Text(name, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 2)
                // The badge is a plain 8dp error-coloured circle; spacedBy(4dp) places it 4dp
                // after the name.
                if (showBadge) Spacer(Modifier.size(8.dp).background(colors.error, CircleShape))
            }
            // Both conditions are needed: showSubtitle with the default empty subtitle draws
            // nothing.
            if (showSubtitle && subtitle.isNotEmpty()) {
                Text(subtitle, color = colors.textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
            }
        }
        if (showDelete) {
            Icon(painterResource(deleteIcon), contentDescription = null, modifier = Modifier.size(24.dp).clickable { onDelete() })
        } else {
            // This spacer matches the 24dp delete icon when the icon is hidden. The title column
            // then has equal slots on both sides and stays centred on the bar.
            Spacer(Modifier.size(24.dp))
        }
    }
}
