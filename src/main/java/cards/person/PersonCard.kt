/*
 * Renders a horizontal person card with an avatar (photo or uppercase initial), the person's name,
 * a status line and a kebab icon that opens a popup menu. The public PersonCard hands its
 * arguments, in order, to the private CustomPersonCard. That function turns the AlertsListResponse
 * value into an icon, a tint and a text through getStatusIcon, getStatusColor and getStatusText,
 * and takes the card colour from getBgColor. CardBackground decides where an extra status mark
 * appears: a badge on the avatar corner (ON_AVATAR) or a tinted dot before the status text
 * (WITH_SUBTEXT). The only local state is the menu's open flag.
 */
package cards.person

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import app.theme.AppDimens
import app.theme.LocalAppColors
import avatars.Avatars
import avatars.AvatarContent
import avatars.AvatarSize
import avatars.IconStyle
import sdk.pendo.io.pendoTag
import uikit.R

/**
 * Builds the card that PersonCard shows. The status text is always drawn, while the status badge
 * or dot depends on background. Tapping the card body and tapping the avatar both call the same
 * onClick.
 */
@Composable
private fun CustomPersonCard(
    name: String,
    endpoints: Endpoints,
    icon: AlertsListResponse,
    background: CardBackground,
    pausedInterval: String,
    imageURL: String,
    status: String = "",
    menuItems: List<PopupMenuItem>,
    onMenuItemClick: (PopupMenuItem) -> Unit = {},
    onClick: () -> Unit,
    personCardTag: String = "",
    nameTag: String = "",
    statusTag: String = "",
    statusImgTag: String = "",
    actionImgTag: String = "",
) {
    // Remembered across recompositions so the popup stays open. The kebab box sets it to true;
    // dismissing the menu or picking an item sets it back to false.
    val showMenu = remember { mutableStateOf(false) }
    // This when has no else branch, so it must cover every AlertsListResponse entry. Adding an
    // entry stops compilation until a branch is added here. AWAY maps to IconStyle.NONE rather
    // than a status style of its own.
    val iconStyle = when (icon) {
        AlertsListResponse.ONLINE -> IconStyle.ONLINE
        AlertsListResponse.OFFLINE -> IconStyle.OFFLINE
        AlertsListResponse.AWAY -> IconStyle.NONE
        AlertsListResponse.PAUSED -> IconStyle.PAUSED
    }

    // White cards get a thin shadow outline around the rounded background
    val modifier = if (endpoints == Endpoints.WHITE) {
        // The order of these modifiers matters. The shadow is drawn first, then the 1dp padding
        // insets the background. This leaves a thin shadow edge around the rounded fill.
        Modifier
            .shadow(
                elevation = 1.dp,
                shape = RoundedCornerShape(68.dp),
                ambientColor = LocalAppColors.current.colorGray979797,
                spotColor = LocalAppColors.current.colorGray979797
            )
            .padding(1.dp)
            .background(getBgColor(endpoints), RoundedCornerShape(68.dp))
    } else {
        // Non-white cards get only the rounded fill, with no shadow or inset.
        Modifier.background(getBgColor(endpoints), RoundedCornerShape(68.dp))
    }

    Box {
        // A dedicated interaction source is paired with indication = null below, so tapping the
        // card shows no press effect.
        val interactionSource = remember { MutableInteractionSource() }
        // The 12dp padding comes after the background in the chain, so it pads the content inside
        // the coloured shape. The same personCardTag goes to both pendoTag and the test tag.
        Row(
            modifier = modifier
                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp, end = 12.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClick() }
                )
                .pendoTag(personCardTag)
                .semantics { testTag = personCardTag },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(contentAlignment = Alignment.Center) {
                Box(contentAlignment = Alignment.Center) {
                    // With no image URL the avatar shows the first character of name, uppercased.
                    // An empty name yields an empty string rather than a crash.
                    if (imageURL.isEmpty()) {
                        Avatars(
                            text = name.firstOrNull()?.uppercase() ?: "",
                            size = AvatarSize.SM,
                            content = AvatarContent.EMPTY_STATE_INITIAL,
                            style = iconStyle,
                            imageUrl = imageURL,
                            onClick = { onClick() })
                    } else {
                        Avatars(
                            size = AvatarSize.SM,
                            content = AvatarContent.IMAGE,
                            imageUrl = imageURL,
                            style = iconStyle,
                            onClick = { onClick() })
                    }
                }
                // The badge is 16dp, aligned to the avatar's bottom-end corner and pushed 3dp
                // further right and down. For AWAY, getStatusIcon returns R.drawable.no_icon.
                if (background == CardBackground.ON_AVATAR) {
                    Box(modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.BottomEnd)
                        .offset(3.dp, 3.dp)) {
                        Icon(
                            painter = painterResource(getStatusIcon(icon)),
                            contentDescription = "",
                            tint = Color.Unspecified
                        )
                    }
                }
            }
            Column(verticalArrangement = Arrangement.Top) {
                // The name is capped at 70dp wide and one line, so longer names end in an ellipsis
                // instead of pushing the status and menu icon aside.
                Text(
                    text = name,
                    modifier = Modifier
                        .widthIn(max = 70.dp)
                        .pendoTag(nameTag)
                        .semantics { testTag = nameTag },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = LocalAppColors.current.textColorPrimary,
                        fontSize = AppDimens.h3,
                        fontWeight = FontWeight(AppDimens.h6),
                        fontFamily = AppDimens.fontFamilyBold,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
                Row {
                    // Only WITH_SUBTEXT draws the 16dp status dot. Its tint comes from
                    // getStatusColor, so AWAY and OFFLINE share the same grey.
                    if (background == CardBackground.WITH_SUBTEXT) {
                        Box(
                            modifier = Modifier
                                .size(16.dp)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_status),
                                contentDescription = "",
                                tint = getStatusColor(icon),
                                modifier = Modifier
                                    .pendoTag(statusImgTag)
                                    .semantics { testTag = statusImgTag }
                            )
                            // AWAY is the only status that gets the small pause glyph laid over
                            // the dot. It is centred and nudged 2dp down by its top padding.
                            if (icon == AlertsListResponse.AWAY) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_pause),
                                    contentDescription = "",
                                    tint = Color.Unspecified,
                                    modifier = Modifier
                                        .size(10.dp)
                                        .align(Alignment.Center)
                                        .padding(top = 2.dp)
                                )
                            }
                        }
                    }
                    // This 1dp gap is drawn whether or not the dot is present.
                    Spacer(modifier = Modifier.width(1.dp))
                    // Text from status overrides the built-in wording. See getStatusText for how
                    // each status is worded when status is empty.
                    Text(
                        text = getStatusText(icon, status, pausedInterval),
                        modifier = Modifier
                            .pendoTag(statusTag)
                            .semantics {
                                testTag = statusTag
                            },
                        style = TextStyle(
                            color = LocalAppColors.current.textColorSecondary,
                            fontSize = AppDimens.textSmall,
                            fontWeight = FontWeight(AppDimens.textNormalLight),
                            fontFamily = AppDimens.fontFamilyBold,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
            }
            Spacer(modifier = Modifier.width(2.dp))
            // Only this box opens the menu. It has its own clickable, separate from the card's,
            // and keeps the default indication.
            Box(
                modifier = Modifier.clickable(
                    onClick = {
                        showMenu.value = true
                    }
                )
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_kebabright),
                    contentDescription = "",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .size(24.dp)
                        .pendoTag(actionImgTag)
                        .semantics {
                            testTag = actionImgTag
                        })
                // Choosing an item closes the menu before forwarding the item, so the callback
                // runs with the popup already hidden. With the default empty menuItems the popup
                // opens with nothing to choose.
                PopupMenu(
                    expanded = showMenu.value,
                    menuList = menuItems,
                    onDismissRequest = { showMenu.value = false },
                    onItemClick = {
                        showMenu.value = false
                        onMenuItemClick(it)
                    }
                )
            }
        }
    }
}

