/*
 * Draws a card for a network. A cropped background image sits under a column that holds a
 * connection status view, then the network label with an optional trailing icon. isConnected picks
 * ConnectedView or DisconnectedView for the status. isLastItemInTheList both squares off the
 * card's bottom corners and hides the icon. The whole card is tagged with myNetworkTestId for UI
 * tests.
 */
package dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

@Composable
fun NetworkCard(
    isLastItemInTheList: Boolean = false,
    isConnected: Boolean = false,
    status: String,
    myNetworkLabel: String,
    myNetworkTestId: String
) {
    // Cards that are not last are rounded on all four corners at 16 dp. The last card keeps only
    // its top corners rounded, so its bottom edge is square.
    val shape = if (!isLastItemInTheList) RoundedCornerShape(16.dp) else
        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .clip(shape)
            .semantics { testTag = myNetworkTestId },
        contentAlignment = Alignment.TopStart
    ) {
        // The image is clipped on its top corners only. The outer box clip then decides whether
        // the bottom corners are rounded.
        Image(
            painter = painterResource(id = DrawableIds.networkCardBackground),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clip(
                    RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                ),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The same string resource serves as the test tag for whichever status view is shown.
            val yellow = stringResource(StringIds.yellow)

            Spacer(modifier = Modifier.height(20.dp))

            // This condition and the next are exact opposites, so exactly one status view is
            // composed for any value of isConnected.
            if (isConnected) {
                ConnectedView(
                    label = status,
                    testId = yellow,
                )
            }

            if (!isConnected) {
                DisconnectedView(
                    label = status,
                    testId = yellow
                )
            }

            Spacer(modifier = Modifier.height(20.dp))


            // SpaceBetween pushes the icon to the far end of the row, and 20 dp is kept clear on
            // the right.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 4.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Int.MAX_VALUE sets no line limit, so a long label wraps and, through the
                // intrinsic height, makes the card taller.
                Text(
                    modifier = Modifier.padding(bottom = 10.dp),
                    text = myNetworkLabel,
                    color = colorResource(ColorIds.networkLabel),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    maxLines = Int.MAX_VALUE
                )

                // The icon appears on every card except the last. Color.Unspecified draws the
                // drawable in its own colors without tinting.
                if (!isLastItemInTheList) {
                    Icon(
                        painter = painterResource(id = DrawableIds.networkCardIcon),
                        contentDescription = "Icon",
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .size(35.dp)
                            .height(5.dp)
                    )
                }
            }
        }
    }
}
