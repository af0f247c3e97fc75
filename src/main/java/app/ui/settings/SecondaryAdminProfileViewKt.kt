/*
 * Draws one clickable 70dp settings row that pairs a circular avatar, loaded asynchronously from a
 * URL with Coil, with a single-line label, a trailing chevron and a bottom divider.
 * ConstraintLayout places each child against the parent or its neighbours. The label's width is
 * derived from the avatar on its left and the chevron on its right. Callers supply the text, the
 * click handler and two test tags. They can also override the avatar tint and image URL.
 */
package app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.graphics.PainterWrapper
import theme.appFontFamily as defaultFontFamily
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import coil.request.ImageRequest
import androidx.compose.ui.text.style.TextOverflow

/**
 * The color parameter tints only the placeholder and error avatar drawable, not the loaded image;
 * its default is read from resources during composition.
 */
@Composable
public fun SecondaryAdminProfileView(
  color: Color = colorResource(R.color.avatar_tint),
  imageUrl: String = "",
  label: String,
  testId: String,
  testIdForUserName: String,
  onClick: () -> Unit,
) {
  // The whole row, children included, is the click target, and it is tagged with testId for UI
  // tests.
  ConstraintLayout(
    modifier =
        Modifier
            .height(70.dp)
            .clickable { onClick() }
            .semantics {
              testTag = testId
              }
            .fillMaxWidth(),

  ) {
    val (userImage, nameText, chevron, divider) = createRefs()

    // The request is rebuilt on every recomposition from the current Android context, with
    // imageUrl passed unchanged as the data.
    val request = ImageRequest.Builder(LocalContext.current).data(imageUrl).build()
    // Placeholder and error images share the same tinted avatar drawable
    val placeHolder =
        PainterWrapper.createPainter(
            painterResource(R.drawable.ic_avatar_placeholder),
            colorFilter = ColorFilter.tint(color)
            )
    val error =
        PainterWrapper.createPainter(
            painterResource(R.drawable.ic_avatar_placeholder),
            colorFilter = ColorFilter.tint(color)
            )
    // The avatar is cropped to fill a 54dp square and then clipped to a circle.
    AsyncImage(
        model = request,
        placeholder = placeHolder,
        error = error,
        modifier =
            Modifier
                .size(54.dp)
                .clip(CircleShape)
                .constrainAs(userImage) {
                  // Linking top and bottom to the parent centers the avatar vertically in the 70dp
                  // row.
                  top.linkTo(parent.top)
                  bottom.linkTo(parent.bottom)
                  start.linkTo(parent.start, 18.dp)
                },
        contentScale = ContentScale.Crop,
        contentDescription = stringResource(R.string.profile_image),

    )
    Text(
        text = label,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = defaultFontFamily(),
        color = colorResource(R.color.text_primary),
        modifier =
            Modifier
                .semantics { testTag = testIdForUserName }
                .constrainAs(nameText) {
                  top.linkTo(parent.top)
                  bottom.linkTo(parent.bottom)
                  // The label's width is whatever is left between the avatar and the chevron: in a
                  // 360dp row that is 360 - (18 + 54 + 18) - (5 + 16 + 20) = 229dp. Longer names
                  // end in an ellipsis on one line.
                  width = Dimension.fillToConstraints
                  start.linkTo(userImage.end, margin = 18.dp)
                  end.linkTo(chevron.start, 5.dp)
                },
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
    Icon(
        painter = painterResource(R.drawable.ic_chevron_right),
        contentDescription = null,
        tint = colorResource(R.color.chevron_tint),
        modifier =
            Modifier
                .size(16.dp, 16.dp)
                .constrainAs(chevron) {
                  top.linkTo(parent.top)
                  bottom.linkTo(parent.bottom)
                  // The chevron's right edge sits 20dp from the row's end, which fixes where the
                  // label's right edge stops.
                  end.linkTo(parent.end, 20.dp)
                },
    )

    Divider(
        color = colorResource(R.color.divider),
        modifier =
            Modifier
                .fillMaxWidth()
                .width(1.dp)
                .constrainAs(divider) {
                  // The divider is pinned to the row's bottom-start corner, so it lies under the
                  // avatar and text.
                  start.linkTo(parent.start)
                  bottom.linkTo(parent.bottom)
                },
    )
  }
}
