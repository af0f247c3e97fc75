/*
 * Renders a clickable network summary card that switches between a header-only view and an
 * expanded view with bandwidth details and an arrow. The whole card is wrapped in one clickable
 * Box, so a tap anywhere calls onClick. Whether the card is expanded comes from the caller through
 * isExpanded and is not held as state here. A Column stacks the header from NetworkCard above the
 * usage section, and the arrow is drawn over that column inside the same Box.
 */
package dashboard

import app.res.dimens.DrawableIds
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp

@Composable
fun DashBoardNetWorkCard(
    isSelected: Boolean = false,
    isExpanded: Boolean = true,
    status: String,
    myNetworkLabel: String,
    downloadUnit: String,
    uploadUnit: String,
    pingTestId: String = "",
    downloadLabel: String,
    uploadLabel: String,
    pingLabel: String,
    lastTestRanOn: String,
    myNetworkTestId: String,
    bandwidthDownloadTestId: String,
    bandwidthUploadTestId: String,
    cardNetworkArrow: String,
    onClick: () -> Unit = {}
) {

    Box(
        modifier = Modifier.wrapContentSize().clickable {
            onClick()
        }) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header is always shown and receives both the expanded and selected flags.
            NetworkCard(isExpanded, isSelected, status, myNetworkLabel, myNetworkTestId)
            when (isExpanded) {
                true -> {
                    // The units, labels, last-run text and the two bandwidth test tags reach only
                    // this section, which is left out when the card is collapsed.
                    DashBoardNetWorkDataUsage(
                        downloadUnit = downloadUnit,
                        uploadUnit = uploadUnit,
                        labeldownload = downloadLabel,
                        labelUpload = uploadLabel,
                        labelPing = pingLabel,
                        lastTestRanOn = lastTestRanOn,
                        testBandwidthDownload = bandwidthDownloadTestId,
                        testBandwidthUpload = bandwidthUploadTestId
                    )
                }

                else -> {

                }
            }


        }
        when (isExpanded) {
            true -> {
                // This 35dp arrow is aligned to the center end of the outer Box, so it overlaps
                // the column's right side, inset 20dp from the edge. It is drawn only when the
                // card is expanded and is tagged with cardNetworkArrow for tests.
                Box(
                    modifier = Modifier.padding(end = 20.dp)
                        .size( 35.dp).align(Alignment.CenterEnd)

                ) {
                    Icon(
                        painter = painterResource(id = DrawableIds.networkArrow),
                        contentDescription = "Icon",
                        modifier = Modifier.fillMaxSize()
                            .semantics { testTag = cardNetworkArrow },
                        tint = Color.Unspecified
                    )

                }
            }

            else -> {

            }
        }


    }
}
