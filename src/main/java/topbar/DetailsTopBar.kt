/*
 * Builds a details page's top bar: a row with the back icon, an optional status ring and the title
 * column, with an optional divider below. The ring colour is mapped from StatusRing, and all
 * colours come from LocalAppColors.
 */
package topbar

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import com.jalrizo.smarthome.R
import ring.StatusRing

/**
 * The top bar of a details page: back arrow, a device's status ring, the title and,
 * when asked, a status subtitle under it.
 */
@Composable
fun DetailsTopBar(
    title: String,
    type: TopBarType,
    showSubtitle: Boolean,
    subtitle: String,
    statusRing: StatusRing,
    showDivider: Boolean,
    onBackClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // This when has no else, so every StatusRing value needs a branch; a new value fails
    // compilation until it is mapped to a colour.
    val ringColor = when (statusRing) {
        StatusRing.GREEN -> colors.statusOnline
        StatusRing.ORANGE -> colors.statusPaused
        StatusRing.GREY -> colors.statusOffline
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 32dp tap target with the "Back" content description; the tint follows onSurface so
            // it matches the theme's surface.
            Icon(
                painterResource(R.drawable.ic_back),
                contentDescription = "Back",
                modifier = Modifier.size(32.dp).clickable { onBackClick() },
                tint = colors.onSurface
            )
            Spacer(Modifier.width(8.dp))
            // TopBarType's only value is DEVICE, so as the enum stands the ring is always drawn.
            if (type == TopBarType.DEVICE) {
                // A hollow ring: a 14dp box with a 3dp border leaves an 8dp empty centre (14 − 2 ×
                // 3). The spacer after it repeats the 8dp gap the back icon has.
                Box(modifier = Modifier.size(14.dp).border(3.dp, ringColor, CircleShape))
                Spacer(Modifier.width(8.dp))
            }
            Column {
                Text(title, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                // The subtitle is shown whenever showSubtitle is set, even when it is empty, which
                // still adds a 14sp line.
                if (showSubtitle) Text(subtitle, color = colors.textSecondary, fontSize = 14.sp)
            }
        }
        // The divider spans the full width under the row, outside the row's 8dp padding.
        if (showDivider) HorizontalDivider(color = colors.divider)
    }
}
