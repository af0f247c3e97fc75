package header

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A page header: the sheet header row (navigation and action icons) with the subtitle below. */
@Composable
fun PageHeader(
    title: String = "",
    subtitle: String = "",
    navigationType: HeaderNavigationType? = null,
    leadingType: Enum<*>? = null,
    trailingType: Enum<*>? = null,
    icon: Int? = null,
    navigationIcon: Int? = null,
    actionTint: Color? = null,
    iconTint: Color? = null,
    actionDescription: String = "",
    showTrailingIcon: Boolean = false,
    showBackButton: Boolean = true,
    onNavigationClick: (() -> Unit)? = null,
    onLeadingIconClick: (() -> Unit)? = null,
    onTrailingIconClick: (() -> Unit)? = null
) {
    Column {
        SheetHeader(
            title = title,
            iconType = navigationType ?: leadingType,
            iconRes = if (showBackButton) navigationIcon else null,
            actionType = if (showTrailingIcon) HeaderActionType.ICON else null,
            actionIcon = if (showTrailingIcon) icon else null,
            actionIconTint = actionTint ?: iconTint,
            onIconClick = onNavigationClick ?: onLeadingIconClick,
            onActionClick = onTrailingIconClick
        )
        if (subtitle.isNotEmpty()) {
            Text(text = subtitle, modifier = Modifier.padding(horizontal = 16.dp), fontSize = 14.sp)
        }
    }
}
