package app.ui.places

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
 * color tints both the placeholder and the error drawable; when omitted, it is read from the
 * avatar tint color resource.
 */
@Composable
fun PlaceDetailInfo(
    label: String,
    imageUrl: String? = "",
    color: Color = colorResource(ColorIds.avatar_tint),
    testId: String,
    testIdForUsername: String,
) {
    // Read here, outside the semantics lambda, because stringResource is composable and cannot be
    // called inside that block.
    val avatarTestTag = stringResource(StringIds.avatar_test_id)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, end = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar box with fixed size
        Box(
            modifier = Modifier
                .size(54.dp)
                .align(Alignment.CenterVertically)
                .semantics { this.testTag = testId },
        ) {
            val context = LocalContext.current
            // The request carries only the URL; a null imageUrl gives it no data, and AsyncImage
            // then draws the error painter.
            val request = ImageRequest.Builder(context)
                .data(imageUrl)
                .build()
            // Drawn at 50dp and centered inside the 54dp box, which leaves 2dp on each side. Crop
            // fills the circle clip, so any part of a non-square photo that falls outside it is
            // cut off.
            AsyncImage(
                model = request,
                contentDescription = stringResource(StringIds.avatar_description),
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .semantics { this.testTag = avatarTestTag },
                placeholder = PainterWrapper.createPainter(
                    painterResource(DrawableIds.avatar_placeholder),
                    colorFilter = ColorFilter.tint(color),
                ),
                error = PainterWrapper.createPainter(
                    painterResource(DrawableIds.avatar_placeholder),
                    colorFilter = ColorFilter.tint(color),
                ),
                contentScale = ContentScale.Crop
            )
        }
        // 16dp space between avatar and name
        Spacer(modifier = Modifier.width(16.dp))
        // The label is set at 32sp and wraps to at most two lines, then ends in an ellipsis. The
        // row's vertical centering lines it up with the middle of the 54dp avatar box.
        Column (
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Name text next to avatar with 16dp space
            Text(
                text = label,
                modifier = Modifier
                    .semantics { this.testTag = testIdForUsername},
                color = colorResource(ColorIds.place_label),
                fontSize = 32.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
