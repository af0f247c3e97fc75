/*
 * Renders one bandwidth test entry as a white, full-width block: an icon and name row, an indented
 * row of measured values, then a spacer and a divider. Everything shown comes from a single
 * BandWidthTest passed in, plus whether the block sits inside the speed test popup. The endpoint's
 * status and type strings choose the icon and the name colour. Its hitCpuLimit field chooses which
 * metrics appear: download and upload when it is zero, the phy link rate otherwise. The test
 * result column, built from the ping extension declared below, appears in both cases.
 */
package app.ui.dividers

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.BandWidthTest
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily
import networkui.recompose.getPhyLinkRateValue
import networkui.recompose.getPhyLinkRateUnit

// The measured test value (the ping) as the row shows it.
private val BandWidthTest.testResult: String get() = ping.toString()

/**
 * Stateless composable that reads the passed BandWidthTest each time it recomposes and keeps no
 * state of its own. isSpeedTestPopup defaults to false, so callers outside the popup can leave it
 * out and always get the regular icon set. Each value is followed by its unit in a smaller,
 * secondary-coloured span inside one Text, and each value Text carries its own accessibility
 * description.
 */
@Composable
fun BandwidthTestUsage(bandWidthTest: BandWidthTest, isSpeedTestPopup:Boolean = false) {

    // All accessibility strings are resolved here, in composable scope, because the semantics
    // blocks below are plain lambdas in which stringResource cannot be called.
    val phyRateContentDescription = stringResource(id = StringIds.phyRateContentDescription)
    val phyRateTextContentDescription = stringResource(id = StringIds.phyRateTextContentDescription)
    val downloadContentDescription = stringResource(id = StringIds.downloadContentDescription)
    val phyDataContentDescription = stringResource(id = StringIds.phyDataContentDescription)
    val phyLinkProfileContentDescription = stringResource(id = StringIds.phyLinkProfileContentDescription)

    // Outer column that holds the header row, the indented metrics, the spacer and the divider in
    // that order, with wrapContentHeight letting its height follow whichever metric branch is
    // shown.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(Color.White)
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        // The comparison ignores case, so "disconnected" or "Disconnected" also count; any other
        // status, including an empty one, is treated as connected.
        val isEndpointDisconnected: Boolean = bandWidthTest.status.equals("DISCONNECTED", true)
        // Case-insensitive as well: only a type equal to "ROUTER" in some casing counts as a
        // router, and every other type gets the non-router popup icons.
        val isBWTEndpointRouter: Boolean = bandWidthTest.type.equals("ROUTER", true)

        // Non-router endpoints get their own icon set inside the speed test popup
        val painter = painterResource(
            id = if (isSpeedTestPopup && !isBWTEndpointRouter) {
                // Popup and non-router: two popup-specific drawables, one for a disconnected
                // endpoint and one for a connected one.
                if (isEndpointDisconnected) DrawableIds.popupEndpointDisconnected else DrawableIds.popupEndpoint
            } else {
                // Every other combination (outside the popup, or a router endpoint inside it) uses
                // the regular pair, again chosen only by the disconnected flag.
                if (isEndpointDisconnected) DrawableIds.endpointDisconnected else DrawableIds.endpoint
            }
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon box is 52 dp square with 13 dp padding on every side, so the drawn icon is
            // 52 − 2·13 = 26 dp across. Its accessible text comes from the semantics modifier
            // rather than from the contentDescription parameter, which is null.
            Image(
                painter,
                contentDescription = null,
                modifier = Modifier
                    .height(52.dp)
                    .width(52.dp)
                    .padding(13.dp)
                    .semantics {
                        contentDescription = downloadContentDescription
                    }
            )
            // Endpoint name, drawn in the disconnected colour when the status check above matched
            // and in the normal name colour otherwise.
            Text(
                bandWidthTest.name,
                fontSize = 16.sp,
                color = colorResource(id = if (isEndpointDisconnected) ColorIds.disconnectedText else ColorIds.nameText),
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp, end = 15.dp)
                    .semantics {
                        contentDescription = phyRateTextContentDescription
                    }
            )
        }
        // The 58 dp start padding is the 52 dp icon box plus the name's 6 dp start padding, so the
        // metric labels line up under the first letter of the name.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 58.dp)
        ) {
            // SpaceBetween spreads the metric columns across the row, leaving the last one against
            // the 15 dp end padding, the same end inset the name row uses.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 15.dp)
            ) {
                // Only a value of exactly zero takes this branch; any other value, negative ones
                // included, shows the phy link rate instead of download and upload.
                if (bandWidthTest.hitCpuLimit == 0) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            stringResource(id = StringIds.downloadLabel),
                            style = TextStyle(
                                color = colorResource(id = ColorIds.labelText),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily
                            )
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The value and its unit go into one annotated string so they render
                            // as a single Text: the value in the value colour at the Text's 16 sp,
                            // the unit at 12 sp in the secondary colour.
                            val annotatedText = buildAnnotatedString {

                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = ColorIds.valueText)
                                    )
                                ) {
                                    // The trailing space keeps the value apart from the unit span
                                    // that follows, and the unit gets one too before the string
                                    // ends.
                                    append(bandWidthTest.download + " ")
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = ColorIds.secondaryText),
                                        fontSize = 12.sp
                                    )
                                ) {
                                    append(bandWidthTest.downloadUnit + " ")
                                }
                            }
                            Text(annotatedText, style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily
                            ), modifier = Modifier
                                .semantics {
                                    contentDescription = phyDataContentDescription
                                })
                        }
                    }
                    // Upload column, built like the download column but with its own value colour
                    // and accessibility description.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            stringResource(id = StringIds.uploadLabel),
                            style = TextStyle(
                                color = colorResource(id = ColorIds.labelText),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily
                            )
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            val annotatedText = buildAnnotatedString {

                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = ColorIds.uploadValueText)
                                    )
                                ) {
                                    append(bandWidthTest.upload + " ")
                                }
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = ColorIds.secondaryText),
                                        fontSize = 12.sp
                                    )
                                ) {
                                    append(bandWidthTest.uploadUnit + " ")
                                }
                            }
                            Text(
                                annotatedText,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily,
                                modifier = Modifier
                                    .semantics {
                                        contentDescription = phyLinkProfileContentDescription
                                    })
                        }
                    }

                } else {
                    // weight(1f) lets this single column take all width the test result column
                    // does not need, so with only two columns the result is pushed to the end.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            stringResource(id = StringIds.phyLinkRateLabel),
                            color = colorResource(id = ColorIds.secondaryText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily
                        )
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            val annotatedText =
                                buildAnnotatedString {

                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(id = ColorIds.valueText)
                                        )
                                    ) {
                                        // The value part and the unit part are both taken from the
                                        // same phyLinkRate, turned into a string and passed to the
                                        // two imported helpers, so both pieces always describe the
                                        // same reading.
                                        append(getPhyLinkRateValue(bandWidthTest.phyLinkRate.toString()) + " ")
                                    }
                                    withStyle(
                                        style = SpanStyle(
                                            color = colorResource(id = ColorIds.rateUnitText),
                                            fontSize = 12.sp
                                        )
                                    ) {
                                        // The unit span uses its own rate-unit colour here, where
                                        // the download and upload units use the secondary colour.
                                        append(getPhyLinkRateUnit(bandWidthTest.phyLinkRate.toString()) + " ")
                                    }
                                }
                            Text(
                                annotatedText,
                                style = TextStyle(
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = appFontFamily
                                ),
                                modifier = Modifier
                                    .semantics {
                                        contentDescription = phyDataContentDescription
                                    })
                        }
                    }

                }
                // Test result column, rendered after the if/else, so it is the last column in the
                // row whichever branch was taken.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        stringResource(id = StringIds.testResultLabel),
                        style = TextStyle(
                            color = colorResource(id = ColorIds.secondaryText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = appFontFamily
                        )
                    )
                    // Same value-plus-unit pattern as the other metrics, but the unit here is a
                    // fixed string resource rather than a field of the test.
                    val annotatedText =
                        buildAnnotatedString {

                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = ColorIds.testResultValueText)
                                )
                            ) {
                                // testResult is the ping field converted with toString.
                                append(bandWidthTest.testResult + " ")
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = colorResource(id = ColorIds.secondaryText),
                                    fontSize = 12.sp
                                )
                            ) {
                                // No trailing space follows the unit, since nothing is appended
                                // after it.
                                append(stringResource(id = StringIds.testResultUnit))
                            }
                        }
                    Text(
                        annotatedText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily,
                        modifier = Modifier
                            .semantics {
                                contentDescription = phyRateContentDescription
                            })
                }
            }
        }
        // 13 dp gap between the metric row and the divider, matching the icon's 13 dp padding.
        Spacer(modifier = Modifier.height(13.dp))

        // The divider closes every entry, so entries stacked one after another are each separated
        // by one full-width line.
        BandwidthDivider(modifier = Modifier.fillMaxWidth())
    }
}
