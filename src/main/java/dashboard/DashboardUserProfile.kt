/*
 * Shows a user row: a round 54 dp avatar loaded through Coil from imageUrl, followed by the label
 * in text of up to two lines. Only the avatar takes clicks. Both the avatar and the label carry
 * test tags supplied by the caller, so UI tests can find each one separately. While the image is
 * loading, and if it fails, the same default drawable tinted with tint is drawn in its place.
 */
package dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.graphics.PainterWrapper
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * Parameters with defaults may be left out. The default for tint is read from resources during
 * composition, so it follows the current configuration. onClick falls back to EmptyAction, which
 * does nothing.
 */
@Composable
fun DashboardUserProfile(
    label: String,
    imageUrl: String = "",
    tint: Color = colorResource(ColorIds.profileTint),
    testId: String,
    testIdForUsername: String,
    onClick: () -> Unit = EmptyAction,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The request is built again on each recomposition from the current context and imageUrl.
        // ContentScale.Crop fills the 54 dp circle without leaving empty bands.
        AsyncImage(
            model = ImageRequest
                .Builder(LocalContext.current)
                .data(data = imageUrl)
                .build(),
            contentDescription = stringResource(StringIds.profileImageDescription),
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .semantics {
                    testTag = testId
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            contentScale = ContentScale.Crop,
            placeholder = PainterWrapper.FACTORY.createPainter(
                painterResource(DrawableIds.defaultProfileImage),
                colorFilter = ColorFilter.tint(color = tint)
            ),
            error = PainterWrapper.FACTORY.createPainter(
                painterResource(DrawableIds.defaultProfileImage),
                colorFilter = ColorFilter.tint(color = tint)
            ),
        )

        Spacer(modifier = Modifier.width(10.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Long names are cut to two lines and end in an ellipsis, so the row does not keep
            // growing taller.
            Text(
                text = label,
                modifier = Modifier.semantics {
                    testTag = testIdForUsername
                },
                color = colorResource(ColorIds.userNameText),
                fontSize = 30.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
