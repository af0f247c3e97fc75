/*
 * Draws a Wi-Fi status badge: a colored circle with a tinted signal icon centered inside it. The
 * public entry point forwards to a private composable that picks the background color, tint and
 * drawable from the status and the box size from the size. The tint for the BRAND status also
 * depends on whether the running app's package name matches a fixed value.
 */
package app.wifi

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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * Forwards both arguments unchanged to the private implementation.
 */
@Composable
fun WifiNetworkContainer(size: IconSize,status: NetworkStatusIcon){
    CustomWifiNetworkContainer(size,status)
}

// Custom Wi-Fi icon container
@Composable
private fun CustomWifiNetworkContainer(size: IconSize,status: NetworkStatusIcon) {
    val context = LocalContext.current
    // Compared ignoring case; it only affects the BRAND tint.
    val bundle = context.packageName.equals("com.example.smarthome", ignoreCase = true)
    // ERROR reuses the low-signal background, so it differs from VERY_LOW only by its drawable.
    val statusColor = when (status) {
        NetworkStatusIcon.STRONG_SIGNAL -> LocalAppColors.current.strongBackground
        NetworkStatusIcon.WEAK_SIGNAL -> LocalAppColors.current.weakBackground
        NetworkStatusIcon.VERY_LOW -> LocalAppColors.current.lowBackground
        NetworkStatusIcon.OFFLINE -> LocalAppColors.current.offlineBackground
        NetworkStatusIcon.ERROR -> LocalAppColors.current.lowBackground
        NetworkStatusIcon.BRAND -> LocalAppColors.current.brandBackground
    }

    val iconTint = when (status) {
        NetworkStatusIcon.STRONG_SIGNAL -> LocalAppColors.current.strongTint
        NetworkStatusIcon.WEAK_SIGNAL -> LocalAppColors.current.weakTint
        NetworkStatusIcon.VERY_LOW -> LocalAppColors.current.lowTint
        NetworkStatusIcon.OFFLINE -> LocalAppColors.current.offlineTint
        NetworkStatusIcon.ERROR -> LocalAppColors.current.lowTint
        // Only BRAND switches its tint on the package name check.
        NetworkStatusIcon.BRAND ->{
            if (bundle) LocalAppColors.current.brandTintInApp  else  LocalAppColors.current.brandTint
        }
    }

    // The 41dp radius is larger than half of either box (17dp or 24dp), so corners are clamped and
    // the background draws as a circle.
    val backgroundShape = RoundedCornerShape(41.dp)
    // Background is applied before padding so the color fills the whole box while the icon is
    // inset.
    val baseModifier = when (size) {
        IconSize.SMALL -> {
            Modifier
                .width(34.dp)
                .height(34.dp)
                .background(statusColor, backgroundShape)
                .padding(4.dp)
        }
        IconSize.MEDIUM -> {
            Modifier
                .width(48.dp)
                .height(48.dp)
                .background(statusColor, backgroundShape)
                .padding(7.dp)
        }
    }

    // BRAND reuses the strong-signal drawable and differs only in colors.
    val iconRes = when (status) {
        NetworkStatusIcon.STRONG_SIGNAL -> painterResource(DrawableIds.wifiStrong)
        NetworkStatusIcon.WEAK_SIGNAL -> painterResource(DrawableIds.wifiWeak)
        NetworkStatusIcon.VERY_LOW -> painterResource(DrawableIds.wifiLow)
        NetworkStatusIcon.OFFLINE -> painterResource(DrawableIds.wifiOffline)
        NetworkStatusIcon.ERROR -> painterResource(DrawableIds.wifiError)
        NetworkStatusIcon.BRAND -> painterResource(DrawableIds.wifiStrong)
    }
    val deviceIconTag = stringResource(StringIds.deviceIconTag)
    // With one child, spacedBy has no visible spacing and only centers the image.
    Row(
        baseModifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 34dp size is clamped by the parent: SMALL leaves 34 - 2×4 - 2×1 = 24dp, MEDIUM
        // leaves 48 - 2×7 - 2×1 = 32dp, and Fit scales the drawable into that.
        Image(
            painter = iconRes,
            contentDescription = "Device icon",
            modifier = Modifier
                .padding(1.dp)
                .width(34.dp)
                .height(34.dp)
                .pendoTag(deviceIconTag)
                .semantics { testTag = deviceIconTag },
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(iconTint)
        )
    }
}
