/*
 * Draws a square, rounded tile that shows a tinted icon for a device's status. The public
 * DeviceContainerIcon supplies a default drawable and passes everything to the private composable.
 * That composable picks the background and tint from the theme colours by status, and the tile
 * size, padding and corner radius by size. When the running package matches the partner app, it
 * uses partner colours for two of the statuses.
 */
package app.devicecontainer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

@Composable
private fun CustomDeviceContainerIcon(
    size: DeviceStatusSize,
    status: DeviceStatus,
    iconRes: Int,
) {
    val context = LocalContext.current
    // The partner app uses its own colours for paused backgrounds and brand icons
    val isPartnerApp = context.packageName.equals("com.example.smarthome", ignoreCase = true)

    val colors = LocalAppColors.current

    // Both status branches cover every DeviceStatus, so adding a status means choosing a colour
    // here and in the tint below. For the background, only PAUSED depends on the partner check.
    val backgroundColor = when (status) {
        DeviceStatus.ONLINE -> colors.onlineBackground
        DeviceStatus.PAUSED -> if (isPartnerApp) {
            colors.pausedPartnerBackground
        } else {
            colors.pausedBackground
        }
        DeviceStatus.OFFLINE -> colors.offlineBackground
        DeviceStatus.ERROR -> colors.errorBackground
        DeviceStatus.BRAND -> colors.brandBackground
    }

    // For the tint, only BRAND depends on the partner check, the reverse of the background rule
    // above.
    val iconTint = when (status) {
        DeviceStatus.ONLINE -> colors.onlineIcon
        DeviceStatus.PAUSED -> colors.pausedIcon
        DeviceStatus.OFFLINE -> colors.offlineIcon
        DeviceStatus.ERROR -> colors.errorIcon
        DeviceStatus.BRAND -> if (isPartnerApp) colors.brandPartnerIcon else colors.brandIcon
    }

    // The icon gets the size minus the padding on both sides: SMALL leaves 34 − 2×4 = 26dp and
    // MEDIUM leaves 48 − 2×7 = 34dp.
    val containerSize = when (size) {
        DeviceStatusSize.SMALL -> 34.dp
        DeviceStatusSize.MEDIUM -> 48.dp
    }

    val padding = when (size) {
        DeviceStatusSize.SMALL -> 4.dp
        DeviceStatusSize.MEDIUM -> 7.dp
    }

    val cornerRadius = when (size) {
        DeviceStatusSize.SMALL -> 8.dp
        DeviceStatusSize.MEDIUM -> 12.dp
    }

    val painter = painterResource(iconRes)
    val iconLabel = stringResource(StringIds.deviceIconLabel)

    // Width and height are equal, so the tile is square. The background comes before the padding,
    // so the colour fills the whole tile and the padding only insets the icon.
    Row(
        modifier = Modifier
            .width(containerSize)
            .height(containerSize)
            .background(backgroundColor, RoundedCornerShape(cornerRadius))
            .padding(start = padding, top = padding, end = padding, bottom = padding),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ContentScale.Fit keeps the drawable's aspect ratio inside the padded area, and the tint
        // recolours its opaque pixels with iconTint.
        Image(
            painter = painter,
            contentDescription = "Device icon",
            modifier = Modifier
                .pendoTag(iconLabel)
                .semantics {
                    // The same localized label feeds both the analytics tag and the semantics
                    // description.
                    contentDescription = iconLabel
                },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(iconTint)
        )
    }
}

/**
 * Callers that leave out iconRes get the default device drawable; all styling is decided in the
 * private composable.
 */
@Composable
fun DeviceContainerIcon(
    size: DeviceStatusSize,
    status: DeviceStatus,
    iconRes: Int = DrawableIds.defaultDeviceIcon,
) {
    CustomDeviceContainerIcon(size = size, status = status, iconRes = iconRes)
}
