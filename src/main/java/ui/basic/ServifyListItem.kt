/*
 * Renders one claim record as a two-line block. The top line holds an icon beside the device name
 * and claim id, and the line below holds the created date and the status, each under its own
 * label; a small gap and a divider close the block. All text comes from four fields of the model
 * plus string resources, with no remembered state or callbacks, so each recomposition just
 * re-reads the model passed in.
 */
package ui.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.R
import theme.appFontFamily

/**
 * Fills the full available width and takes its content only from servifyData, so the caller
 * decides the item's position and spacing relative to other items.
 */
@Composable
fun ServifyListItem(servifyData: ServifyClaimListModel) {

    // Stacks the two lines vertically, followed by the trailing spacer and divider.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        // First line ------------------------------------------------------------------------
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(top = 18.dp)
        ) {

            // item image-------------------
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(start = 15.dp)
            ) {
                // The icon is a fixed 25dp square with a null content description, which marks it
                // as decorative so accessibility services skip it.
                Image(
                    painterResource(R.drawable.item_icon),
                    contentDescription = null,
                    modifier = Modifier.size(25.dp)
                )
            }

            // device name and claim id -------------------
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f).padding(start = 15.dp, end = 18.dp)
            ) {

                // Sits in the column weighted 1f, which takes whatever width the icon leaves, so
                // long device names wrap inside that space rather than pushing past the 18dp end
                // padding.
                Text(
                    text = servifyData.deviceName,
                    style = TextStyle(
                        color = colorResource(R.color.title_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    )
                )

                // A 1dp gap keeps the name and claim id visually tight as a pair.
                Spacer(modifier = Modifier.height(1.dp))

                // Joins the localized label and the id with one space; for example, the id "123"
                // is shown after the label as "<label> 123".
                Text(
                    text = stringResource(R.string.claim_id_label) + " " + servifyData.claimId,
                    style = TextStyle(
                        color = colorResource(R.color.subtitle_text),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    )
                )
            }
        }

        // second line -----------------------------------------------------------------------
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth().padding(start = 55.dp, top = 10.dp)
        ) {

            // creation label and date ----------------------------

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
            ) {

                // The 55dp start padding on this row equals 15dp icon padding plus the 25dp icon
                // plus the 15dp text padding, so this column lines up under the device name. The
                // minimum width of 60dp plus 5dp end padding keeps this column at least 65dp wide,
                // so the status column starts at a steady spot even for short text.
                Text(
                    text = stringResource(R.string.created_label),
                    style = TextStyle(
                        color = colorResource(R.color.label_text),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    ),
                    modifier = Modifier.widthIn(min = 60.dp).padding(end = 5.dp)
                )

                // This 3dp gap under each label matches the one in the status column, so the two
                // value lines sit at the same height.
                Spacer(modifier = Modifier.height(3.dp))

                // The date is shown exactly as the model holds it, with no parsing or formatting
                // here.
                Text(
                    text = servifyData.dateCreated,
                    style = TextStyle(
                        color = colorResource(R.color.date_text),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    ),
                    modifier = Modifier.widthIn(min = 60.dp).padding(end = 5.dp)
                )

            }

            // status label and status detail ---------------------------

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
            ) {

                // The 30dp start padding is the gap between the created column and the status
                // column.
                Text(
                    text = stringResource(R.string.status_label),
                    style = TextStyle(
                        color = colorResource(R.color.label_text),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    ),
                    modifier = Modifier.padding(start = 30.dp, end = 18.dp)
                )

                // Matches the 3dp gap in the created column so both values stay aligned.
                Spacer(modifier = Modifier.height(3.dp))

                // The status text is also shown as given, with its own color resource.
                Text(
                    text = servifyData.claimStatusDetail,
                    style = TextStyle(
                        color = colorResource(R.color.status_text),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily(),
                    ),
                    modifier = Modifier.padding(start = 30.dp, end = 18.dp)
                )

            }

        }
        // Adds 5dp of space below the second line before the divider.
        Spacer(modifier = Modifier.height(5.dp))
        // Draws the line that separates this item from whatever is placed beneath it.
        Divider()
    }
}
