/*
 * Draws a clickable rounded card with a cropped header image and title, a body panel that lists
 * string items, and an arrow icon laid over it. The outer Box holds a Column that stacks the
 * header above the body, and it draws the arrow Box on top of both. A tap anywhere on the card
 * calls onClick. The card, the list column and the arrow each carry their own test tag.
 */
package dashboard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * Caps the body at maxVisible rows and summarises any overflow in a count row; placeCount is never
 * shown as text and only tags the list column.
 */
@Composable
fun PlaceAndPeopleCardView(
    title: String,
    items: List<String>,
    @DrawableRes iconId: Int,
    maxVisible: Int = 4,
    placeCount: String,
    cardArrowText: String,
    dashboardPeopleAndPlaceTestId: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The shadow and the clip use the same 16dp shape, so the shadow outline matches the rounded
    // corners that the content and the click ripple are clipped to.
    val cardShape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .shadow(8.dp, cardShape)
            .clip(cardShape)
            .clickable { onClick() }
            .semantics {
                // Lets tests find the whole clickable card by the tag the caller passes in.
                testTag = dashboardPeopleAndPlaceTestId
            }
    ) {
        Column(modifier = Modifier) {
            Box(
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = 16.dp,
                            topEnd = 16.dp
                        )
                    )
                    .height(65.dp)
            ) {
                // Has the same top-only rounding as the enclosing header Box, so the image corners
                // line up with the card's top edge.
                val topShape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp
                )
                // Crop scales the image to cover the full 65dp header and cuts off the overflow; a
                // null contentDescription leaves the image out of accessibility.
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .clip(topShape),
                    contentScale = ContentScale.Crop
                )

                // Title
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(
                            start = 16.dp,
                            bottom = 10.dp
                        )
                ) {
                    // Sits at the bottom-start of the header, over the image, with 16dp start and
                    // 10dp bottom inset.
                    Text(
                        text = title,
                        color = colorResource(id = R.color.greyTitle),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily
                    )
                }
            }

            // The minimum height drops to 5dp only when maxVisible is exactly 2, so a compact card
            // shrinks to fit its rows; any other cap keeps at least 115dp.
            Box(
                modifier = Modifier
                    .background(
                        colorResource(id = R.color.greyTitle),
                        RoundedCornerShape(
                            bottomEnd = 16.dp,
                            bottomStart = 16.dp
                        )
                    )
                    .padding(start = 16.dp, bottom = 14.dp)
                    .fillMaxWidth()
                    .heightIn(min = if (maxVisible == 2) 5.dp else 115.dp)
            ) {
                // Body list
                val displayItems: List<String?> = when {
                    // With 6 items and maxVisible 4, the first 4 rows are shown.
                    items.size > maxVisible -> items.take(maxVisible)
                    // An empty list gets one placeholder row built from the title, so a title of
                    // "Places" renders "0 Places" and the body is never blank.
                    items.isEmpty() -> (items + "0 $title")
                    else -> items
                }

                // Uses the same overflow rule as the row selection: 6 items with a cap of 4 gives
                // "2 " plus the localized more-items string, and no overflow gives an empty
                // string.
                val remainingText = if (items.size > maxVisible) {
                    "${items.size - maxVisible} ${stringResource(id = R.string.more_items)}"
                } else ""

                Column(
                    modifier = Modifier.testTag(placeCount)
                ) {
                    // Keeps the first row 15dp below the top of the body panel.
                    Spacer(modifier = Modifier.height(15.dp))
                    // Each row is cut to one line with an ellipsis; a null entry renders as empty
                    // text.
                    displayItems.forEach { item ->
                        Text(
                            text = item ?: "",
                            color = colorResource(id = R.color.input_text),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                    // An empty string means nothing was hidden, so the count row is left out.
                    if (remainingText.isNotEmpty()) {
                        Text(
                            text = remainingText,
                            color = colorResource(id = R.color.input_text),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = appFontFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
        // Action Icon
        Box(
            modifier = Modifier
                .padding(end = 20.dp, bottom = 65.dp)
                .size(35.dp)
                .align(Alignment.CenterEnd)
        ) {
            // The arrow is centered at the end of the card and pushed up by the 65dp bottom
            // padding; Color.Unspecified keeps the drawable's own colors, and cardArrowText tags
            // the icon for tests.
            Icon(
                painter = painterResource(id = R.drawable.carrow),
                contentDescription = "Icon",
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        testTag = cardArrowText
                    },
                tint = Color.Unspecified
            )
        }
    }
}
