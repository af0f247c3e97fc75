/*
 * Draws one equipment connection row: a status badge on the left and, beside it, a column with the
 * bold router name and a colored status label. The badge stacks a background drawable, chosen from
 * the status alone, under an icon chosen from both the status and the type. Three private helpers
 * map the status string, compared without regard to case, to drawable ids and to styled text. Each
 * helper keeps its own list of statuses, so one status can land on a named case in one helper and
 * on the default in another.
 */
package mynetwork.equipment

import androidx.compose.foundation.Image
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.EquipmentDetailModel
import theme.appFontFamily as defaultFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * testId becomes the test tag of the whole row; padding comes before fillMaxWidth, so the 16dp
 * side insets sit inside the full width.
 */
@Composable
fun EquipmentViewConnection(
    connectionId: Long,
    equipment: EquipmentDetailModel,
    testId: String
){

    // These strings are read here because stringResource is composable and the semantics lambdas
    // below are not; they serve as test tags, not as accessibility labels.
    val contentDescriptionRouterName: String = stringResource(StringIds.routerNameTag)
    val contentDescriptionImage: String = stringResource(StringIds.statusImageTag)
    val contentDescriptionStatus: String = stringResource(StringIds.statusTextTag)


    Row(
        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
            .fillMaxWidth()
            .semantics { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){

        // The TopStart content alignment is overridden by align(Center) on both children, so the
        // 41dp image and the 22dp icon are both centered in the 42dp box.
        Box(
            modifier = Modifier
                .size(42.dp)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {

            // For example, "pending" gives statusPendingBackground, while "disconnected" or any
            // unknown status gives statusDefaultBackground. Crop fills the 41dp square without
            // letterboxing.
            val background: Painter = painterResource(id = getStatusColorRes(equipment.status))
            Image(
                painter = background,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(41.dp)
                    .semantics { testTag = contentDescriptionImage },
                contentScale = ContentScale.Crop
            )
            // Unspecified tint keeps the drawable's own colors; without it, Icon would tint the
            // drawable with the current content color.
            Icon(
                painter = painterResource(id = getStatusLabelRes(equipment.status,equipment.type)),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(22.dp),
                tint = Color.Unspecified
            )



        }

        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the text column take whatever width is left after the 42dp badge and the
        // 16dp spacer.
        Column(
            modifier = Modifier.weight(1f)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Text(
                text = equipment.routerName,
                modifier = Modifier.semantics {
                    testTag = contentDescriptionRouterName
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = defaultFontFamily(),
                color = colorResource(ColorIds.routerNameText)
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // No color is set here; the color comes from the span style built in
                // getStatusText.
                Text(
                    text = getStatusText(equipment),
                    modifier = Modifier.semantics{
                        testTag = contentDescriptionStatus
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = defaultFontFamily()
                )

            }
        }
    }




}

/**
 * Composable because it reads color and string resources. Each of the four known statuses gets a
 * localized label in its own color. Any other status keeps the disconnected color and shows its
 * raw text with the first letter upper-cased, so "offline" becomes "Offline" and an empty status
 * stays empty.
 */
@Composable
private fun getStatusText(equipment: EquipmentDetailModel): AnnotatedString {
    return when {
        equipment.status.equals("GOOD", ignoreCase = true) -> buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(ColorIds.statusGood)
                )
            ) {
                append(stringResource(StringIds.statusGood))
            }
        }
        equipment.status.equals("PENDING", ignoreCase = true) -> buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(ColorIds.statusPending)
                )
            ) {
                append(stringResource(StringIds.statusPending))
            }
        }
        equipment.status.equals("EXPIRED", ignoreCase = true) -> buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(ColorIds.statusExpired)
                )
            ) {
                append(stringResource(StringIds.statusExpired))
            }
        }

        // This case gives "disconnected" its localized label, while unknown statuses share only
        // its color.
        equipment.status.equals("disconnected", ignoreCase = true) -> buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(ColorIds.statusDisconnected)
                )
            ) {
                append(stringResource(StringIds.statusDisconnected))
            }
        }
        else -> buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(ColorIds.statusDisconnected)
                )
            ) {
                // Unknown statuses are shown as-is with the first letter upper-cased
                append(equipment.status.replaceFirstChar { it.uppercase() })
            }

        }
    }
}

/**
 * A type equal to "ROUTER" in any case picks router icons, and any other type picks equipment
 * icons. GOOD, EXPIRED and PENDING count as connected. For example, ("expired", "Router") gives
 * routerConnected, and ("disconnected", "modem") gives equipmentDisconnected.
 */
private fun getStatusLabelRes(status: String, type: String): Int {
    return if (type.equals("ROUTER", ignoreCase = true)) {
        if (status.equals("GOOD", ignoreCase = true) ||
            status.equals("EXPIRED", ignoreCase = true) ||
            status.equals("PENDING", ignoreCase = true)
        ) {
           DrawableIds.routerConnected
        } else {
           DrawableIds.routerDisconnected
        }
    } else {
        if (status.equals("GOOD", ignoreCase = true) ||
            status.equals("EXPIRED", ignoreCase = true) ||
            status.equals("PENDING", ignoreCase = true)
        ) {
           DrawableIds.equipmentConnected
        } else {
           DrawableIds.equipmentDisconnected
        }
    }
}

// Background drawable of the status badge
private fun getStatusColorRes(status: String): Int {
    // Unlike the other two helpers, this one has no case for "disconnected", so that status falls
    // to the default background along with any unknown status.
    return when {
        status.equals("GOOD", ignoreCase = true) -> DrawableIds.statusGoodBackground
        status.equals("PENDING", ignoreCase = true) -> DrawableIds.statusPendingBackground
        status.equals("EXPIRED", ignoreCase = true) -> DrawableIds.statusExpiredBackground
        else -> DrawableIds.statusDefaultBackground
    }
}
