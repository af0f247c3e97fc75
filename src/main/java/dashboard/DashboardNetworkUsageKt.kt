/*
 * Draws a card that summarizes the latest network test: a heading that says when the test ran,
 * then a row of metric columns. The caller passes every value and unit as a ready-made string, and
 * this code only arranges them. The one exception is the PHY link rate, whose shown number comes
 * from formatPhyLinkRate and whose unit comes from getPhyLinkRateUnit. Both functions match the
 * same exact input strings, so the number and its unit stay paired. An empty phyLinkRate gives
 * download, upload and ping columns; any other value gives a PHY column plus ping.
 */
package dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * testBandwidthDownload and testBandwidthUpload are used only as test tags on the value texts,
 * never as visible text. phyLinkRate defaults to "", so callers that leave it out get the
 * three-column layout. In the PHY layout, labeldownload, labelUpload, downloadUnit, uploadUnit and
 * testBandwidthUpload are not read.
 */
@Composable
fun DashBoardNetWorkDataUsage(downloadUnit: String ,uploadUnit: String ,labeldownload: String ,labelUpload: String ,labelPing: String  , lastTestRanOn: String , testBandwidthDownload: String, testBandwidthUpload: String, phyLinkRate: String = "") {
    // Shadow comes before background so the shadow follows the same shape as the fill, which is
    // rounded only at the bottom corners. The padding is applied after the background, so the fill
    // covers the 16dp inset and the content sits inside it.
    Box(
        modifier = Modifier
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp)
            )
            .background(
                color = colorResource(ColorIds.cardBackground),
                shape = RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp)
            )
            .padding(16.dp)
            .fillMaxWidth()
    ) {
        Column {
            // The 8dp top gap plus the box's own 16dp padding puts the heading 24dp below the
            // card's top edge.
            Spacer(modifier = Modifier.height(8.dp))
            // The text is the localized label, then " - ", then the caller's string as given. For
            // example, a caller value of "Yesterday" is appended after the label and the dash with
            // no formatting.
            Text(
                text = stringResource(StringIds.lastTestRanOn) + " - " + lastTestRanOn,
                color = colorResource(ColorIds.labelText),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily()
            )
            Spacer(modifier = Modifier.height(16.dp))
            
            // Download, Upload, Ping ma PHY Link Rate ma fixed column layout
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only an exact empty string picks the first branch. A value of only spaces counts
                // as non-empty and switches to the PHY layout, where it is then shown unchanged in
                // Mbps.
                if (phyLinkRate.isEmpty()) {
                    // Download column
                    Column(verticalArrangement = Arrangement.Top) {
                        // Labels are 14sp in the app font family. Values and units below them set
                        // no fontFamily, so they use the default text style's font.
                        Text(
                            text = stringResource(StringIds.download),
                            color = colorResource(ColorIds.labelText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily()
                        )
                        // This Row has no width modifier, so it wraps its children and
                        // SpaceBetween has no spare space to spread. The value and the unit sit
                        // side by side, with the 2dp spacer as the only gap.
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The download test tag is placed on the number alone, so a test that
                            // looks up this tag reads the value without its unit.
                            Text(
                                text = labeldownload,
                                modifier = Modifier.testTag(testBandwidthDownload),
                                color = colorResource(ColorIds.downloadValue),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // The unit's 4dp top padding makes its box 4dp taller. Under
                            // CenterVertically that box is centered, so the smaller unit text sits
                            // about 2dp lower than the value's center, nearer the value's
                            // baseline.
                            Text(
                                text = downloadUnit,
                                modifier = Modifier.padding(top = 4.dp),
                                color = colorResource(ColorIds.unitText),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // Upload column
                    Column(verticalArrangement = Arrangement.Top) {
                        Text(
                            text = stringResource(StringIds.upload),
                            color = colorResource(ColorIds.labelText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily()
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = labelUpload,
                                modifier = Modifier.testTag(testBandwidthUpload),
                                color = colorResource(ColorIds.uploadValue),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Text(
                                text = uploadUnit,
                                modifier = Modifier.padding(top = 4.dp),
                                color = colorResource(ColorIds.unitText),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // Ping column
                    Column(verticalArrangement = Arrangement.Top) {
                        // In the outer SpaceBetween row, this third column is pushed to the right
                        // edge and the upload column sits midway in the leftover space.
                        Text(
                            text = stringResource(StringIds.ping),
                            color = colorResource(ColorIds.labelText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily()
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The ping value has no test tag, unlike download and upload, so tests
                            // cannot find it through the tags passed in.
                            Text(
                                text = labelPing,
                                color = colorResource(ColorIds.pingValue),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // The ping unit is a literal "ms", not a string resource, so it reads
                            // the same in every locale.
                            Text(
                                text = "ms",
                                modifier = Modifier.padding(top = 4.dp),
                                color = colorResource(ColorIds.unitText),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                } else {
                    // PHY Link Rate column (replacing Download and Upload)
                    Column(verticalArrangement = Arrangement.Top) {
                        // This label is 16sp and uses its own color resource, while the other
                        // column labels are 14sp in the shared label color, so the PHY heading
                        // stands out.
                        Text(
                            text = stringResource(StringIds.phyLinkRate),
                            color = colorResource(ColorIds.phyLinkRateLabel),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily()
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The download test tag is reused here, so a test that finds the
                            // download value by tag gets the formatted PHY number in this layout.
                            // The download color is also reused for this value.
                            Text(
                                text = formatPhyLinkRate(phyLinkRate),
                                modifier = Modifier.testTag(testBandwidthDownload),
                                color = colorResource(ColorIds.downloadValue),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // This call must receive the same raw string as formatPhyLinkRate
                            // above. For example, "2500" gives "2.5" here and the Gbps unit, and a
                            // value of "40" falls through both functions' defaults, giving "40" in
                            // Mbps.
                            Text(
                                text = getPhyLinkRateUnit(phyLinkRate),
                                modifier = Modifier.padding(top = 4.dp),
                                color = colorResource(ColorIds.unitText),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // Ping column
                    Column(verticalArrangement = Arrangement.Top) {
                        // With only two children in the outer SpaceBetween row, the PHY column
                        // sits at the left edge and ping at the right.
                        Text(
                            text = stringResource(StringIds.ping),
                            color = colorResource(ColorIds.labelText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily()
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = labelPing,
                                color = colorResource(ColorIds.pingValue),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Text(
                                text = "ms",
                                modifier = Modifier.padding(top = 4.dp),
                                color = colorResource(ColorIds.unitText),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

// Function to get appropriate unit for PHY Link Rate
@Composable
fun getPhyLinkRateUnit(phyLinkRate: String): String {
    // This is a composable only because stringResource needs a composition, so it cannot be called
    // from plain code the way formatPhyLinkRate can. Matching is on the exact string, so "1000.0"
    // or " 1000" falls to the default. In that case the Mbps unit still agrees with
    // formatPhyLinkRate, which returns such input unchanged. The first branch and the default give
    // the same result, so only the four listed multi-gigabit strings ever produce Gbps.
    return when (phyLinkRate) {
        "10", "100" -> stringResource(StringIds.mbpsUnit)
        "1000", "2500", "5000", "10000" -> stringResource(StringIds.gbpsUnit)
        else -> stringResource(StringIds.mbpsUnit) // default unit
    }
}

// Function to format PHY Link Rate value
fun formatPhyLinkRate(phyLinkRate: String): String {
    // The input is taken as Mbps, and rates of 1000 or more are shown in Gbps: "1000" gives "1"
    // and "2500" gives "2.5". "10000" gives "10", and any other value is shown as given, in
    // Mbps. Keep these branches in step with getPhyLinkRateUnit so each number is
    // paired with the right unit.
    return when (phyLinkRate) {
        "10" -> "10"
        "100" -> "100"
        "1000" -> "1"
        "2500" -> "2.5"
        "5000" -> "5"
        "10000" -> "10"
        else -> phyLinkRate // default
    }
}
