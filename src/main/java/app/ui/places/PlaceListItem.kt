/*
 * Renders one tappable row for a place: a circular avatar loaded from a URL, the place name, a
 * line with a count and an online label, and a trailing icon. The count is computed in the
 * composable from the place's devices and routers before any layout is built. The avatar uses the
 * same tinted drawable while loading and when loading fails. Test tags read from string resources
 * are attached to the row, the name, the image and the icon.
 */
package app.ui.places

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import theme.appFontFamily as defaultFontFamily
import app.graphics.PainterWrapper
import app.places.model.Place
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The color only tints the fallback avatar drawable. testId becomes the whole row's test tag, and
 * onClick runs for taps on the row's content area.
 */
@Composable
fun PlaceListItem(
    color: Color,
    place: Place,
    testId: String,
    avatarUrl: String = "",
    onClick: () -> Unit
) {
    // The context is needed for the Coil ImageRequest builder and for getString in plain string
    // interpolation.
    val context = LocalContext.current
    // The tags are resolved here because semantics lambdas are not composable, so stringResource
    // cannot be called inside them.
    val nameTag = stringResource(StringIds.placeNameTestTag)
    val imageTag = stringResource(StringIds.placeImageTestTag)
    val iconTag = stringResource(StringIds.trailingIconTestTag)

    // A null device list counts as 0. Only isOnline == true counts, so null and false are both
    // treated as offline.
    val onlineDevices = place.devices?.count { it.isOnline == true } ?: 0
    // Router status is compared case-insensitively, so "good" and "Good" both count. A null router
    // list gives 0.
    val goodRouters = place.routers?.count { it.status.equals("GOOD", ignoreCase = true) } ?: 0
    // For example, devices online true, false, null gives 1, and routers "GOOD", "bad" give 1, so
    // the total is 2.
    val deviceCount = onlineDevices + goodRouters

    // A null name is shown as empty text rather than crashing.
    val placeName = place.name.orEmpty()
    // For example, a count of 2 produces "2 " followed by the localized online label.
    val bottomText = "$deviceCount ${context.getString(StringIds.onlineLabel)}"

    // Padding comes before clickable, so the 16dp side margins and 10dp vertical margins are
    // outside the click area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom = 10.dp)
            .clickable(onClick = onClick)
            .semantics { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        Box(
            modifier = Modifier
                .size(54.dp)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.Center
        ) {
            // Shown as the placeholder while the image request is still loading.
            val painter = PainterWrapper.FACTORY.createPainter(
                painterResource(DrawableIds.placeAvatar),
                colorFilter = ColorFilter.tint(color)
            )
            // This is the same drawable and tint as the placeholder, so a failed load looks
            // identical to a pending one.
            val error = PainterWrapper.FACTORY.createPainter(
                painterResource(DrawableIds.placeAvatar),
                colorFilter = ColorFilter.tint(color)
            )
            // The request is rebuilt from avatarUrl on every recomposition of this row.
            val imageRequest = ImageRequest.Builder(context)
                .data(avatarUrl).build()

            //  Avatar
            AsyncImage(
                model = imageRequest,
                contentDescription = stringResource(StringIds.placeImageTestTag),
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .semantics { testTag = imageTag },
                placeholder = painter,
                error = error,
                contentScale = ContentScale.Crop
            )
        }

        // Spacer before Name info section
        Spacer(modifier = Modifier.width(16.dp))

        // Name info
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Name
            Text(
                text = placeName,
                modifier = Modifier.semantics { testTag = nameTag },
                color = colorResource(ColorIds.placeNameText),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = defaultFontFamily(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Spacer between name and number items
            Spacer(modifier = Modifier.height(8.dp))

            // online number item
            Text(
                text = bottomText,
                color = colorResource(id = ColorIds.placeCountText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = defaultFontFamily(),
            )
        }

        // Spacer before trailing icon
        Spacer(modifier = Modifier.width(10.dp))

        // Trailing icon
        Icon(
            painter = painterResource(DrawableIds.trailingIcon),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .semantics {
                    // The icon has a null content description, so this tag is its only semantics
                    // entry.
                    testTag = iconTag
                },
            tint = Color.Unspecified
        )
    }
}
