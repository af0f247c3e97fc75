/*
 * Draws one network as a clickable row and turns the network's flags into its status image, signal
 * icon, label text and label color. NetworkItem reads the flags from Network2 and hands them to
 * four mapping functions, each of which returns a resource id. Every mapping checks isPrimary
 * first, so a primary network depends only on isOnline. Other networks go in a fixed order:
 * expired, then later, then online, then offline. Test tags are read from string resources and
 * attached through semantics so that UI tests can find each part.
 */
package app.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model2.Network2
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily as AppFontFamily

/**
 * A tap on the trailing more icon and a tap anywhere else on the row both end up calling the same
 * onClick.
 */
@Composable
fun NetworkItem(
    network: Network2,
    testId: String,
    onClick: () -> Unit
) {
    // The tags are read here, outside the semantics lambdas, because stringResource is composable
    // and cannot be called inside those blocks.
    val tagForPrimaryText = stringResource(StringIds.network_name_test_tag)
    val tagForPrimaryLabel = stringResource(StringIds.primary_network_status_test_tag)
    val tagForSelfText = stringResource(StringIds.network_status_test_tag)
    val tagForSignalIcon = stringResource(StringIds.signal_icon_test_tag)
    val tagForThreeDotIcon = stringResource(StringIds.more_icon_test_tag)

    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp).clickable { onClick() }
            .semantics { testTag = testId },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The status image and the signal icon are both centered in this 42dp box, and the icon
        // draws over the image because it is emitted second.
        Box(modifier = Modifier.size(42.dp)
            .align(Alignment.CenterVertically)
        ) {
            Image(
                painter = painterResource(
                    getStatusIconRes(
                        network.isPrimary,
                        network.isExpired,
                        network.isLater,
                        network.isOnline
                    )
                ),
                contentDescription = null,
                modifier = Modifier.size(41.dp)
                    .align(Alignment.Center),
                contentScale = ContentScale.Crop
            )

            // Color.Unspecified keeps the drawable's own colors rather than tinting it with the
            // content color.
            Icon(
                painter = painterResource(
                    getSignalIconRes(
                        network.isPrimary,
                        network.type,
                        network.isExpired,
                        network.isLater,
                        network.isOnline
                    )
                ),
                contentDescription = null,
                modifier = Modifier.size(36.dp).align(Alignment.Center).semantics { testTag = tagForSignalIcon },
                tint = Color.Unspecified
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buildAnnotatedString {
                        append(network.name)
                        // The grey primary_tag suffix appears only when both flags are set, so a
                        // non-primary network never shows it, even when showPrimaryTag is true.
                        if (network.isPrimary && network.showPrimaryTag) {
                            append(" ")
                            withStyle(SpanStyle(color = Color.Gray, fontSize = 12.sp)) {
                                append("(${stringResource(StringIds.primary_tag)})")
                            }
                        }
                    },
                    modifier = Modifier.semantics { testTag = tagForPrimaryText },
                    color = colorResource(ColorIds.network_name_text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily
                )
            }
            // Text and color come from matching mappings, so they always describe the same state.
            // For example, a non-primary network with isExpired and isOnline both true gets the
            // expired text in the expired color.
            Text(
                text = stringResource(getNetworkLabelRes(network)),
                modifier = if (network.isPrimary) Modifier.semantics{testTag=tagForPrimaryLabel} else Modifier.semantics{testTag=tagForSelfText},
                color = colorResource(getStatusColorRes(network)),
                fontFamily = AppFontFamily
            )
        }
        Icon(
            painter = painterResource(DrawableIds.ic_more),
            contentDescription = null,
            modifier = Modifier.size(18.dp).clickable{onClick()}.semantics { testTag = tagForThreeDotIcon },
            tint = Color.Unspecified
        )

    }

}

/**
 * A primary network ignores isExpired and isLater, so a primary network that is offline and
 * expired still gets ic_status_offline. For a non-primary network, isLater wins over isOnline, so
 * isLater=true with isOnline=true gives the offline icon.
 */
fun getStatusIconRes(isPrimaryNetwork: Boolean, isExpired: Boolean, isLater: Boolean, isOnline: Boolean): Int {
    if (isPrimaryNetwork) {
        return if (isOnline) DrawableIds.ic_status_online else DrawableIds.ic_status_offline
    } else if (isExpired) {
    return DrawableIds.ic_status_expired
} else if (isLater) {
return DrawableIds.ic_status_offline
} else if (isOnline) {
return DrawableIds.ic_status_online
} else {
return DrawableIds.ic_status_offline  // Default offline
}
}

/**
 * Follows the same branch order as getStatusIconRes, so the label always matches the status image.
 */
fun getNetworkLabelRes(network: Network2): Int {
    return if (network.isPrimary) {
        if (network.isOnline) StringIds.status_online else StringIds.status_offline
    } else {
        when {
            network.isExpired -> StringIds.status_expired
            network.isLater -> StringIds.status_offline
            network.isOnline -> StringIds.status_online
            else -> StringIds.status_offline
        }
    }
}

/**
 * Shares its branch order with getNetworkLabelRes, and a new state has to be added to both
 * functions to keep text and color matched.
 */
private fun getStatusColorRes(network: Network2): Int {
    return if (network.isPrimary) {
        if (network.isOnline) ColorIds.status_online else ColorIds.status_offline
    } else {
        when {
            network.isExpired -> ColorIds.status_expired
            network.isLater -> ColorIds.status_offline
            network.isOnline -> ColorIds.status_online
            else -> ColorIds.status_offline
        }
    }
}

/**
 * Only type 1 and type 2 have their own drawables, and any other type uses the generic signal
 * icon. A primary network ignores type. An expired or later network always gets an offline
 * variant. For example, a non-primary network of type 2 that is online gets
 * ic_signal_type_2_online, and the same network with isLater set gets ic_signal_type_2_offline.
 */
private fun getSignalIconRes(isPrimaryNetwork: Boolean,type: Int,isExpired: Boolean, isLater: Boolean, isOnline: Boolean): Int {
  if (isPrimaryNetwork) {
       return if (isOnline) DrawableIds.ic_signal_primary_online else DrawableIds.ic_signal_primary_offline  }
   else if (isExpired || isLater) { return when (type) {1 -> DrawableIds.ic_signal_type_1_offline
         2 -> DrawableIds.ic_signal_type_2_offline
         else -> DrawableIds.ic_signal_offline } }
 else
 {       return if (isOnline) when (type) {1 -> DrawableIds.ic_signal_type_1_online
      2 -> DrawableIds.ic_signal_type_2_online
      else -> DrawableIds.ic_signal_online }
 else when (type) {1 -> DrawableIds.ic_signal_type_1_offline
      2 -> DrawableIds.ic_signal_type_2_offline
      else -> DrawableIds.ic_signal_offline
  } } }
