/*
 * Lays out a page header in one row: the back icon, the avatar with its badge, a text column and
 * an optional menu icon. Every tap goes to a callback that defaults to doing nothing, and no state
 * is kept here.
 */
package personordevice

import androidx.compose.foundation.background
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
import notifications.BadgeColor
import notifications.BadgeSize
import notifications.NotificationBadge

/**
 * The top bar of a person's or device's page: the back arrow (onBackClick), the avatar with the
 * initials and a status badge in badgeColor (a tap runs onAvatarClick), the title with the
 * subtitle below it where showSubtitle is set, and the menu icon where showMenu is set (onMenuClick).
 */
@Composable
fun PersonOrDeviceTopBar(
    title: String,
    type: PersonOrDeviceType = PersonOrDeviceType.PERSON,
    showSubtitle: Boolean = false,
    subtitle: String = "",
    initials: String = "",
    displayName: String = "",
    badgeColor: BadgeColor = BadgeColor.GREEN,
    showMenu: Boolean = false,
    onBackClick: () -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
) {
    // Colours come from the app theme's composition local, so the bar follows whatever theme the
    // caller provides.
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painterResource(R.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier.size(32.dp).clickable { onBackClick() },
            tint = colors.onSurface
        )
        Spacer(Modifier.width(8.dp))
        // The outer 40 dp box is the avatar's tap target and stacks its children. The badge is
        // drawn after the circle, so it sits on top of it.
        Box(modifier = Modifier.size(40.dp).clickable { onAvatarClick() }) {
            Box(
                modifier = Modifier.size(40.dp).background(colors.avatarBackground, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The initials are drawn exactly as given, so an empty string leaves a plain
                // circle.
                Text(initials, color = colors.avatarContent, fontSize = 16.sp)
            }
            // align(BottomEnd) puts the badge at the lower right corner of the avatar box.
            Box(modifier = Modifier.align(Alignment.BottomEnd)) {
                NotificationBadge(size = BadgeSize.SMALL, color = badgeColor)
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text column take all the width between the avatar and the menu,
        // which keeps the menu icon at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            // The subtitle is left out unless showSubtitle is true, even when it has text.
            if (showSubtitle) Text(subtitle, color = colors.textSecondary, fontSize = 14.sp)
        }
        // Without the menu icon, the text column reaches the row's end padding.
        if (showMenu) {
            Icon(
                painterResource(R.drawable.ic_more),
                contentDescription = null,
                modifier = Modifier.size(24.dp).clickable { onMenuClick() },
                tint = colors.onSurface
            )
        }
    }
}
