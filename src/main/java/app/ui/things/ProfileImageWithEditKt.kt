/*
 * Shows a circular profile photo loaded from a URL, with a small round edit badge over its
 * bottom-end corner. Coil's AsyncImage fetches the photo and shows a tinted placeholder drawable
 * while loading and on failure. The badge is a white circle holding the tinted edit icon. The
 * photo and the badge call the same onClick without a ripple, so a tap on either one triggers the
 * edit action.
 */
package app.ui.things

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.graphics.PainterWrapper
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The tint colours only the placeholder and the edit icon, never the loaded photo.
 */
@Composable
fun ProfileImageWithEdit(
    imageUrl: String = "",
    testId:String,
    tint: Color = colorResource(id = ColorIds.profileTint),
    onClick: () -> Unit = EmptyAction
) {
    // Coil's ImageRequest.Builder needs this context.
    val context = LocalContext.current
    // The 3dp end and bottom padding leaves a 47dp square, so the 45dp photo sits 2dp in from the
    // top and start. The box's own click handler does nothing, so taps on that margin have no
    // effect.
    Box(
        modifier = Modifier
            .size(50.dp)
            .padding(end = 3.dp, bottom = 3.dp)
            .clickable(
                onClick = EmptyClickAction
            ),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Placeholder and error use the same tinted drawable, so a failed load looks the same as
        // one still in progress. Crop fills the circle without stretching the photo.
        AsyncImage(
            model = ImageRequest.Builder(context).data(data = imageUrl).build(),
            contentDescription = stringResource(id = StringIds.profileImageDescription),
            modifier = Modifier
                .size(45.dp)
                .clip(CircleShape)
                .semantics {
                    // Lets UI tests find the photo by the caller's testId.
                    testTag = testId
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            placeholder = PainterWrapper.createPainter(
                painterResource(
                    id = DrawableIds.profilePlaceholder
                ), colorFilter = ColorFilter.tint(
                    tint
                )
            ),
            error = PainterWrapper.createPainter(
                painterResource(
                    id = DrawableIds.profilePlaceholder
                ), colorFilter = ColorFilter.tint(
                    tint
                )
            ),
            contentScale = ContentScale.Crop
        )
        // The Box aligns the 16dp badge to its bottom-end, so it overlaps the photo's corner, and
        // zIndex 1 draws it above the photo. It remembers its own interaction source, separate
        // from the photo's.
        Surface(
            modifier = Modifier
                .size(
                    16.dp
                )
                .zIndex(1f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            shape = CircleShape, color = Color.White
        ) {
            // With a null description, screen readers get no label for the icon itself.
            Image(
                painter = painterResource(
                    id = DrawableIds.editIcon
                ), contentDescription = null,
                colorFilter = ColorFilter.tint(
                    tint
                )
            )
        }
    }
}
