/*
 * Draws one selectable row of a place list: a radio button, a round place image loaded in the
 * background, and the place name above a status line. thingsPlaceListItem lays out the row and
 * hands the status text to showPlaceStatus, which adds a space and a string resource after it.
 * Selection is held by the caller: the row only shows isChecked and reports taps, either through
 * onClick for the row or onRadioSelect with the place id for the radio button. The tint colours
 * both the selected radio button and the placeholder image.
 */
package app.ui.things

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
import app.model2.PlaceModel
import app.theme.AppDimens as UI
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * 场所列表项中显示的状态文本
 */
@Composable
fun showPlaceStatus(
        statusText: String
)
{
    /*  状态文本展示 */
    Text(text = statusText + " " + stringResource(id = R.string.res_3),
         Modifier,
         colorResource(id = R.color.status_text),
         fontSize  = 15.sp,
         fontWeight = FontWeight.Normal,
         fontFamily = UI.fontFamily)
}



/**
 * Holds no state of its own, so the caller must recompose it with a new isChecked after
 * onRadioSelect fires for the radio button to change.
 */
@Composable
fun thingsPlaceListItem(
        tint: Color,
        placeModel: PlaceModel,
        testId: String,
        isChecked: Boolean = true,
        onRadioSelect: (String) -> Unit,
        imageUrl: String = "",
        onClick: () -> Unit
)
{
    // Remembered so the same source survives recomposition; together with indication = null below,
    // a tap on the row shows no ripple.
    val source = remember { MutableInteractionSource() }
    // Padding comes before clickable, so the 10dp top and bottom bands and the 16dp end band are
    // not part of the tap area.
    val rowModifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 0.dp,
                         top = 10.dp,
                         end = 16.dp,
                         bottom = 10.dp)
                .clickable(interactionSource = source,
                           indication = null) {
                    // A tap on the row, outside the radio button, fires this, and it is handled
                    // apart from radio selection.
                    onClick()
                }
                .semantics {
                    // Gives UI tests a handle on each row through the caller's testId.
                    testTag = testId
                }

    Row(modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically)
    {
        RadioButton(isChecked,
                    {
                        // Sends the place id rather than a flag, so the parent can tell which row
                        // was chosen and mark it checked.
                        onRadioSelect(placeModel.placeId)
                    },
                    colors = RadioButtonColors(selectedColor = tint,
                                               unselectedColor = colorResource(id = R.color.radio_unselected),
                                               disabledSelectedColor = Color.Gray,
                                               disabledUnselectedColor = Color.LightGray))
        // A 47dp box around the 45dp image leaves 1dp on each side of the circle.
        Box(modifier = Modifier
                .size(47.dp)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.Center)
        {
            // The same tinted placeholder is used while loading and on error, so a failed load
            // looks like a place with no image.
            AsyncImage(model = ImageRequest.Builder(LocalContext.current)
                               .data(imageUrl)
                               .build(),
                       placeholder = PainterWrapper.createPainter(painterResource(id = R.drawable.place_placeholder),
                                                           colorFilter = ColorFilter.tint(tint)),
                       error = PainterWrapper.createPainter(painterResource(id = R.drawable.place_placeholder),
                                                     colorFilter = ColorFilter.tint(tint)),
                       contentScale = ContentScale.Crop,
                       contentDescription = stringResource(id = R.string.place_image_description),
                       modifier = Modifier
                    .size(45.dp)
                    .clip(CircleShape)
                    .align(alignment = Alignment.Center))
        }

        // Fixed 16dp gap between the image and the text column.
        Spacer(modifier = Modifier.width(16.dp))

        // weight(1f) gives the column the remaining row width, so a long name is cut off here
        // instead of pushing the row wider.
        Column(modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start)
        {
            // A null name shows as empty text; longer names stay on one line and end in an
            // ellipsis.
            Text(text = placeModel.name ?: "",
                 Modifier,
                 colorResource(id = R.color.place_name),
                 fontSize  = 16.sp,
                 fontWeight = FontWeight.SemiBold,
                 fontFamily = UI.fontFamily,
                 overflow = TextOverflow.Ellipsis,
                 maxLines = 1)

            Row(modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically)
            {
                // Status text is passed as it is; showPlaceStatus appends the suffix resource.
                showPlaceStatus(placeModel.status)
            }
        }
    }
}
