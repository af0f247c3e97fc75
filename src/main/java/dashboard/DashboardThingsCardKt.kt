/*
 * Draws a clickable dashboard card with Compose: a header image with the label laid over it, an
 * accent-coloured footer showing the count, and an arrow icon pinned near the top-right corner.
 * The caller passes the strings, a click handler and three test tags, which are attached to the
 * whole card, the count text and the arrow so UI tests can find each of them.
 */
package dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * Renders the card and holds no state of its own. A click anywhere in the outer box calls onClick
 * once per tap, and thingsCount defaults to an empty string, which still leaves the footer strip
 * visible at its padded height.
 */
@Composable
fun ThingsCardView(
    label: String,
    thingsCount: String = "",
    thingsCountTestId: String,
    thingArrow: String,
    dashboardThingsCard: String,
    onClick: () -> Unit
) {
    // Result is not used
    stringResource(id = StringIds.thingsCardTitle)
    // The outer Box stacks its children in order, so the arrow box declared after the Column is
    // drawn on top of the header. The shadow is applied first so it follows the 16dp rounded
    // outline.
    Box(
        modifier = Modifier
            .shadow(8.dp, RoundedCornerShape(16.dp))
            .background(
                shape = RoundedCornerShape(16.dp, 16.dp),
                color = Color.Transparent,
            )
            .wrapContentSize()
            .clickable {
                onClick()
            }
            .semantics {
                testTag = dashboardThingsCard
            }
    ) {
        // Stacks the 80dp header above the footer, and the card's height comes from the two
        // together.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The two-argument RoundedCornerShape(16.dp, 16.dp) sets topStart and topEnd only, so
            // just the top corners are rounded and the bottom ones stay square where the footer
            // joins.
            Box(
                modifier = Modifier
                    .background(
                        shape = RoundedCornerShape(
                            16.dp,
                            16.dp
                        ),
                        color = Color.Transparent,
                    )
                    .height(80.dp)
            ) {
                // Crop scales the image to fill the whole 80dp header, cutting off any overflow,
                // and the clip trims it to the rounded top corners.
                Image(
                    painter = painterResource(DrawableIds.thingsCardHeader),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .clip(
                            RoundedCornerShape(
                                16.dp,
                                16.dp
                            )
                        ),
                    contentScale = ContentScale.Crop
                )
                // Pins the label to the header's bottom-left, 16dp from the start edge and 10dp
                // above the bottom, over the image.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.BottomStart)
                        .padding(
                            start = 16.dp,
                            bottom = 10.dp
                        )
                ) {
                    Text(
                        text = label,
                        color = colorResource(id = ColorIds.thingsCardAccent),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily
                    )
                }
            }
            // The background comes before the padding, so the accent colour fills the 16dp padding
            // too, and only the bottom corners are rounded to close the card's outline.
            Box(
                modifier = Modifier
                    .background(
                        shape = RoundedCornerShape(
                            bottomStart = 16.dp,
                            bottomEnd = 16.dp
                        ),
                        color = colorResource(id = ColorIds.thingsCardAccent)
                    )
                    .padding(
                        16.dp
                    )
                    .fillMaxWidth()
            ) {
                Text(
                    text = thingsCount,
                    color = colorResource(id = ColorIds.thingsCountText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    modifier = Modifier
                        .semantics {
                            testTag = thingsCountTestId
                        }
                )
            }
        }

        // Placed at TopEnd and then inset by 30dp from the top and 20dp from the end, giving a
        // 35dp icon that overlaps the header image.
        Box(
            modifier = Modifier
                .padding(top = 30.dp, end = 20.dp)
                .size(35.dp)
                .align(Alignment.TopEnd)
        ) {
            Icon(
                painter = painterResource(DrawableIds.thingArrowIcon),
                contentDescription = "Icon",
                tint = Color.Unspecified, // Unspecified keeps the image's original colors
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        testTag = thingArrow
                    }
            )
        }
    }
}
