/*
 * Describes one list row as a data class whose empty-string defaults mean the absent case, and
 * draws it with a stateless ListRow composable. ListRow reads the theme colours, maps the presence
 * status to a ring colour, then lays out the avatar, a weighted text column and the optional
 * chevron in one Row. The caller supplies the click handler and the leading, trailing and
 * interactive choices, so the same item can be drawn differently. This ListRow is an overload of
 * the one in ListRowState.kt; Kotlin picks between them by parameter types.
 */
package listrow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import coil.compose.AsyncImage
import com.jalrizo.smarthome.R
import presence.PresenceStatus

/**
 * One row of a list: a leading avatar (photo, else initials, else the icon) ringed by the presence
 * status, the title and subtitle.
 */
data class ListRowItem(
    val iconRes: Int,
    val iconTint: Color,
    val initials: String = "",
    val imageUrl: String = "",
    val subtitle: String = "",
    val title: String = "",
    val status: PresenceStatus = PresenceStatus.ONLINE,
    val onClick: () -> Unit = {},
)

/**
 * The row of [item]; a tap anywhere runs onClick when the row is interactive. TrailingStyle.ICON
 * adds the chevron at the end.
 */
@Composable
fun ListRow(
    item: ListRowItem,
    leadingStyle: LeadingStyle,
    trailingStyle: TrailingStyle,
    onClick: () -> Unit,
    interactive: ToggleState,
) {
    // Theme colours come from the nearest LocalAppColors provider, so the row follows whichever
    // palette wraps it.
    val colors = LocalAppColors.current
    // Used as an expression, this when must cover every PresenceStatus constant, so a new status
    // will not compile until it gets a ring colour here.
    val ring = when (item.status) {
        PresenceStatus.ONLINE -> colors.statusOnline
        PresenceStatus.PAUSED -> colors.statusPaused
        PresenceStatus.OFFLINE -> colors.statusOffline
    }
    // clickable sits before padding, so the padded 16 by 8 dp margin is part of the tap target;
    // without interactive TRUE the empty Modifier adds no click handling at all.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (interactive == ToggleState.TRUE) Modifier.clickable { onClick() } else Modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without AVATAR the text column starts the row directly.
        if (leadingStyle == LeadingStyle.AVATAR) {
            // Modifier order sets the geometry: a 40 dp box, a 2 dp ring drawn inside its edge,
            // then 3 dp inset before clipping, so the filled avatar circle is 40 − 2×3 = 34 dp
            // across with a visible gap inside the ring.
            Box(
                modifier = Modifier.size(40.dp).border(2.dp, ring, CircleShape).padding(3.dp).clip(CircleShape).background(colors.avatarBackground),
                contentAlignment = Alignment.Center
            ) {
                // Checked in order: a non-empty imageUrl wins, else non-empty initials, else the
                // icon; for example imageUrl "" and initials "AB" shows the text AB.
                when {
                    item.imageUrl.isNotEmpty() -> AsyncImage(model = item.imageUrl, contentDescription = item.title)
                    item.initials.isNotEmpty() -> Text(item.initials, color = colors.avatarContent, fontSize = 16.sp)
                    else -> Icon(painterResource(item.iconRes), contentDescription = null, tint = item.iconTint)
                }
            }
        }
        // weight(1f) gives the text all width left over, which pushes the chevron to the row's
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.title, color = colors.textPrimary, fontSize = 16.sp)
            // An empty subtitle is skipped, leaving a one-line row.
            if (item.subtitle.isNotEmpty()) Text(item.subtitle, color = colors.textSecondary, fontSize = 14.sp)
        }
        // Only ICON adds the chevron; NONE leaves the text column last.
        if (trailingStyle == TrailingStyle.ICON) {
            Icon(painterResource(R.drawable.alert_trailing_icon), contentDescription = null, tint = colors.arrowIcon)
        }
    }
}
