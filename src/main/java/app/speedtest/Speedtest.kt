/*
 * Renders a speed-test summary as two aligned rows: a row of captioned labels, each led by a
 * coloured dot, and beneath it a row of values with their units. DownloadUpload is the public
 * entry point; it fills in defaults that must be read during composition and passes everything to
 * CustomDownloadUpload. CustomDownloadUpload picks a two-column or one-column layout from
 * modePingVariant, and adds a ping column either way. IndicatorDot draws the dots,
 * getAnnotationText builds each value-plus-unit string, and the two AppDimens extensions supply
 * the caption and value text styles.
 */
package app.speedtest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * Both rows use the same modePingVariant branch and the same weights, so each value sits under its
 * label. With 0 the weights are 4, 4 and 3; with any other value they are 7 and 3. Spacing comes
 * off before weights split the rest. For example, a 360dp row in mode 0 loses 16dp to two 8dp
 * gaps, so the columns are about 125, 125 and 94dp. In the other mode it loses one 8dp gap, so the
 * columns are about 246 and 106dp. The upload and download arguments are read only in mode 0, and
 * latencyInsightSuffix and freshnessForPopup only in the other mode.
 */
@Composable
private fun CustomDownloadUpload(
    download: String,
    downloadUnit: String,
    upload: String,
    uploadUnit: String,
    ping: String,
    pingUnit: String,
    modePingVariant: Int,
    latencyInsightSuffix: String = "",
    freshnessForPopup: String = "",
    headerTitleColor: Color
) {
     // These six strings are resolved once per composition. Each one serves as both the pendoTag
     // and the contentDescription of its Text, so the two identifiers always match.
     val dLabel = stringResource(StringIds.downloadLabelTag)
     val uLabel = stringResource(StringIds.uploadLabelTag)
     val pingLabel = stringResource(StringIds.pingLabelTag)
     val pingUnitTest = stringResource(StringIds.downloadValueTag)
     val demoModeSpeedTestDemo = stringResource(StringIds.uploadValueTag)
     val startingFilterLib = stringResource(StringIds.pingValueTag)

    // The padding is 16dp on the start, top and bottom but 0dp on the end, so the last column can
    // run to the right edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 0.dp, top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Labels: download and upload (or a single label in the other mode), then ping
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment=Alignment.Top
        ) {
                // Only the exact value 0 gives separate download and upload columns. Every other
                // value, including negative ones, falls through to the single variantTitle column.
                when(modePingVariant ){
                     0-> {
                        Column(
                            modifier = Modifier.weight(4f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(horizontalArrangement = Arrangement.Start,
                                verticalAlignment=Alignment.Top) {
                                // The dot colour comes from the theme, so the download, upload and
                                // ping dots take their colours from LocalAppColors, not from
                                // headerTitleColor.
                                IndicatorDot(LocalAppColors.current.downloadIndicator)

                                // alignBy(FirstBaseline) is a RowScope modifier. It aligns this
                                // Text by its first text baseline, not by the Row's
                                // verticalAlignment.
                                Text(
                                    text =  stringResource(StringIds.downloadTitle),
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .alignBy(FirstBaseline)
                                        .pendoTag(dLabel)
                                        .semantics { contentDescription =  dLabel },
                                    style= AppDimens.typographyCaption( headerTitleColor ))
                            }
                        }

                        Column(
                            modifier = Modifier.weight(4f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(horizontalArrangement = Arrangement.Start,
                                verticalAlignment=Alignment.Top) {
                                IndicatorDot(LocalAppColors.current.uploadIndicator)

                                Text(
                                    text =  stringResource(StringIds.uploadTitle),
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .alignBy(FirstBaseline)
                                        .pendoTag(uLabel)
                                        .semantics { contentDescription =  uLabel },
                                    style= AppDimens.typographyCaption( headerTitleColor ))
                            }
                        }
                    }
                    else->{
                        // Weight 7 equals the 4 of one column plus roughly the 4 of the other less
                        // a gap, so this single column takes the space the two columns would have
                        // used.
                        Column(
                            modifier = Modifier.weight(7f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Unlike the other label rows, this Row centres vertically. Its Text
                            // has no padding, baseline alignment, pendoTag or semantics.
                            Row(horizontalArrangement = Arrangement.Start,
                                verticalAlignment=Alignment.CenterVertically) {
                                IndicatorDot(LocalAppColors.current.downloadIndicator)

                                Text(
                                    text =  stringResource(StringIds.variantTitle),
                                    modifier = Modifier,

                                    style=AppDimens.typographyCaption( headerTitleColor ))
                            }
                        }
                    }
                }

            // Ping
            Column(
                modifier = Modifier.weight(3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(horizontalArrangement = Arrangement.Start,
                    verticalAlignment=Alignment.Top) {
                    IndicatorDot(LocalAppColors.current.pingIndicator)

                    Text(
                        text = stringResource(StringIds.pingTitle),
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .alignBy(FirstBaseline)
                            .pendoTag(pingLabel)
                            .semantics { contentDescription = pingLabel },
                        style= AppDimens.typographyCaption( headerTitleColor ))
                }
            }
        }

        // Values with their units
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment=Alignment.Top
        ) {
                // This must stay in step with the when in the label row above. If the weights or
                // branches differ, the values drift out from under their labels.
                when(modePingVariant ){
                     0-> {
                        Column(
                            modifier = Modifier.weight(4f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Each value keeps a 16dp start padding, which places the number
                            // roughly under the label text rather than under the dot.
                            Text(
                                text = getAnnotationText(download, downloadUnit, headerTitleColor),
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .pendoTag(pingUnitTest)
                                    .semantics { contentDescription = pingUnitTest },
                                style = AppDimens.typographyValue())
                        }

                        Column(
                            modifier = Modifier.weight(4f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = getAnnotationText(upload, uploadUnit, headerTitleColor),
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .pendoTag(demoModeSpeedTestDemo)
                                    .semantics { contentDescription = demoModeSpeedTestDemo },
                                style = AppDimens.typographyValue())
                        }
                    }
                    else->{
                        Column(
                            modifier = Modifier.weight(7f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With the default empty strings this shows only the single space that
                            // getAnnotationText inserts.
                            Text(
                                text = getAnnotationText(latencyInsightSuffix, freshnessForPopup, headerTitleColor),
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .semantics { contentDescription = pingUnitTest },
                                style = AppDimens.typographyValue())
                        }
                    }
                }

            // The ping column sits outside the when, so both modes show it with weight 3.
            Column(
                modifier = Modifier.weight(3f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = getAnnotationText(ping, pingUnit, headerTitleColor),
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .pendoTag(startingFilterLib)
                        .semantics { contentDescription = startingFilterLib },
                    style= AppDimens.typographyValue( ))
            }
        }
    }
}

/**
 * pingUnit and headerTitleColor default to values read from resources and from LocalAppColors.
 * This only works because Kotlin evaluates default arguments at the call, and here that call
 * happens during composition. modePingVariant defaults to 0, the two-column layout.
 */
@Composable
fun DownloadUpload(
    download: String,
    downloadUnit: String,
    upload: String,
    uploadUnit: String,
    ping: String,
    pingUnit: String = stringResource(StringIds.defaultPingUnit),
    modePingVariant: Int=0,
    latencyInsightSuffix: String="",
    freshnessForPopup: String="",
    headerTitleColor: Color= LocalAppColors.current.primaryText,
) {
    CustomDownloadUpload(
        download = download,
        downloadUnit = downloadUnit,
        upload = upload,
        uploadUnit = uploadUnit,
        ping = ping,
        pingUnit = pingUnit,
        modePingVariant = modePingVariant,
        latencyInsightSuffix = latencyInsightSuffix,
        freshnessForPopup = freshnessForPopup,
        headerTitleColor = headerTitleColor
    )
}

/**
 * The outer 12 by 19dp box gives every dot the same footprint and centres the dot inside it. The
 * inner box applies padding before size, so 1.1dp surrounds a 4dp square. clip comes before
 * background, so only a circle is filled; reversing the two would paint the full square.
 */
@Composable
fun IndicatorDot( dotColor: Color){
    Box(
        modifier = Modifier
            .width(12.dp)
            .height(19.dp),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .padding(1.1.dp)
                .size(4.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
    }
}

// region Annotation Helper
@Composable
fun getAnnotationText(value : String, unit : String, firstColor  : Color): AnnotatedString
{
    // The string is built as value, a space, then unit. For example, ("54.3", "Mbps", c) gives
    // "54.3 Mbps": characters 0 to 3 are 20sp in colour c, character 4 is unstyled, and characters
    // 5 to 8 use the caption size in primaryText. An empty value still yields a leading space
    // before the unit.
    return buildAnnotatedString {
            withStyle(
                SpanStyle(

                    color =  firstColor,


                    fontSize = 20.sp,
                    fontWeight =  FontWeight(AppDimens.valueFontWeight),
                    fontFamily = AppDimens.fontFamily
                )
            ) {
                append(value)
            }

            // The space has no span style, so it takes the enclosing Text's style, which is
            // typographyValue where this helper is called.
            append(" ")

            // The unit ignores firstColor and always uses primaryText, so headerTitleColor tints
            // only the number.
            withStyle(
                SpanStyle(
                    fontSize = AppDimens.captionFontSize,
                    fontWeight = FontWeight(AppDimens.captionFontWeight),
                    color = LocalAppColors.current.primaryText,
                    fontFamily = AppDimens.fontFamily
                )
            ) {
                append(unit)
            }
        }
}
// endregion Annotation Helper
// region helper

@Composable
fun  AppDimens.typographyCaption(
    titleColor: Color
): TextStyle {

    // This style is built from AppDimens caption fields, with the colour supplied by the caller.
    // It must be composable only so it can be called alongside other composable helpers; it reads
    // no composition locals.
    return  TextStyle(
        color      =  titleColor,
        fontSize   =  captionFontSize,
        fontWeight =  FontWeight(captionFontWeight ),
        fontFamily =  fontFamily
    )
}

@Composable
fun AppDimens.typographyValue(
): TextStyle{
    // This function is composable because it reads LocalAppColors. Its 20sp size and
    // valueFontWeight match the value span in getAnnotationText, so unstyled characters such as
    // the separating space keep the same height as the number.
    return  TextStyle(
        color      =  LocalAppColors.current.primaryText,
        fontSize   =  20.sp,
        fontWeight =   FontWeight(valueFontWeight),
        fontFamily =  fontFamily
    )
}

// endregion
