/*
 * Builds a page top bar from SheetHeader, with an optional plain subtitle stacked beneath it.
 */
package topbar

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.res.dimens.DrawableIds
import header.SheetHeader

/** A page top bar: the navigation icon, the title (and subtitle) and, when asked, the menu trigger. */
@Composable
fun TopNavBar(
    title: String,
    subtitle: String = "",
    navigationType: NavigationType? = null,
    actionType: ActionType? = null,
    icon: Int? = null,
    showMenuTrigger: Boolean = false,
    onNavigationClick: () -> Unit = {},
    onChangeExpand: () -> Unit = {},
) {
    Column {
        // The more-icon needs both showMenuTrigger and a non-null actionType; showMenuTrigger
        // alone shows no trigger.
        SheetHeader(
            title = title,
            iconType = navigationType,
            iconRes = icon,
            trailingIcon = if (showMenuTrigger && actionType != null) DrawableIds.ic_more_v else null,
            onIconClick = onNavigationClick,
            onTrailingClick = onChangeExpand
        )
        // An empty subtitle adds no line; a non-empty one is an unstyled Text under the header.
        if (subtitle.isNotEmpty()) {
            Text(text = subtitle)
        }
    }
}
