/*
 * Renders one tappable row for a profile in a belongs-to list: a circular avatar loaded from a URL
 * with a tinted fallback icon, the profile name, a colored status line and a trailing arrow.
 * PeoplePlaceItemForBelongsTo builds the layout and hands the status line to
 * ProfileStatusForBelongsTo, which gets its text from getStatusTextForBelongsTo and picks its
 * color itself. Both test the profile flags in the same order (disabled, blocked,
 * scheduled-blocked, otherwise active), so text and color only stay matched while the two when
 * blocks keep that order. The row's click goes straight to the caller's onClick.
 */
package app.ui.things

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import app.graphics.PainterWrapper
import app.model2.ProfileListWithAvatar
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The testId tags the row itself, while the child tags come from string resources and are the same
 * for every row, so only testId tells rows apart in tests.
 */
@Composable
internal fun PeoplePlaceItemForBelongsTo(
    iconColor: Color,
    profile: ProfileListWithAvatar,
    testId: String,
    imageUrl: String = "",
    onClick: () -> Unit
) {
    val deviceName = stringResource(StringIds.view_people_belongs_to_devices_title)
    val imageTag = stringResource(StringIds.view_people_belongs_to_devices_view_avatar_tag)
    val iconTag = stringResource(StringIds.view_people_belongs_to_devices_icon_tag)
    // Remembered so the same source survives recomposition; with indication = null below, a tap
    // gives no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // Because clickable comes after padding, only the area inside the 16 dp by 10 dp margins
    // reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .semantics(mergeDescendants = false) { testTag = testId },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 47 dp box around a 45 dp centered image leaves 1 dp on each side; children added later
        // in the box, such as the status badge, are drawn on top of the avatar.
        Box(
            modifier = Modifier
                .size(47.dp)
                .align(Alignment.CenterVertically)
        ) {
            // Placeholder and error both show the tinted profile icon
            val placeholder = PainterWrapper.wrap(
                painterResource(
                    if (profile.isPeopleEnabled) DrawableIds.peopleEnabledAvatar
                    else DrawableIds.peopleDisabledAvatar,
                ),
                colorFilter = ColorFilter.tint(iconColor)
            )
            val error = PainterWrapper.wrap(
                painterResource(
                    if (profile.isPeopleEnabled) DrawableIds.peopleEnabledAvatar
                    else DrawableIds.peopleDisabledAvatar,
                ),
                colorFilter = ColorFilter.tint(iconColor)
            )

            // Loads imageUrl with Coil; ContentScale.Crop fills the circle made by CircleShape and
            // cuts off whichever sides overflow the 45 dp square.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .build(),
                placeholder = placeholder,
                error = error,
                contentDescription = stringResource(StringIds.menu_more_device_view_profile),
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .semantics(mergeDescendants = false) { testTag = imageTag },
                contentScale = ContentScale.Crop
            )

            // The badge from ProfileStatusImage is added only for enabled profiles; disabled ones
            // show just the avatar.
            if (profile.isPeopleEnabled) {
                ProfileStatusImage(profile)
            }
        }

        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all the width left after the avatar, spacers and arrow,
        // which keeps the arrow at the right edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
        ) {
            // A null name shows as an empty line, and a long name is cut to one line with an
            // ellipsis.
            Text(
                text = profile.name ?: "",
                modifier = Modifier.semantics(mergeDescendants = false) { testTag = deviceName },
                color = colorResource(ColorIds.primaryText),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Row(verticalAlignment = Alignment.CenterVertically) {
                ProfileStatusForBelongsTo(profile)
            }
        }

        Spacer(modifier = Modifier.width(10.dp))
        // Color.Unspecified applies no tint, so the arrow keeps the drawable's own colors; the
        // null contentDescription marks it as decorative for accessibility.
        Icon(
            painter = painterResource(DrawableIds.listItemArrow),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .semantics(mergeDescendants = false) { testTag = iconTag },
            tint = Color.Unspecified
        )
    }
}

@Composable
internal fun ProfileStatusForBelongsTo(profile: ProfileListWithAvatar) {
    val statusText = getStatusTextForBelongsTo(profile)

    // First match wins: a disabled profile gets the disabled color even when blocked, and a
    // profile that is both blocked and scheduled-blocked takes blockedStatus from the isBlocked
    // branch.
    val resColor = when {
        !profile.isPeopleEnabled -> ColorIds.disabledStatus
        profile.isBlocked -> ColorIds.blockedStatus
        profile.isScheduledBlocked -> ColorIds.blockedStatus
        else -> ColorIds.activeStatus
    }

    Text(
        text = statusText,
        color = colorResource(resColor),
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily
    )
}

/**
 * Composable only because stringResource needs a composition. Example: a disabled profile with
 * deviceCount 3 yields "3 " followed by the devices tab string, and an enabled profile with
 * isBlocked true returns the permanently-blocked text whatever isScheduledBlocked holds.
 */
@Composable
internal fun getStatusTextForBelongsTo(profile: ProfileListWithAvatar): String {
    return when {
        !profile.isPeopleEnabled -> "${profile.deviceCount} ${stringResource(StringIds.devices_tab)}"
        profile.isBlocked -> stringResource(StringIds.view_people_belongs_to_devices_permanently_blocked_status)
        profile.isScheduledBlocked -> stringResource(StringIds.view_people_belongs_to_devices_scheduled_blocked_status)
        else -> stringResource(StringIds.view_people_belongs_to_devices_status)
    }
}
