/*
 * Renders one usage-list row in Compose: an optional status ring with a type icon, the item's
 * name, a status line with the router name, download and upload speeds with percentages, and an
 * optional action icon. Three status helpers turn the isPaused and isOnline flags into a ring
 * drawable, a status string and a text color, each testing the cases in the same order.
 * formatSpeed and getSpeedUnit parse the same speed string and use the same 1000-based thresholds,
 * so the number and its unit come from the same branch. Taps on the row or the action icon reach
 * onClick only while showAction is true.
 */
package ui.usage

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.model2.UsageListItemModel
import theme.appFontFamily as getDefaultFontFamily
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * Lays out icon column, text column and action column in one Row; the middle column takes all
 * width the other two leave.
 */
@Composable
fun UsageListNew(usage: UsageListItemModel, showIcon: Boolean = true, showAction: Boolean = true, testId: String,onClick: () -> Unit = {}) {
    val context = LocalContext.current
    // Resolved here because stringResource must run in composable scope, not inside the semantics
    // block below.
    val actionTag = stringResource(id = StringIds.actionTag)
    // The clickable has no indication, so taps show no ripple; with showAction false the row still
    // consumes taps but does nothing.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 10.dp)
        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { if(showAction) onClick() }
        .semantics { testTag = testId }) {

        // Ring and type icon are stacked at the same 45dp size and centered, so the type icon,
        // drawn second, sits on top of the ring.
        if(showIcon) {
            Box(modifier = Modifier
                .size(45.dp)
                .align(Alignment.Top)) {
                Image(painter = painterResource(id = getUsageStatusRing(usage)), contentDescription = null, modifier = Modifier.size(45.dp).align(Alignment.Center), contentScale = ContentScale.Crop)
                // Tint Unspecified keeps the drawable's own colors instead of the default content
                // tint.
                Icon(painter = painterResource(getUsageTypeImage(usage.type, usage.isOnline)), tint = Color.Unspecified, contentDescription = null,
                    modifier = Modifier.size(45.dp).align(Alignment.Center))
            }
            Spacer(modifier = Modifier.width(16.dp))
        }

        // weight(1f) makes this column absorb the remaining width, so long names wrap here rather
        // than push the action icon off the row.
        Column(modifier = Modifier
            .weight(1f)
            .wrapContentHeight()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = usage.name,
                    color = colorResource(id = ColorIds.primaryTextColor),
                    fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = getDefaultFontFamily())
            }
            Row {
                // Status string and color come from parallel helpers; for example paused and
                // online gives statusPausedOnline drawn in pausedColor.
                Text(text = stringResource(id = getUsageStatusText(usage)), color = colorResource(id = getUsageStatusTextColor(usage)),
                    fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = getDefaultFontFamily())
                // Router name is appended after a spaced dash in the secondary color, on the same
                // line as the status.
                Text(text = "  -  ${usage.routerName}", color = colorResource(id = ColorIds.secondaryTextColor),
                    fontSize = 15.sp, fontWeight = FontWeight.Normal, fontFamily = getDefaultFontFamily())
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = context.getString(StringIds.downloadLabel), color = colorResource(id = ColorIds.primaryTextColor),
                        fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = getDefaultFontFamily())
                    Row {
                        // For download 2500000 this builds "2.50", a space, the Mbps unit, two
                        // spaces, then the percentage, e.g. "2.50 Mbps  40%".
                        Text(
                            text = buildAnnotatedString {
                                append(formatSpeed(usage.download.toString())) // Speed part (default color)
                                append(" ")
                                // The span color overrides the Text's downloadPercentColor for the
                                // unit only; number and percentage keep the Text color.
                                withStyle(style = SpanStyle(color = colorResource(id = ColorIds.speedColor))) { // Unit with custom color
                                    append(getSpeedUnit(context, usage.download.toString()))
                                }
                                append(" ")
                                append(" ")
                                // The percentage is shown exactly as its toString gives it, with
                                // no rounding or padding.
                                append(usage.downloadPercentage.toString())
                                append("%")
                            },
                            color = colorResource(id = ColorIds.downloadPercentColor),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getDefaultFontFamily()
                        )
                    }
                }
                // Mirrors the download column, reading the upload fields and using
                // uploadPercentColor.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = context.getString(StringIds.uploadLabel), color = colorResource(id = ColorIds.primaryTextColor),
                        fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = getDefaultFontFamily())
                    Row {
                        Text(
                            text = buildAnnotatedString {
                                append(formatSpeed(usage.upload.toString())) // Speed part (default color)
                                append(" ")
                                withStyle(style = SpanStyle(color = colorResource(id = ColorIds.speedColor))) { // Unit with custom color
                                    append(getSpeedUnit(context, usage.upload.toString()))
                                }
                                append(" ")
                                append(" ")
                                append(usage.uploadPercentage.toString())
                                append("%")
                            },
                            color = colorResource(id = ColorIds.uploadPercentColor),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = getDefaultFontFamily()
                        )
                    }
                }
            }
        }
        if(showAction) {
            // Height 45dp matches the icon box, so the action icon is vertically centered against
            // the ring.
            Column(modifier = Modifier.height(45.dp), verticalArrangement = Arrangement.Center) {
                Icon(painter = painterResource(id = DrawableIds.actionIcon), tint = Color.Unspecified, contentDescription = null,
                    modifier = Modifier
                        .width(20.dp)
                        .height(26.dp)
                        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { if(showAction) onClick() }
                        .semantics { testTag = actionTag })
            }
        }
    }
}

