/*
 * Renders one clickable row for a service list entry: a device icon, the device name, a plan
 * label, an optional low-battery icon and a trailing arrow. The row reads its data from the list
 * model and passes planId through getPlanIdText, which turns three known ids into string
 * resources. The optional test tags are attached through semantics to the row, the name, the plan
 * text and the battery icon.
 */
package app.mynetwork

import androidx.compose.foundation.clickable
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

/**
 * Callers supply onClick for the whole row; each test tag defaults to an empty string when not
 * given.
 */
@Composable
fun ArloServiceListItem(
    serviceItem: ArloServiceListModel,
    onClick: () -> Unit,
    rowTestTag: String = "",
    columnTestTag: String = "",
    planTestTag: String = "",
    batteryTestTag: String = ""
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 18.dp, vertical = 13.dp)
            .semantics { testTag = rowTestTag },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(id = R.drawable.ic_arlo_device),
            tint = Color.Unspecified,
            contentDescription = ""
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the text column all width left after the 30dp icon, two 10dp spacers
        // and the 12dp arrow, so the arrow stays at the row's end even for long names.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A name that needs more than two lines is cut off with an ellipsis.
            Text(
                modifier = Modifier.semantics { testTag = columnTestTag },
                text = serviceItem.deviceName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Thin,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Start
                )
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The Box stacks the battery icon over the plan text; the text's 30dp end padding
            // keeps the 15dp icon, aligned CenterEnd, from covering it.
            Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(end = 10.dp)) {
                Text(
                    modifier = Modifier
                        .padding(end = 30.dp)
                        .semantics { testTag = planTestTag },
                    text = getPlanIdText(serviceItem.planId),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = colorResource(id = R.color.text_secondary),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start
                    )
                )
                // The match ignores case, so "low" or "LOW" also show the icon, while any other
                // value shows nothing.
                if (serviceItem.battery.equals("Low", ignoreCase = true)) Icon(
                    modifier = Modifier
                        .size(15.dp)
                        .align(Alignment.CenterEnd)
                        .semantics { testTag = batteryTestTag },
                    painter = painterResource(id = R.drawable.ic_battery_low),
                    contentDescription = "",
                    tint = Color.Unspecified,

                    )
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        Icon(
            modifier = Modifier.size(12.dp),
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}

/**
 * Marked composable because stringResource reads resources from the current composition, so it can
 * only be called from composable code.
 */
@Composable
fun getPlanIdText(planId: String): String {
    // Matching is exact and case-sensitive, so an id that differs only in letter case falls
    // through to else.
    return when (planId) {
        "Arlo-Secure-Plus-Unlimited-Plan" -> {
            stringResource(id = R.string.arlo_secure_plus_unlimited)
        }

        "Arlo-Smart-Premier" -> {
            stringResource(id = R.string.arlo_smart_premier)
        }

        "Arlo-Smart-Elite" -> {
            stringResource(id = R.string.arlo_smart_elite)
        }

        else -> {
            // Any unrecognized id is shown exactly as received.
            planId
        }
    }
}
