/*
 * Adapts an older top bar signature onto SheetHeader inside a box painted with backgroundColor.
 * Overlapping parameters are merged, with the first non-null one taking effect.
 */
package topbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import header.HeaderEndType
import header.SheetHeader

/** A top bar: the navigation icon when a kind of ICON is given, the title and an action label. */
@Composable
fun TopBar(
    title: String = "",
    backgroundColor: Color = Color.Unspecified,
    icon: Enum<*>? = null,
    buttonVariant: Enum<*>? = null,
    iconRes: Int? = null,
    iconTint: Color? = null,
    showAction: Boolean = false,
    actionText: String = "",
    onNavigationClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onIconClick: (() -> Unit)? = null,
    onActionClick: () -> Unit = {}
) {
    Box(modifier = Modifier.background(backgroundColor)) {
        // icon takes precedence over buttonVariant. The click handler is the first non-null of
        // onNavigationClick, onClick and onIconClick; for example, if onClick and onIconClick are
        // both given, only onClick runs. Without showAction the end slot is null and actionText is
        // not shown.
        SheetHeader(
            title = title,
            iconType = icon ?: buttonVariant,
            iconRes = iconRes,
            endType = if (showAction) HeaderEndType.LABEL else null,
            endLabel = actionText,
            onIconClick = onNavigationClick ?: onClick ?: onIconClick,
            onEndClick = onActionClick
        )
    }
}
