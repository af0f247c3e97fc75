/*
 * Draws one row of a people list with Jetpack Compose: a circular avatar loaded by Coil from
 * roomUrl with a status badge over it, the profile name, a status line with a small pause/play
 * button, and a trailing icon. PeopleListItem builds the row from ProfileStatusImage,
 * ProfileStatus and PausePlayButton. Each of these gets its look from the same two profile flags,
 * isBlocked and isScheduledBlocked. If either flag is set, the row shows the blocked color and
 * icon and the play action; otherwise it shows the active ones and the pause action. Only
 * getStatusText tells the two flags apart. A tap on the row calls onClick, and a tap on the small
 * button calls onAvatarClick.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.graphics.PainterWrapper
import app.model2.ProfileListWithAvatar
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.FontIds
import app.res.dimens.StringIds
import theme.appFontFamily
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Arranges the row as avatar box, then a text column that takes the spare width, then a trailing
 * icon; testId, testIdText and the resource test tags let UI tests find each part.
 */
@Composable
fun PeopleListItem(
    avatarColor: Color,
    profile: ProfileListWithAvatar,
    testId: String,
    testIdText: String,
    roomUrl: String = "",
    onAvatarClick: () -> Unit = {},
    onClick: () -> Unit,
) {

    val testTagForName = stringResource(StringIds.profile_name_test_tag)
    val testTagForAvatar  = stringResource(StringIds.profile_avatar_test_tag)
    val testTagForStatus  = stringResource(StringIds.list_item_icon_test_tag)

    // remember keeps one interaction source across recompositions, and indication = null means a
    // tap on the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }


    // Padding comes before clickable in the chain, so the 16 dp side and 10 dp vertical margins
    // sit outside the tappable area.
    Row(Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom = 10.dp)
        .clickable(interactionSource = interactionSource, indication = null) {
            onClick()
        }
        .semantics(mergeDescendants = false) {
            testTag = testId
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start) {

        // The 42 dp box holds a 38 dp centered avatar and, drawn after it, a 42 dp status image
        // that overlays it, because Box paints its children in order.
        Box(modifier = Modifier
            .size(42.dp)
            .align(Alignment.CenterVertically)) {


            // The loading placeholder and the error image are separate painters of the same
            // drawable, both tinted with avatarColor, so loading and a failed load look the same.
            val painter = PainterWrapper.FACTORY.createPainter(painterResource(DrawableIds.avatar_placeholder),
                colorFilter = ColorFilter.tint(avatarColor))

            val painter2 = PainterWrapper.FACTORY.createPainter(painterResource(DrawableIds.avatar_placeholder),
                colorFilter = ColorFilter.tint(avatarColor))

            // Crop fills the 38 dp circle clip without letterboxing, whatever the source aspect
            // ratio.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(roomUrl)
                    .build(),
                contentDescription = stringResource(StringIds.profile_avatar_description),
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .semantics(mergeDescendants = false) {
                        testTag = testTagForAvatar

                    },
                placeholder = painter,
                error = painter2,
                contentScale = ContentScale.Crop,
            )

                 // This is placed after AsyncImage, so the badge is painted on top of the avatar.
                 ProfileStatusImage(profile = profile)

        }
        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives this column all the width left after the avatar, the spacers and the 18
        // dp icon, which keeps the icon at the row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null name shows as an empty Text, so the layout of the column stays the same.
            val text = profile.name ?: ""
            Text(
                text = text,
                modifier = Modifier.semantics(mergeDescendants = false) {
                    testTag = testTagForName

                },
                color = colorResource(ColorIds.profile_name_text),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    ProfileStatus(profile = profile)
                Spacer(modifier = Modifier.width(8.dp))
                // The button's tap is forwarded to onAvatarClick, not onClick; the button's own
                // clickable handles the tap, so the row's onClick does not fire.
                PausePlayButton(profile = profile, {
                    onAvatarClick()
                }, testIdText)
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(DrawableIds.list_item_trailing_icon),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier
                .size(18.dp)
                .semantics(mergeDescendants = false) {
                    testTag = testTagForStatus
                }
        )
    }
}