/**
 * Composable only because it reads LocalAppColors. WHITE gets card1, and every other Endpoints
 * value falls to card2.
 */
@Composable
fun getBgColor(color: Endpoints): Color {
    return when (color) {
        Endpoints.WHITE -> LocalAppColors.current.card1
        else -> LocalAppColors.current.card2
    }
}

/**
 * Returns a drawable resource id. It is not composable, since it reads no composition locals. It
 * is used only for the ON_AVATAR badge.
 */
fun getStatusIcon(status: AlertsListResponse): Int {
    return when (status) {
        AlertsListResponse.ONLINE -> R.drawable.ic_online
        AlertsListResponse.OFFLINE -> R.drawable.ic_offline
        AlertsListResponse.PAUSED -> R.drawable.ic_paused
        else -> R.drawable.no_icon
    }
}

/**
 * Any status besides ONLINE, OFFLINE and PAUSED (AWAY included) falls to the else branch and is
 * tinted like OFFLINE.
 */
@Composable
fun getStatusColor(status: AlertsListResponse): Color {
    return when (status) {
        AlertsListResponse.ONLINE -> LocalAppColors.current.greenGlideCBF05B
        AlertsListResponse.OFFLINE -> LocalAppColors.current.colorGray979797
        AlertsListResponse.PAUSED -> LocalAppColors.current.grayView02255
        else -> LocalAppColors.current.colorGray979797
    }
}

