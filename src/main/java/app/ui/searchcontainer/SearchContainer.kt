/*
 * Draws a screen header row from plain parameters: a bold title that takes the free width, then
 * optional search and add icons. Each icon is 24dp, tappable and tinted with the theme's primary
 * text colour. The two enums and showAddButton decide which icons appear. Both icons come from ids
 * the caller passes, so the header holds no drawables of its own.
 */
package app.ui.searchcontainer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors

/** How the header offers the search: as an icon. */
enum class SearchActionType { ICON }

/** Whether the header shows an add icon. */
enum class AddActionType { ICON, NONE }

/**
 * A screen header: the title, then a search icon that calls [onClick] and, where [addActionType]
 * is ICON and [showAddButton] is set, an add icon that calls [onAddClick].
 */
@Composable
fun searchBarWithContainer(
    title: String,
    actionType: SearchActionType,
    addActionType: AddActionType,
    drawable: Int,
    showSubtitle: Boolean,
    addDrawable: Int,
    showAddButton: Boolean,
    onClick: () -> Unit,
    onAddClick: () -> Unit
) {
    // Children sit 16dp apart and are centred vertically; the horizontal padding comes from
    // AppDimens.contentPadding.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.contentPadding, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width the icons leave, so the icons stay at the end
        // even with a short title, and a long title wraps instead of pushing them off.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = AppDimens.titleFontSize,
            fontWeight = FontWeight.Bold,
            color = LocalAppColors.current.textPrimary
        )
        // SearchActionType has only ICON, so this branch always runs.
        if (actionType == SearchActionType.ICON) {
            // The click sits on the 24dp icon itself, so the touch area is only that size and
            // shows the default indication.
            Icon(
                painter = painterResource(drawable),
                contentDescription = null,
                modifier = Modifier.size(24.dp).clickable(onClick = onClick),
                tint = LocalAppColors.current.textPrimary
            )
        }
        // Both must hold: ICON with showAddButton false hides the icon, and NONE hides it whatever
        // the flag is.
        if (addActionType == AddActionType.ICON && showAddButton) {
            Icon(
                painter = painterResource(addDrawable),
                contentDescription = null,
                modifier = Modifier.size(24.dp).clickable(onClick = onAddClick),
                tint = LocalAppColors.current.textPrimary
            )
        }
    }
}
