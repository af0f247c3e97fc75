/*
 * Describes bottom bar entries as data and draws them as a stateless row. The caller owns
 * selection: each BottomNavItem carries isSelected, which picks that entry's icon and title
 * colour. A tap only hands the tapped item to onItemClick, so opening its route and marking a new
 * selection are up to the caller, which passes a rebuilt list.
 */
package navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import badge.BadgeType

/** One entry of the bottom bar; route is the intent action the entry opens ("" for the current page). */
data class BottomNavItem(
    val title: String,
    val isSelected: Boolean,
    val badge: BadgeType = BadgeType.NONE,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val route: String
)

/** The bottom bar: the entries side by side, each its icon over its title; a tap reports the entry. */
@Composable
fun BottomNavBar(
    items: List<BottomNavItem>,
    onItemClick: (BottomNavItem) -> Unit = {}
) {
    // Theme colours for the bar background and the selected and unselected title colours.
    val colors = LocalAppColors.current
    // SpaceEvenly spreads any number of entries across the full width with equal gaps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surface)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // List order is the left-to-right order on screen.
        items.forEach { item ->
            val tint = if (item.isSelected) colors.primary else colors.textSecondary
            // Only each icon-and-title column is tappable, not the gaps between entries.
            Column(
                modifier = Modifier.clickable { onItemClick(item) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Tint Unspecified keeps the drawable's own colours, so the selected look of the
                // icon comes from the two drawables; only the title uses tint.
                Icon(
                    painter = painterResource(if (item.isSelected) item.selectedIcon else item.unselectedIcon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified
                )
                // Caption size and font family come from AppDimens, so all entries share one text
                // style.
                Text(text = item.title, style = TextStyle(color = tint, fontSize = AppDimens.captionFontSize, fontFamily = AppDimens.fontFamily))
            }
        }
    }
}
