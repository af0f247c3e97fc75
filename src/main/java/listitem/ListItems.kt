/*
 * ListItem, AppListItem and ActionListItem each fold their own aliases into one call of the
 * private listItemRow, which does all the drawing. The wrappers differ in how they pick the row
 * data, the trailing kind, the divider flag and the click. ListItem falls back to an empty
 * ListItemData, AppListItem requires data, and ActionListItem can build a row from a title and
 * subtitle. listItemRow reads kinds only by their name strings, so any enum works, and an unknown
 * trailing name draws nothing in that slot.
 */
package listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One list row over ListItemData: a leading slot, the title with its subtitle and caption (swapped
 * when the layout is FLIPPED), and a trailing control. Slots are chosen by the entry names of the
 * screens' own kind enums: ICON, ICON_CONTAINER, AVATAR, TEXT lead; SWITCH, CHECKBOX, RADIOBUTTON,
 * ICON, LINK, BUTTON trail.
 */
@Composable
private fun listItemRow(
    data: ListItemData,
    modifier: Modifier,
    leading: Enum<*>?,
    trailing: Enum<*>?,
    layout: Enum<*>?,
    iconRes: Int?,
    trailingIcon: Int?,
    buttonText: String,
    showDivider: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onButtonClick: () -> Unit
) {
    // The divider lives in the outer column below the row, so it is outside the tap area.
    Column(modifier = modifier.fillMaxWidth()) {
        // clickable comes before padding, so the padded area is tappable too. enabled = false
        // turns the row's tap off.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The first non-null of the row's three icons wins, then the caller's iconRes. For
            // example, data.icon beats an iconRes argument.
            val leadingIcon = data.leadingIcon ?: data.icon ?: data.iconRes ?: iconRes
            // The branch order matters: leadingContent beats every kind, AVATAR and TEXT beat the
            // icon, and the icon shows for any other kind or no kind, except NONE.
            when {
                data.leadingContent != null -> data.leadingContent.invoke()
                leading?.name == "AVATAR" || leading?.name == "TEXT" -> {
                    // Initials win; leadingText shows only when the initials are empty.
                    Text(text = data.initials.ifEmpty { data.leadingText }, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
                leadingIcon != null && leading?.name != "NONE" -> Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = data.leadingIconColor ?: data.iconTint ?: Color.Unspecified
                )
                else -> {}
            }
            // The 12dp spacer is drawn even when the leading slot is empty, so the text is always
            // indented.
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // An empty title falls back to label.
                val title = data.title.ifEmpty { data.label }
                // Empty subtitle, caption and description lines are dropped, so no blank lines
                // appear.
                val lines = listOf(data.subtitle, data.caption, data.description).filter { it.isNotEmpty() }
                // FLIPPED moves the title below the other lines. For example, subtitle "A" with
                // title "B" draws A, then B.
                val ordered = if (layout?.name == "FLIPPED") lines + title else listOf<CharSequence>(title) + lines
                // A line is styled as the title by equality, so a plain-text line equal to the
                // title text also gets 16sp and no subtitle colour.
                ordered.forEachIndexed { index, line ->
                    val size = if (line == title) 16.sp else 14.sp
                    val color = if (line == title) Color.Unspecified else data.subtitleColor ?: Color.Unspecified
                    // An AnnotatedString keeps its spans but gets no top padding. Any other line
                    // is drawn via toString, with 2dp above every line after the first.
                    if (line is AnnotatedString) Text(text = line, fontSize = size, color = color)
                    else Text(text = line.toString(), fontSize = size, color = color, modifier = Modifier.padding(top = if (index > 0) 2.dp else 0.dp))
                }
            }
            // A null or unknown trailing name draws nothing. SWITCH and CHECKBOX share isChecked
            // and onCheckedChange, while RADIOBUTTON uses isSelected.
            when (trailing?.name) {
                "SWITCH" -> Switch(checked = data.isChecked, onCheckedChange = data.onCheckedChange, enabled = enabled)
                "CHECKBOX" -> Checkbox(checked = data.isChecked, onCheckedChange = data.onCheckedChange, enabled = enabled)
                "RADIOBUTTON" -> RadioButton(selected = data.isSelected, onClick = data.onRadioButtonClicked, enabled = enabled)
                "LINK" -> Text(text = data.linkText, modifier = Modifier.clickable(onClick = data.onLinkClick))
                "BUTTON" -> TextButton(onClick = onButtonClick, enabled = enabled) {
                    // The button text falls back from the argument to actionText, then to
                    // deleteText.
                    Text(text = buttonText.ifEmpty { data.actionText.ifEmpty { data.deleteText } })
                }
                "ICON" -> if (trailingIcon != null) Icon(
                    painter = painterResource(trailingIcon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).clickable(onClick = data.onTrailingClick)
                )
                else -> {}
            }
        }
        if (showDivider) {
            HorizontalDivider(thickness = 1.dp)
        }
    }
}

