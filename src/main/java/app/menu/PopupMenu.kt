/*
 * Shows a list of PopupMenuItem rows in a rounded, themed Material 3 dropdown. Each row is drawn
 * by MenuItem, and a click hands the whole item back to the caller. The caller controls visibility
 * through expanded and onDismissRequest.
 */
package app.menu

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

@Composable
fun PopupMenu(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    menuList: List<PopupMenuItem>,
    onDismissRequest: () -> Unit,
    onItemClick: (PopupMenuItem) -> Unit = {},
) {
    // wrapContentWidth lets the menu take the width of its widest row.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier.wrapContentWidth(),
        shape = RoundedCornerShape(16.dp),
        containerColor = LocalAppColors.current.surface,
        tonalElevation = 1.dp,
        shadowElevation = 1.dp,
    ) {
        // Rows appear in list order. A click only calls onItemClick, so the caller must clear
        // expanded for the menu to close.
        menuList.forEach { item ->
            MenuItem(
                painter = item.icon,
                label = item.label,
                iconTint = item.iconTint,
                onClick = { onItemClick(item) },
            )
        }
    }
}

/** The menu above, for callers that hand its rows over as items. */
@Composable
fun PopupMenu(expanded: Boolean, items: List<PopupMenuItem>, onDismissRequest: () -> Unit, onItemClick: (PopupMenuItem) -> Unit = {}) =
    PopupMenu(expanded = expanded, menuList = items, onDismissRequest = onDismissRequest, onItemClick = onItemClick)
