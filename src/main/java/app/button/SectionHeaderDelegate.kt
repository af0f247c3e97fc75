/*
 * Builds a section header as one Compose column: a divider if asked for, then a clickable title
 * row, then the subtitle lines. Several parameters are alternates for the same part, and the
 * function merges them before drawing by taking the first non-empty string. Inside the row, the
 * heading takes the free width. It is followed by an icon taken from the first
 * SectionHeaderButtonData among four arguments, then either the action label or, for a button
 * style, the default button icon. SectionHeader reaches this function with only a handful of its
 * arguments.
 */
package app.button

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.DrawableIds

/**
 * A section header as the screens call it: the title with an optional action label at the end and
 * the subtitle below, with an optional divider above. Style, size and button arguments are the
 * callers' own types and only tell which parts they want; the title row is the click target.
 */
@Composable
fun SectionHeaderDelegate(
    title: String = "",
    text: String = "",
    subTitle: String = "",
    subtitle: String = "",
    subHeading: String = "",
    supportText: String = "",
    buttonText: String = "",
    actionLabel: String = "",
    style: Any? = null,
    sectionHeaderStyle: Any? = null,
    buttonStyle: Any? = null,
    buttonSize: Any? = null,
    badgeType: Any? = null,
    indicator: Any? = null,
    trailingIcon: Any? = null,
    dividerStyle: Any? = null,
    thickness: Any? = null,
    backAction: Any? = null,
    actionType: Any? = null,
    actionStyle: Any? = null,
    divider: Any? = null,
    iconPlacement: Any? = null,
    button: Any? = null,
    buttonData: Any? = null,
    headerButtonData: Any? = null,
    rightButton: Any? = null,
    iconRes: Int? = null,
    downloadColor: Color? = null,
    uploadColor: Color? = null,
    pingColor: Color? = null,
    lineCard: Boolean = false,
    isSelected: Boolean = false,
    isClickable: Boolean = true,
    showTrailingIcon: Boolean = false,
    showSepBar: Boolean = false,
    downloadUpload: Boolean = false,
    downloadUpLoadDisabled: Boolean = false,
    showSubHeading: Boolean = true,
    showSubTitle: Boolean = true,
    hasSwitch: Boolean = false,
    showDivider: Boolean = false,
    shouldPadAbove: Boolean = false,
    showAction: Boolean = true,
    onClick: (() -> Unit)? = null,
    onHeaderClick: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null
) {
    // title wins when non-empty, so title "" and text "Plans" give the heading "Plans".
    val heading = title.ifEmpty { text }
    // Keeps every non-empty alternative in this order, so subTitle "A" and supportText "B" draw
    // two lines, "A" then "B", rather than one.
    val lines = listOf(subTitle, subtitle, subHeading, supportText).filter { it.isNotEmpty() }
    // buttonText wins over actionLabel; when both are empty, the icon fallback below may apply
    // instead.
    val action = buttonText.ifEmpty { actionLabel }
    // The extra 16dp above is added only when shouldPadAbove is true.
    Column(modifier = Modifier.fillMaxWidth().padding(top = if (shouldPadAbove) 16.dp else 0.dp)) {
        // Any one of the three flags draws the same single 1dp divider above the title row.
        if (showDivider || showSepBar || lineCard) {
            HorizontalDivider(thickness = 1.dp)
        }
        // A tap on the row runs onClick, or onHeaderClick when onClick is null; when both are null
        // the tap does nothing. isClickable false turns the tap off entirely.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = isClickable) { (onClick ?: onHeaderClick)?.invoke() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the heading all the width that is left, which pushes the icon and
            // the action to the row's end.
            Text(
                text = heading,
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            // As in SectionHeader: the button data's right icon calls its own iconRightClick.
            val buttons = listOf(rightButton, buttonData, headerButtonData, button)
                .firstOrNull { it is SectionHeaderButtonData } as SectionHeaderButtonData?
            if (buttons != null && buttons.iconRight) {
                // The icon is drawn only when a SectionHeaderButtonData was found and its
                // iconRight is true. Its painter, tint and tap handler all come from that same
                // object.
                Icon(
                    painter = painterResource(buttons.rightIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(horizontal = 8.dp).clickable { buttons.iconRightClick() },
                    tint = buttons.iconRightColor
                )
            }
            // A non-empty label always wins over the icon fallback. Its tap prefers onButtonClick
            // and falls back to onClick, so SectionHeader's onActionClick is what fires here.
            if (showAction && action.isNotEmpty()) {
                Text(
                    text = action,
                    modifier = Modifier.clickable { (onButtonClick ?: onClick)?.invoke() },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            } else if (showAction && onButtonClick != null &&
                (style == ButtonStyle.BUTTON || buttonStyle == ButtonStyle.BUTTON)
            ) {
                // A button style with no label is drawn as the kit's default button icon.
                Icon(
                    painter = painterResource(DrawableIds.defaultButtonIcon),
                    contentDescription = null,
                    modifier = Modifier.clickable { onButtonClick() }
                )
            }
        }
        // Both flags must be true for any line to show; when all four strings are empty, nothing
        // is drawn below the row.
        if (showSubTitle && showSubHeading) {
            lines.forEach {
                Text(text = it, modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp), fontSize = 14.sp)
            }
        }
    }
}
