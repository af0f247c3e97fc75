/*
 * Draws one equipment status row in Compose: a coloured status circle with a router or dish icon,
 * the equipment name, a styled status line and, at the end, a connection-type icon.
 * ViewEquipmentStatusComponent lays out the row and asks the helper functions below for drawable
 * ids and annotated text. Each choice comes from case-insensitive comparisons of the model's
 * status, type, interface and satPlacementRating. A GOOD status turns on signal bars, tinting with
 * the passed colour and the placement note, while unrecognised statuses fall back to warning or
 * red visuals.
 */
package app.devices

import com.jalrizo.smarthome.R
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
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.model2.EquipmentDetailModel
import theme.appFontFamily as getFontFamilyResource

@Composable
fun GetConnectionTypeIcon(color: Color,equipment: EquipmentDetailModel){
    // Routers never get a connection icon, and neither does equipment with an empty interface,
    // which also skips the spacer. An interface other than eth or wifi draws only the 5dp spacer
    // and no icon.
    if (!equipment.type.equals("ROUTER",true) && equipment.`interface`.isNotEmpty()){
        //create a space
        Spacer(modifier = Modifier.width(5.dp))
        if (equipment.`interface`.equals("eth",true)){
            // A GOOD eth link shows ic_eth tinted with the caller's colour. Any other status shows
            // ic_vector untinted, so the drawable keeps its own colours.
            val imageRes = if (equipment.status.equals("GOOD",true)) R.drawable.ic_eth else R.drawable.ic_vector
            Icon(
                painter = painterResource(id = imageRes),
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = if(equipment.status.equals("GOOD",true)) color else Color.Unspecified
            )
        }else if(equipment.`interface`.equals("wifi",true)){
            // Both wifi layers are 26dp and share the TopStart alignment, so the signal layer is
            // drawn exactly on top of the base layer.
            Box(
                modifier = Modifier.size(26.dp),
                contentAlignment = Alignment.TopStart
            ) {
                //Display wifi base layer
                if(equipment.status.equals("GOOD",true)){
                    // The base layer is drawn only for GOOD. Other statuses show just the inactive
                    // wifi drawable, with no layer under it.
                    Icon(
                        painter = painterResource(id = R.drawable.vector_base),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = Color.Unspecified
                    )
                }
                //Display wifi signal layer
                val signalImage = if (equipment.status.equals("GOOD",true)) {
                    // The rating picks the bar count. For example, rating 2 gives vector_3_4,
                    // rating 13 gives vector_1_4, and any unlisted value gives vector_1_1.
                    getSignalBars(equipment.satPlacementRating)
                }else R.drawable.vector_wifi_inactive
                Icon(
                    painter = painterResource(id = signalImage),
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = if(equipment.status.equals("GOOD",true)) color else Color.Unspecified
                )
            }

        }
    }

}


@Composable
fun ViewEquipmentStatusComponent(color:Color,equipment: EquipmentDetailModel,testIdForEquipmentName:String,testIdForStatus:String){
    Row ( //This displays the Equipment Status component
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // Despite its name, this holds a drawable resource id for the circle image, not a Color.
        val strokeColor = getStatusDotRes(equipment.status)
        // The 49dp box holds a 48dp circle with a 26dp icon centred over it. Both children are
        // aligned to Center, so the box's TopStart alignment does not affect them.
        Box(
            modifier = Modifier
                .size(49.dp)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            // Status circle image
            Image(
                painter = painterResource(id = strokeColor),
                contentDescription = null,
                modifier = Modifier.size(48.dp).align(Alignment.Center),
                contentScale = ContentScale.Crop
            )

            // The icon shape depends on type (router or dish) and its colour on status, so type
            // and status are both needed.
            val statusImage = getStatusImageRes(equipment.status,equipment.type)
            Icon(
                painter = painterResource(id = statusImage),
                contentDescription = null,
                modifier = Modifier.size(26.dp).align(Alignment.Center),
                tint = Color.Unspecified
            )
        }

        // This displays other Equipment info next to the Equipment Status circle
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all the width left in the row, which pushes the
        // connection icon to the far end.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            verticalArrangement =  Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The semantics testTag lets UI tests find the name and status texts by the ids the
            // caller passes in.
            Text(
                text = equipment.routerName,
                modifier = Modifier.semantics { testTag = testIdForEquipmentName },
                color = colorResource(R.color.black),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = getFontFamilyResource()
            )

            //Status (Expired, Good, Pending)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = getStatusText(equipment),
                    modifier = Modifier.semantics { testTag = testIdForStatus },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = getFontFamilyResource()
                )
            }
        }
        // It is placed after the weighted column, so it sits at the trailing edge of the row.
        GetConnectionTypeIcon(color, equipment)
    }
}


