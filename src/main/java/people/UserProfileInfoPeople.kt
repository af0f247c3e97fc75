/*
 * Draws one profile row: a tappable circular avatar loaded from a URL, with a status drawable laid
 * over it, then the profile label and a colored status line. The status text and its color come
 * from getStatusTextWithColor, and the overlay drawable comes from statusIconRes. All of them read
 * the same ProfileListWithAvatar, so the overlay, the status text and its color follow one profile
 * value.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import app.graphics.PainterWrapper
import app.model2.ProfileListWithAvatar
import coil.compose.AsyncImage
import coil.request.ImageRequest
import toolkit.R
import theme.appFontFamily

/**
 * Only the avatar box reacts to onClick; the label and status texts are not clickable. color tints
 * the placeholder and error images only, not the loaded photo.
 */
@Composable
fun UserProfileInfoPeople(
    label: String,
    profileList: ProfileListWithAvatar,
    avatarUrl: String = "",
    color: Color = colorResource(R.color.avatar_tint),
    testId: String,
    testIdForUsername: String,
    peopleStatusTestId: String,
    onClick: () -> Unit = {}
) {
    val avatarContentDescription = stringResource(id = R.string.avatar_status_tag)

    // The source is remembered so the same instance lasts across recompositions; it is passed with
    // indication = null, so a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // Box children are drawn in order, so the 54dp status overlay lands on top of the 52dp
        // clipped photo, both centered in this 54dp box. The overlay extends 1dp past the photo on
        // each side.
        Box(
            Modifier
                .size(54.dp)
                .align(Alignment.CenterVertically)
                .semantics {
                    testTag = testId
                }
                .clickable(interactionSource = interactionSource, indication = null) { onClick() }
        ) {
            // The request is rebuilt on every recomposition from the current Context, with
            // avatarUrl as its only data.
            val model = ImageRequest.Builder(
                context = LocalContext.current
            ).data(data = avatarUrl).build()
            // placeholder and error use the same tinted drawable, so a failed load looks the same
            // as one still in progress.
            AsyncImage(
                model = model,
                contentDescription = stringResource(R.string.avatar_content_description),
                modifier = Modifier
                    .size(52.dp)
                    .align(Alignment.Center)
                    .clip(CircleShape),
                placeholder = PainterWrapper.wrap(
                    painter = painterResource(R.drawable.ic_avatar_placeholder),
                    colorFilter = ColorFilter.tint(color)
                ),
                error = PainterWrapper.wrap(
                    painter = painterResource(R.drawable.ic_avatar_placeholder),
                    colorFilter = ColorFilter.tint(color)
                ),
                contentScale = ContentScale.Crop
            )
            // With a null contentDescription, accessibility services skip the overlay. Its test
            // tag is the avatar_status_tag string resolved above, not one of the test ID
            // parameters.
            Image(
                painter = painterResource(statusIconRes(profileList)),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(54.dp)
                    .semantics {
                        testTag = avatarContentDescription
                    }
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A long label is cut to two lines and ends in an ellipsis.
            Text(
                text = label,
                modifier = Modifier
                    .semantics {
                        testTag = testIdForUsername
                    },
                color = colorResource(R.color.label_text),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )


            // The pair is split so the text and its color are set separately on the Text below.
            val (statusText, statusColor) = getStatusTextWithColor(profileList)
            Text(
                text = statusText,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .semantics {
                        testTag = peopleStatusTestId
                    },
                color = statusColor,
                fontSize = 14.sp,
                fontFamily = appFontFamily
            )

        }
    }

}

@Composable
fun getStatusTextWithColor(profile: ProfileListWithAvatar): Pair<String, Color> {
    val statusText = when {
        profile.isBlocked -> stringResource(R.string.status_blocked)
        profile.isScheduledBlocked -> stringResource(R.string.status_scheduled_blocked)
        else -> stringResource(R.string.status_unblocked)
    }

    // Both blocked states share the status_blocked color. Only a profile with both flags false
    // gets status_unblocked.
    val colorCode = when {
        profile.isBlocked || profile.isScheduledBlocked -> colorResource(R.color.status_blocked)
        else -> colorResource(R.color.status_unblocked)
    }

    return Pair(statusText, colorCode)
}
