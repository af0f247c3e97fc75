package app.compose.listitem

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import app.res.dimens.DrawableIds

/**
 * A list row in the form the home-office page builds it: leadingType picks the start of the row
 * (TEXT none, ICON the trailingIcon picture, AVATAR, ICON_CONTAINER the data's leadingContent),
 * trailingType what ends it (the data's icon, a radio button, a switch, a link or nothing), and
 * flag shows or hides the caption line. It draws through ListItem.
 */
@Composable
fun ListCard(
    data: ListData,
    leadingType: LeadingContentType,
    trailingType: TrailingContentType,
    onClick: () -> Unit = {},
    @DrawableRes trailingIcon: Int = DrawableIds.defaultListIcon,
    flag: ListItemFlag,
) = ListItem(
    listData = data,
    contentType = when (leadingType) {
        LeadingContentType.TEXT -> ContentType2.TEXT
        LeadingContentType.ICON -> ContentType2.ICON
        LeadingContentType.AVATAR -> ContentType2.AVATAR
        LeadingContentType.ICON_CONTAINER -> ContentType2.CUSTOM
    },
    leadingType = when (trailingType) {
        TrailingContentType.ICON -> ItemLeadingType.ICON
        TrailingContentType.RADIOBUTTON -> ItemLeadingType.RADIOBUTTON
        TrailingContentType.NONE -> ItemLeadingType.NONE
        TrailingContentType.SWITCH -> ItemLeadingType.SWITCH
        TrailingContentType.LINK -> ItemLeadingType.LINK
    },
    captionMode = if (flag == ListItemFlag.TRUE) CaptionMode.TRUE else CaptionMode.FALSE,
    iconRes = trailingIcon,
    onClick = onClick
)
