/*
 * Draws a sheet's header row in one Box. It first folds the many alias parameters into one start
 * kind list and one start icon, and one end kind list and one end icon. It then decides each
 * slot's visibility from these before drawing. Start, title and end are aligned inside the same
 * Box, so they overlap instead of flowing, and the title's 40dp side padding keeps it clear of the
 * 24dp icons. Each slot sends its click to the first non-null of several alias callbacks, in a
 * fixed order per slot.
 */
package header

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Header of a bottom sheet: an optional icon at the start, the centred title, an optional icon or
 * label at the end and an optional divider below. A kind argument (the caller's own enum) shows
 * its slot only when its entry is ICON or LABEL; without a kind, a given icon shows it.
 */
@Composable
fun SheetHeader(
    title: String = "",
    leading: HeaderLeading? = null,
    trailing: HeaderTrailing? = null,
    leadingType: HeaderLeading? = null,
    trailingType: HeaderTrailing? = null,
    startType: HeaderStartType? = null,
    endType: HeaderEndType? = null,
    actionType: HeaderActionType? = null,
    iconType: Enum<*>? = null,
    variant: Enum<*>? = null,
    iconRes: Int? = null,
    icon: Int? = null,
    startIcon: Int? = null,
    leadingIcon: Int? = null,
    actionIcon: Int? = null,
    trailingIcon: Int? = null,
    endLabel: String = "",
    actionIconTint: Color? = null,
    showBack: Boolean = false,
    showClose: Boolean = false,
    showTitle: Boolean = true,
    showSubtitle: Boolean = false,
    showDivider: Boolean = false,
    isEnabled: Boolean = true,
    onIconClick: (() -> Unit)? = null,
    onStartClick: (() -> Unit)? = null,
    onLeadingClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
    onEndClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null
) {
    // Kinds are read by entry name, so any enum with an ICON entry counts. An empty list means no
    // kind was given.
    val startKinds = listOfNotNull(leading, leadingType, startType, iconType)
    // The first non-null of the four icon aliases wins, so iconRes beats a startIcon given at the
    // same time.
    val startRes = iconRes ?: icon ?: startIcon ?: leadingIcon
    // Example: an icon with leading = HeaderLeading.NONE stays hidden, because a kind was given
    // and none of the kinds is named ICON. The same icon with no kind at all shows.
    val showStart = startRes != null && (startKinds.isEmpty() || startKinds.any { it.name == "ICON" })
    val endKinds = listOfNotNull(trailing, trailingType, endType, actionType)
    val endRes = actionIcon ?: trailingIcon
    // The same rule applies at the end: actionIcon beats trailingIcon. For example, trailing =
    // HeaderTrailing.ICON with no icon shows nothing.
    val showEndIcon = endRes != null && (endKinds.isEmpty() || endKinds.any { it.name == "ICON" })
    // A label needs both text and a kind named LABEL; unlike the icons, it never shows without a
    // kind.
    val showEndLabel = endLabel.isNotEmpty() && endKinds.any { it.name == "LABEL" }
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 16.dp)) {
            // The null check is repeated so startRes is smart-cast to Int for painterResource. A
            // tap goes to onIconClick, else onStartClick, onLeadingClick and then onCloseClick,
            // and does nothing when all are null.
            if (showStart && startRes != null) {
                Icon(
                    painter = painterResource(startRes),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(24.dp)
                        .clickable(enabled = isEnabled) {
                            (onIconClick ?: onStartClick ?: onLeadingClick ?: onCloseClick)?.invoke()
                        }
                )
            }
            // An empty title draws nothing, and the box keeps only its 56dp minimum height.
            if (showTitle && title.isNotEmpty()) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 40.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
            // The end icon wins over the label when both qualify, for example with kinds named
            // both ICON and LABEL. Its taps try onActionClick, then onTrailingClick, then
            // onEndClick. Without a tint, Color.Unspecified keeps the drawable's own colours.
            if (showEndIcon && endRes != null) {
                Icon(
                    painter = painterResource(endRes),
                    contentDescription = null,
                    tint = actionIconTint ?: Color.Unspecified,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(24.dp)
                        .clickable(enabled = isEnabled) { (onActionClick ?: onTrailingClick ?: onEndClick)?.invoke() }
                )
            } else if (showEndLabel) {
                // The label tries onEndClick first, which reverses the icon's order of callbacks.
                Text(
                    text = endLabel,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(enabled = isEnabled) { (onEndClick ?: onActionClick ?: onTrailingClick)?.invoke() }
                )
            }
        }
        // The divider sits below the padded box, so it spans the full width.
        if (showDivider) {
            HorizontalDivider(thickness = 1.dp)
        }
    }
}