/**
 * item wins over data. actionType beats trailingType, and iconRes doubles as trailingIcon when
 * none is given. A divider shows only for a kind named TRUE.
 */
@Composable
fun ListItem(
    item: ListItemData? = null,
    data: ListItemData? = null,
    leadingType: Enum<*>? = null,
    actionType: Enum<*>? = null,
    trailingType: Enum<*>? = null,
    invisibilityStatus: Enum<*>? = null,
    dividerState: Enum<*>? = null,
    textOrder: Enum<*>? = null,
    iconRes: Int? = null,
    trailingIcon: Int? = null,
    onItemClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Example: ListItem(onClick = f) with no row draws an empty row whose tap calls f.
    val row = item ?: data ?: ListItemData()
    listItemRow(
        data = row,
        modifier = Modifier,
        leading = leadingType,
        trailing = actionType ?: trailingType,
        layout = textOrder,
        iconRes = iconRes,
        trailingIcon = trailingIcon ?: iconRes,
        buttonText = "",
        showDivider = dividerState?.name == "TRUE",
        enabled = true,
        // A given row's own click wins; the click arguments serve a call without a row.
        onClick = if (item ?: data != null) row.onClick else onItemClick ?: onClick ?: row.onClick,
        onButtonClick = row.onButtonClick
    )
}

/**
 * leading and trailing beat contentType and trailingType. No iconRes fallback is passed, so the
 * leading icon comes from data alone, and a given onClick replaces data.onClick.
 */
@Composable
fun AppListItem(
    data: ListItemData,
    contentType: Enum<*>? = null,
    trailingType: Enum<*>? = null,
    flag: Enum<*>? = null,
    modifier: Modifier = Modifier,
    leading: Enum<*>? = null,
    trailing: Enum<*>? = null,
    layout: Enum<*>? = null,
    dividerState: Enum<*>? = null,
    trailingIcon: Int? = null,
    onClick: (() -> Unit)? = null
) {
    listItemRow(
        data = data,
        modifier = modifier,
        leading = leading ?: contentType,
        trailing = trailing ?: trailingType,
        layout = layout,
        iconRes = null,
        trailingIcon = trailingIcon,
        buttonText = "",
        showDivider = dividerState?.name == "TRUE",
        enabled = true,
        onClick = onClick ?: data.onClick,
        onButtonClick = data.onButtonClick
    )
}

/**
 * With an item given, title and subtitle are ignored. Any divider kind except NONE draws a
 * divider, unlike the TRUE rule of the other two wrappers.
 */
@Composable
fun ActionListItem(
    item: ListItemData? = null,
    title: String = "",
    subtitle: String = "",
    buttonText: String = "",
    leadingType: Enum<*>? = null,
    actionType: Enum<*>? = null,
    trailingType: Enum<*>? = null,
    invisibilityStatus: Enum<*>? = null,
    dividerType: Enum<*>? = null,
    listData: Any? = null,
    showButton: Boolean = true,
    isClickable: Boolean = false,
    enabled: Boolean = true,
    onButtonClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // A built row copies only title and subtitle, so its callbacks are the empty defaults unless
    // onButtonClick or onClick is passed.
    val row = item ?: ListItemData(title = title, subtitle = subtitle)
    // showButton = false removes the trailing control whatever its kind. Without isClickable the
    // row's tap does nothing even if onClick is set, and enabled = false also disables the button.
    listItemRow(
        data = row,
        modifier = Modifier,
        leading = leadingType,
        trailing = if (showButton) actionType ?: trailingType else null,
        layout = null,
        iconRes = null,
        trailingIcon = null,
        buttonText = buttonText,
        showDivider = dividerType != null && dividerType.name != "NONE",
        enabled = enabled,
        onClick = if (isClickable) onClick ?: row.onClick else ({}),
        onButtonClick = onButtonClick ?: row.onButtonClick
    )
}