@Composable
private fun getStatusText(equipment: EquipmentDetailModel): AnnotatedString {
    // The branches are checked in order, and the final else shows the raw status for any value not
    // matched above.
    return if (equipment.status.equals("GOOD", true)) {
       // Only ratings 13 and 3 add the poor-placement note; in getSignalBars they give vector_1_4
       // and vector_2_4. Ratings 11 and 12 also give vector_2_4 but show plain Good text here.
       if((equipment.satPlacementRating == 13) || (equipment.satPlacementRating ==3)){

           getPlacement()
       }else{
           buildAnnotatedString {
               withStyle(
                   style = SpanStyle(
                       color = colorResource(R.color.text_green)
                   )
               ) {
                   append(stringResource(R.string.status_good))
               }
           }
       }
    } else if (equipment.status.equals("PENDING", true)) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.text_orange)
                )
            ) {
                append(stringResource(R.string.status_pending))
            }
        }
    } else if (equipment.status.equals("EXPIRED", true)) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.text_red)
                )
            ) {
                append(stringResource(R.string.status_expired))
            }
        }
    }  else if (equipment.status.equals("disconnected", true)) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.bright_orange)
                )
            ) {
                append(stringResource(R.string.location_unavailable))
            }
        }
    }else{
        // Unknown statuses are shown as they are, with only the first character upper-cased: for
        // example, "offline" becomes "Offline". An empty status gives empty text.
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = colorResource(R.color.bright_orange)
                )
            ) {
                append(
                    equipment.status.replaceFirstChar { it.uppercase() }
                )
            }
        }
    }

}

@Composable
fun getPlacement():AnnotatedString{
    // The result reads green Good, then two spaces, then poor_placement in grey at 0.8em, then one
    // space, then check_info in grey at full size.
    return buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = colorResource(R.color.text_green)
            )
        ) {
            append(stringResource(R.string.status_good))
        }
        // The two single-space appends together leave a double gap between Good and the placement
        // note.
        append(" ")
        append(" ")
        withStyle(style = SpanStyle(color = colorResource(R.color.grey)
            , fontSize = 0.8.em)) {
            append(stringResource(R.string.poor_placement))
        }
        append(" ")
        withStyle(style = SpanStyle(color = colorResource(R.color.grey))
        ) {
            append(stringResource(R.string.check_info))
        }
    }
}
/**
 * GOOD, EXPIRED and PENDING all map to the white icon; any other status, including disconnected or
 * empty, maps to the red one. Any type other than ROUTER, in any case, is drawn as a dish.
 */
fun getStatusImageRes(status: String, type: String): Int {
    return if (type.equals("ROUTER",true)) {
        when {
            status.equals("GOOD",true)-> R.drawable.ic_white_router
            status.equals("EXPIRED",true)-> R.drawable.ic_white_router
            status.equals("PENDING",true)-> R.drawable.ic_white_router
            else->R.drawable.ic_red_router
        }
    }else{
        when {
            status.equals("GOOD",true)-> R.drawable.ic_white_dish
            status.equals("EXPIRED",true)-> R.drawable.ic_white_dish
            status.equals("PENDING",true)-> R.drawable.ic_white_dish
            else->R.drawable.ic_red_dish
        }
    }
}


/**
 * This maps the status to the circle drawable. Any status not listed, such as disconnected or an
 * empty string, gets the warning circle.
 */
private fun getStatusDotRes(status: String): Int {
    return when {
        status.equals("GOOD",true)-> R.drawable.ic_status_active
        status.equals("PENDING",true)-> R.drawable.ic_status_pending
        status.equals("EXPIRED",true)-> R.drawable.ic_status_expired
        else -> R.drawable.ic_status_warning
    }
}

@Composable
private fun getSignalBars(signal: Int): Int {
    // Maps the placement rating to a wifi signal drawable
    return when (signal) {
        // Only 2, 3, 11, 12 and 13 are mapped. Zero, negative numbers and all other ratings fall
        // through to vector_1_1.
        2-> R.drawable.vector_3_4
        3,11,12 -> R.drawable.vector_2_4
        13 -> R.drawable.vector_1_4
        else -> R.drawable.vector_1_1
    }
}
