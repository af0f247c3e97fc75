/*
 * Draws a device icon inside a rounded square whose colors follow the device status. The public
 * composable passes its arguments to a private one, which reads the theme's app colors, then picks
 * the background and tint by status, the box size by size, and the drawable by device type. It
 * centers the tinted image in a Row and labels it with a localized string through pendoTag and
 * semantics.
 */
package app.devices.icons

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
fun SystemContainerIcon(size: Size, status: Status, type: DeviceType) {
    // Arguments pass through unchanged, so all rendering rules live in CustomSystemContainerIcon.
    CustomSystemContainerIcon(size, status, type)
}

@Composable
private fun CustomSystemContainerIcon(
    size: Size,
    status: Status,
    type: DeviceType
) {
    val colors = LocalAppColors.current
    // Both color lookups list every Status with no else branch, so a new Status value needs a case
    // in each one.
    val bgColor = when (status) {
        Status.ONLINE -> colors.onlineBackground
        Status.PAUSED -> colors.pausedBackground
        Status.OFFLINE -> colors.offlineBackground
        Status.ERROR -> colors.errorBackground
        Status.BRAND -> colors.brandBackground
    }
    val iconColor = when (status) {
        Status.ONLINE -> colors.onlineIcon
        Status.PAUSED -> colors.pausedIcon
        Status.OFFLINE -> colors.offlineIcon
        Status.ERROR -> colors.errorIcon
        Status.BRAND -> colors.brandIcon
    }

    // Background comes before padding, so the color fills the whole square. The padding then
    // shrinks the content area: SMALL gives 34 - 2*4 = 26dp, and MEDIUM gives 48 - 2*7 = 34dp.
    val modifiers = when (size) {
        Size.SMALL ->
            Modifier
                .width(34.dp)
                .height(34.dp)
                .background(bgColor, shape = RoundedCornerShape(8.dp))
                .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 4.dp)

        Size.MEDIUM ->
            Modifier
                .width(48.dp)
                .height(48.dp)
                .background(bgColor, shape = RoundedCornerShape(12.dp))
                .padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 7.dp)
    }

    // Only ERROR selects the error drawable. ONLINE, PAUSED, OFFLINE and BRAND share the plain
    // drawable and differ only by colors.
    val painter = when (type) {
        DeviceType.RG -> {
            when (status) {
                Status.ERROR -> painterResource(DrawableIds.ic_rg_error)
                else -> painterResource(DrawableIds.ic_rg)
            }
        }

        DeviceType.MESH -> {
            when (status) {
                Status.ERROR -> painterResource(DrawableIds.ic_mesh_error)
                else -> painterResource(DrawableIds.ic_mesh)
            }
        }
    }
    val icon = painter
    val description = stringResource(StringIds.system_container_icon_tag)

    Row(
        modifier = modifiers,
        horizontalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // ColorFilter.tint paints the drawable in iconColor, so its status color comes from the
        // theme and not from the drawable.
        Image(
            painter = icon,
            contentDescription = "Device icon",
            modifier = Modifier
                .padding(1.dp)
                .width(26.dp)
                .height(26.dp)
                .pendoTag(description)
                .semantics {
                    // The localized string from the resource above serves as both the pendoTag
                    // label and this semantics description.
                    contentDescription = description
                },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(iconColor)
        )
    }
}