/**
 * The priority is any non-empty statusText first, then a string resource chosen by status.
 */
@Composable
fun getStatusText(
    status: AlertsListResponse,
    statusText: String,
    pausedInterval: String
):
        String {
    // Any non-empty statusText wins regardless of status. For example, statusText "In a meeting"
    // with ONLINE shows "In a meeting", not R.string.online.
    return if (statusText.isNotEmpty()) {
        statusText
    } else {
        when (status) {
            AlertsListResponse.ONLINE -> stringResource(R.string.online)
            AlertsListResponse.OFFLINE -> stringResource(R.string.offline)
            // The same R.string.paused resource is used in both cases. With pausedInterval "15m"
            // it is loaded with "15m" as a format argument; with an empty interval it is loaded
            // without arguments.
            AlertsListResponse.PAUSED -> if (pausedInterval.isEmpty()) {
                stringResource(R.string.paused)
            } else {
                stringResource(R.string.paused, pausedInterval)
            }

            else -> stringResource(R.string.no_data_found)
        }
    }
}

/**
 * The public entry point, with defaults for menu items, callbacks and tags. Several parameters are
 * renamed on the way: label becomes name, color becomes endpoints, status becomes icon, badge
 * becomes background and statusText becomes status.
 */
@Composable
fun PersonCard(
    label: String,
    color: Endpoints,
    status: AlertsListResponse,
    badge: CardBackground,
    pausedInterval: String,
    imageURL: String,
    statusText: String = "",
    menuItems: List<PopupMenuItem> = emptyList(),
    onMenuItemClick: (PopupMenuItem) -> Unit = {},
    onClick: () -> Unit = {},
    personCardTag: String = "",
    nameTag: String = "",
    statusTag: String = "",
    statusImgTag: String = "",
    actionImgTag: String = "",
) {
    // The arguments are passed by position. Many are Strings, so reordering either parameter list
    // would still compile but send values to the wrong parameters.
    CustomPersonCard(
        label,
        color,
        status,
        badge,
        pausedInterval,
        imageURL,
        statusText,
        menuItems,
        onMenuItemClick,
        onClick,
        personCardTag,
        nameTag,
        statusTag,
        statusImgTag,
        actionImgTag
    )
}