/**
 * Shows the status label in a color that depends on the profile flags.
 */
@Composable
fun ProfileStatus(profile: ProfileListWithAvatar) {

    val statusText  = getStatusText(profile)
    val testTagForStatusText  = stringResource(StringIds.profile_status_test_tag)
    // Both blocked flags give the same status_blocked color; only the label text differs between
    // them.
    val statusColor = if (profile.isBlocked) {
        colorResource(ColorIds.status_blocked)
    } else if (profile.isScheduledBlocked) {
        colorResource(ColorIds.status_blocked)
    } else {
        colorResource(ColorIds.status_active)
    }

    val text = statusText
     Text(
        text = text,
        modifier= Modifier.semantics(mergeDescendants=false) {testTag= testTagForStatusText},
        color = statusColor,
        fontSize=15.sp,
        fontWeight=FontWeight.Normal,
        fontFamily=appFontFamily)
}

/**
 * Returns a decorative badge, with no content description, whose drawable is chosen by
 * statusIconRes.
 */
@Composable
fun ProfileStatusImage(profile: ProfileListWithAvatar) {
    Image(
        modifier = Modifier
            .size(42.dp),
        painter = painterResource(statusIconRes(profile)),
        contentDescription = null
    )
}

/**
 * Shows a pill-shaped button whose icon and label switch between pause and play with the blocked
 * flags.
 */
@Composable
fun PausePlayButton(profile: ProfileListWithAvatar, onclickPause: () -> Unit, testIdText: String) {
    val fontFamily: FontFamily = FontFamily(Font(resId = FontIds.button_font))
    val smallButtonTextColor = colorResource(ColorIds.small_button_text)
    val smallButtonShape = RoundedCornerShape(12.dp)
    val smallButtonFillColor = colorResource(ColorIds.small_button_fill)

    // For example, isBlocked false and isScheduledBlocked true gives ic_play here and play_label
    // below; both flags false gives pause.
    val iconRes = when {
        !(profile.isBlocked || profile.isScheduledBlocked) -> DrawableIds.ic_pause
        else -> DrawableIds.ic_play
    }

    val buttonText = when {
        !profile.isBlocked && !profile.isScheduledBlocked -> stringResource(StringIds.pause_label)

        else -> stringResource(StringIds.play_label)
    }

     // clickable comes first in the chain, so the whole pill, including its 6 dp and 4 dp padding,
     // takes the tap.
     Row(
        modifier = Modifier
            .clickable {
                onclickPause()
            }
            .background(smallButtonFillColor, shape = smallButtonShape)
            .padding(horizontal = 6.dp, vertical = 4.dp)
            .semantics(mergeDescendants = false) {
                testTag = testIdText
            },
         verticalAlignment = Alignment.CenterVertically,
         horizontalArrangement = Arrangement.Start,
    ) {

        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(10.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
         Text(
            text = buttonText,
            color = smallButtonTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = fontFamily
        )
    }

}

/**
 * A plain non-composable mapping, so it can be called outside composition; it uses the same
 * either-flag rule as the button.
 */
fun statusIconRes(profile: ProfileListWithAvatar): Int = when {
    !(profile.isBlocked || profile.isScheduledBlocked) -> DrawableIds.profile_status_active
    else                                                -> DrawableIds.profile_status_blocked
}


@Composable
fun getStatusText(profile: ProfileListWithAvatar): String {
    // Order matters: when both flags are true, isBlocked is checked first, so the text is
    // status_blocked, not the scheduled label.
    return when {
        profile.isBlocked -> stringResource(StringIds.status_blocked)

        profile.isScheduledBlocked -> stringResource(StringIds.status_scheduled_blocked)
        else -> stringResource(StringIds.status_active)
    }
}