/**
 * Picks the unit label by thresholds of 1e9, 1e6 and 1e3: 999.9 gives Bps, 1000 gives Kbps,
 * 3000000 gives Mbps.
 */
fun getSpeedUnit(context: Context, speedStr: String): String {
    var speed = speedStr.toDouble()
    return if (speed >= 1000.0.pow(3)) context.getString(StringIds.unitGbps) // Gbps
    else if (speed >= 1000.0.pow(2)) context.getString(StringIds.unitMbps) // Mbps
    else if (speed >= 1000.0) context.getString(StringIds.unitKbps) // Kbps
    else context.getString(StringIds.unitBps) // Bps
}

/**
 * Being offline wins over being paused for the ring: not paused and online gives ringOnline,
 * paused and online gives ringPaused, and either offline case gives ringOffline.
 */
@Composable
fun getUsageStatusRing(usage: UsageListItemModel): Int {
    return if(!usage.isPaused && usage.isOnline) DrawableIds.ringOnline
    else if(!usage.isPaused) DrawableIds.ringOffline
    else if(usage.isOnline) DrawableIds.ringPaused
    else DrawableIds.ringOffline
}

/**
 * Unlike the ring, the text keeps all four combinations distinct, so a paused offline item reads
 * statusPausedOffline rather than plain offline.
 */
@Composable
fun getUsageStatusText(usage: UsageListItemModel): Int {
    return if(!usage.isPaused && usage.isOnline) StringIds.statusOnline
    else if(!usage.isPaused) StringIds.statusOffline
    else if(usage.isOnline) StringIds.statusPausedOnline
    else StringIds.statusPausedOffline
}

/**
 * Both offline cases share secondaryTextColor; only online or paused-online items get their own
 * highlight color.
 */
@Composable
fun getUsageStatusTextColor(usage: UsageListItemModel): Int {
    return if(!usage.isPaused && usage.isOnline) ColorIds.onlineColor
    else if(!usage.isPaused) ColorIds.secondaryTextColor
    else if(usage.isOnline) ColorIds.pausedColor
    else ColorIds.secondaryTextColor
}

@Composable
fun getUsageTypeImage(type: Int, online: Boolean): Int {
    // Types 1 through 11 each have an online and offline drawable; any other value, including 0 or
    // negatives, falls to the Other pair.
    return when(type) {
        1 -> { if(online) DrawableIds.usageType1Online else DrawableIds.usageType1Offline }
        2 -> { if(online) DrawableIds.usageType2Online else DrawableIds.usageType2Offline }
        3 -> { if(online) DrawableIds.usageType3Online else DrawableIds.usageType3Offline }
        4 -> { if(online) DrawableIds.usageType4Online else DrawableIds.usageType4Offline }
        5 -> { if(online) DrawableIds.usageType5Online else DrawableIds.usageType5Offline }
        6 -> { if(online) DrawableIds.usageType6Online else DrawableIds.usageType6Offline }
        7 -> { if(online) DrawableIds.usageType7Online else DrawableIds.usageType7Offline }
        8 -> { if(online) DrawableIds.usageType8Online else DrawableIds.usageType8Offline }
        9 -> { if(online) DrawableIds.usageType9Online else DrawableIds.usageType9Offline }
        10 -> { if(online) DrawableIds.usageType10Online else DrawableIds.usageType10Offline }
        11 -> { if(online) DrawableIds.usageType11Online else DrawableIds.usageType11Offline }
        else -> { if(online) DrawableIds.usageTypeOtherOnline else DrawableIds.usageTypeOtherOffline }
    }
}

/**
 * Scales the speed into the same unit getSpeedUnit picks and formats it with at least one integer
 * digit and exactly two decimals.
 */
fun formatSpeed(speedStr: String): String {
    var speed = speedStr.toDouble()
    val decimalFormat = DecimalFormat("#0.00")
    // HALF_UP rounds ties upward: 1234 becomes 1.234 Kbps and prints "1.23", while 1235 prints
    // "1.24"; 999999 becomes 999.999 and prints "1000.00" with the Kbps unit.
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    // DecimalFormat uses the default locale's symbols, so the decimal separator may be a comma on
    // some devices.
    return if (speed >= 1000.0.pow(3)) decimalFormat.format(speed / 1000.0.pow(3)).toString() // Gbps
    else if (speed >= 1000.0.pow(2)) decimalFormat.format(speed / 1000.0.pow(2)).toString() // Mbps
    else if (speed >= 1000.0) decimalFormat.format(speed / 1000.0).toString() // Kbps
    else decimalFormat.format(speed).toString() // Bps
}
