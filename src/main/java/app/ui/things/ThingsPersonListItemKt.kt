/*
 * Draws one selectable profile row with a radio button, a round avatar under a status badge, the
 * profile name and a status line. ThingsPersonListItem builds the row and hands the profile to
 * ProfileStatusImage for the badge and to ProfileStatus for the status line. ProfileStatus gets
 * its wording from getStatusText. The badge, the wording and the text colour all depend on the
 * same two flags, isBlocked and isScheduledBlocked, so a change to either check should be made in
 * all three places.
 */
package app.ui.things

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonColors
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
import app.R
import app.graphics.PainterWrapper
import app.model2.ProfileListWithAvatar
import theme.appFontFamily as defaultFontFamily
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Row taps and radio taps report separately: tapping the row calls onClick with no arguments, and
 * the radio button calls onRadioSelect with the profile's profileId. Note that isSelected defaults
 * to true.
 */
@Composable
fun ThingsPersonListItem(
    color: Color,
    profile: ProfileListWithAvatar,
    testId: String,
    isSelected: Boolean = true,
    onRadioSelect: (String) -> Unit,
    avatarUrl: String = "",
    onClick: () -> Unit
) {
    // The interaction source is remembered so the same instance survives recomposition, and
    // pairing it with a null indication makes the row clickable without drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The start padding is zero so the radio button sits at the row's leading edge, and the test
    // tag is applied after clickable so tests find the tappable row by testId.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = 10.dp
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ).semantics { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The selected colour follows the row's color parameter, while the unselected colour comes
        // from the button_radio resource.
        RadioButton(
            selected = isSelected,
            onClick = { onRadioSelect(profile.profileId) },
            colors = RadioButtonColors(
                selectedColor = color,
                unselectedColor = colorResource(id = R.color.button_radio),
                disabledSelectedColor = Color.Gray,
                disabledUnselectedColor = Color.LightGray,
            )
        )

        // The current Context is read here because ImageRequest.Builder needs it to build the
        // avatar request.
        val context = LocalContext.current
        // The 47 dp box holds the 45 dp avatar centred inside it, which leaves a 1 dp margin on
        // each side for the 47 dp status badge drawn on top.
        Box(
            modifier = Modifier
                .size(47.dp)
                .align(Alignment.CenterVertically)

        ) {
            // The placeholder and the error painter are the same tinted avatar_placeholder, so an
            // avatar that is still loading and one that failed look identical.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(avatarUrl)
                    .build(),
                placeholder = PainterWrapper.FACTORY.createPainter(
                    painter = painterResource(id = R.drawable.avatar_placeholder),
                    colorFilter = ColorFilter.tint(color)
                ),
                error = PainterWrapper.FACTORY.createPainter(
                    painter = painterResource(id = R.drawable.avatar_placeholder),
                    colorFilter = ColorFilter.tint(color)
                ),
                contentDescription = stringResource(R.string.avatar),
                modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center),
                contentScale = ContentScale.Crop
            )
            // This is drawn after the AsyncImage, so the badge is painted over the avatar and
            // fills the whole box.
            ProfileStatusImage(profile = profile)
        }
        Spacer(modifier = Modifier.width(16.dp))
        // Weight 1f gives the text column all the width left after the radio button, avatar and
        // spacer, so a long name is cut off with an ellipsis on one line.
        Column(
            modifier = Modifier
                .weight(weight = 1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null name is shown as an empty string instead of failing.
            Text(
                text = profile.name ?: "",
                color = colorResource(id = R.color.text_primary),
                fontSize = 16.sp,
                fontFamily = defaultFontFamily(),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ProfileStatus(profile = profile)
            }
        }
    }
}

@Composable
fun ProfileStatus(profile: ProfileListWithAvatar) {
    // Both blocked states use the text_warning colour and only an active profile uses
    // text_secondary, which matches the badge choice in ProfileStatusImage.
    Text(
        text = getStatusText(profile),
        color = if (profile.isBlocked) {
            colorResource(id = R.color.text_warning)
        } else if (profile.isScheduledBlocked) {
            colorResource(id = R.color.text_warning)
        } else {
            colorResource(id = R.color.text_secondary)
        },
        fontSize = 15.sp,
        fontFamily = defaultFontFamily(),
        fontWeight = FontWeight.Normal
    )
}

@Composable
fun ProfileStatusImage(profile: ProfileListWithAvatar) {
    // If either flag is set, the status_blocked drawable is shown; only a profile with both flags
    // false gets status_active.
    Image(
        painter = painterResource(id = if (profile.isBlocked || profile.isScheduledBlocked) R.drawable.status_blocked else R.drawable.status_active),
        contentDescription = null,
        modifier = Modifier
            .size(47.dp)
    )
}

@Composable
fun getStatusText(profile: ProfileListWithAvatar): String {
    // isBlocked is checked first, so a profile with both flags set shows temporarily_blocked
    // rather than cant_receive_messages.
    return if (profile.isBlocked) {
        stringResource(id = R.string.temporarily_blocked)
    } else if (profile.isScheduledBlocked) {
        stringResource(id = R.string.cant_receive_messages)
    } else {
        stringResource(id = R.string.active_status)
    }
}
