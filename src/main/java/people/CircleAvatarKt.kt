/*
 * Shows a circular avatar loaded from avatarUrl with a small icon badge centered over it, both
 * tinted with color. The outer 54dp box holds the Coil image, cropped to a circle, which shows the
 * tinted placeholder drawable while loading or after a failure. A 22dp box stacked on top draws a
 * white circle holding the icon. Taps on either layer call onClick.
 */
package people

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.graphics.PainterWrapper
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * color tints the placeholder, the error image and the badge icon. testId becomes the badge icon's
 * semantics description.
 */
@Composable
public fun CircleAvatar(
    color: Color,
    avatarUrl: String,
    placeholderId: Int = DrawableIds.avatarPlaceholder,
    @DrawableRes
    iconId: Int,

    onClick:() -> Unit,
    testId: String
) {
    Box(
        modifier = Modifier
            .size(54.dp)
            .clickable { onClick() }

    ) {
        // The same tinted placeholder painter serves as placeholder and error, so a failed load
        // looks like one still loading. Crop fills the circle without stretching the image.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(avatarUrl)
                .build(),
            contentDescription = stringResource(StringIds.avatarDescription),
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape),
            placeholder = PainterWrapper.FACTORY.createPainter(
                painterResource(placeholderId),
                colorFilter = ColorFilter.tint(color),
            ),
            error = PainterWrapper.FACTORY.createPainter(
                painterResource(placeholderId),
                colorFilter = ColorFilter.tint(color),
            ),
        )

        // Declared after the image, so it draws on top. Its own clickable sends taps on the badge
        // to onClick too.
        Box(
            Modifier
                .size(22.dp)
                .align(Alignment.Center)
                .clickable { onClick() }
        ) {
            Surface(
                shape = CircleShape,
                color = Color.White
            ) {
                Image(
                    modifier = Modifier
                        .size(24.dp)
                        .semantics(mergeDescendants = false) {
                            // The Image passes a null contentDescription, so testId is the only
                            // description set here. mergeDescendants = false keeps it on this
                            // node.
                            contentDescription = testId
                        },
                    painter = painterResource(iconId),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(color)
                )
            }
        }

    }
}
