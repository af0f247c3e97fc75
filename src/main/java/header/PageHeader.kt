package header

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrizo.smarthome.R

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
            // Without an icon of its own, a back button shows the back arrow and a leading icon the search icon.
            iconRes = if (showBackButton) navigationIcon ?: R.drawable.back_arrow.takeIf { navigationType != null }
                else R.drawable.ic_search.takeIf { leadingType != null },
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
