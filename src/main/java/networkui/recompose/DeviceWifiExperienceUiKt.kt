/*
 * Renders one device row for Wi-Fi experience. It turns the device's numeric signal text into a
 * localized strength label, then derives the caption tint and the status badge from that label.
 * getWifiSignalStrength does the classifying, and getColorFromText and getStatusFromText map the
 * label back by comparing it with the same string resources, so all three must share those
 * resources. getWifiImage picks the right-hand icon from the interface type and the pause state.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import app.network.ui.DeviceExperience
import app.res.dimens.DrawableIds
import resources.Strings
import app.utils.SignalIconProvider
import app.theme.LocalAppColors

/**
 * Primary rows show the primary caption instead of a signal label, and their device badge is
 * always OFFLINE.
 */
@Composable
fun DeviceWifiExperienceUi(

    item: DeviceExperience,
    isPrimary: Boolean = false,
    action: () -> Unit = NoOpActionDefault

) {
    // toIntOrNull accepts only whole-number text, so "-60" parses to -60, while "-60.5", "abc" or
    // a null strength give null.
    val signalLevel = item.wifiStrength?.toIntOrNull()

    // A null level becomes "-", which matches no signal label, so the row gets the unknown tint
    // and OFFLINE status.
    val signalStrength = (if (signalLevel != null) getWifiSignalStrength(signalLevel) else "-")

    // The row-level action is skipped for primary rows, but rIconClick inside listData always
    // forwards to action.
    ListWithPadding(

        leadingType = ItemLeadingType.ICON,

        listData = ListData(

            caption = if (!isPrimary) signalStrength else stringResource(Strings.primaryCaption),

            label = item.name,

            captionTextTint = if (!isPrimary)

                getColorFromText(signalStrength)
            else getColorFromText(
                stringResource(Strings.primaryCaption)
            ),

            rightIcon = getWifiImage(isActive = (!item.isPaused), ifType = (item.ifType ?: ""), true),

            rightIconColor = if (item.isPaused)

                LocalAppColors.current.pausedTint else

                LocalAppColors.current.iconTint,

            leftContainer = {

                DeviceContainerIcon(

                    size = DeviceStatusSize.MEDIUM,

                    status = if (!isPrimary) getStatusFromText(signalStrength) else DeviceStatus.OFFLINE,

                    iconRes = SignalIconProvider.iconFor(item.type),
                )
            },

            rIconClick = { action() },
        ),

        onClick = { if (!isPrimary) action() },

        contentType = ContentType2.ICON_CONTAINER,

        captionMode = CaptionMode.TRUE
    )
}

private val networks = listOf(

    DeviceExperience(wifiStrength = "7", isPaused = true, insightsCount = 1, name = "Network 2", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 2, name = "Network 1", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 4, name = "Network 1", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 2, name = "Network 1", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 2, name = "Network 1", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 2, name = "Network 1", ifType = "", signalScore = 100, healthScore = 99, rssi = -9, isOnline = true),

    DeviceExperience(wifiStrength = "7", isPaused = false, insightsCount = 2, name = "Network 1", ifType = "", signalScore = 10, healthScore = 99, rssi = -19, isOnline = true),
)

/**
 * Strong and good labels share one colour. Any other text, including "-", falls to the unknown
 * colour.
 */
@Composable
fun getColorFromText(

    signalText: String

): Color {

    // Matching is exact equality against the current locale's strings, so the caption only matches
    // when it was produced by getWifiSignalStrength.
    return if (signalText == stringResource(Strings.strongSignal))

        LocalAppColors.current.signalGoodColor else
        if (signalText == stringResource(Strings.goodSignal))

            LocalAppColors.current.signalGoodColor else
            if (signalText == stringResource(Strings.weakSignal))

                LocalAppColors.current.signalWeakColor else

                LocalAppColors.current.signalUnknownColor
}

/**
 * Maps the label to a badge status: strong or good to ONLINE, weak to PAUSED, anything else to
 * OFFLINE.
 */
@Composable
fun getStatusFromText(

    signalText: String

): DeviceStatus {

    return if (signalText == stringResource(Strings.strongSignal))

        DeviceStatus.ONLINE else

        if (signalText == stringResource(Strings.goodSignal))

            DeviceStatus.ONLINE else

            if (signalText == stringResource(Strings.weakSignal))

                DeviceStatus.PAUSED else
                DeviceStatus.OFFLINE
}

/**
 * Thresholds include their lower bound: -55 or higher is strong, -67 through -56 is good, and
 * below -67 is weak. For example, -55 gives strong, -67 gives good and -68 gives weak.
 */
@Composable
fun getWifiSignalStrength(

    signalLevel: Int

): String {

    val LOW_WEAK_SIGNAL_VALUE = -67

    val GOOD_SIGNAL_VALUE = -55

    return if (signalLevel >= GOOD_SIGNAL_VALUE) {

        stringResource(Strings.strongSignal) //Strong
    } else if (signalLevel in LOW_WEAK_SIGNAL_VALUE..<GOOD_SIGNAL_VALUE) {

        stringResource(Strings.goodSignal) //Good
    } else {

        stringResource(Strings.weakSignal) //Weak
    }
}

/**
 * An ifType containing "eth" anywhere, case-sensitively, gets the ethernet icon when active. Every
 * inactive connection shares one icon whatever its type, and a null ifType passed as "" gets the
 * Wi-Fi icon.
 */
@Composable
fun getWifiImage(

    isActive: Boolean,

    ifType: String,

    isEnabled: Boolean

): Int {

    return if (ifType.contains("eth")) {

        if (isActive) DrawableIds.ethernetActive else DrawableIds.connectionInactive
    } else {

        if (isActive) DrawableIds.wifiActive else DrawableIds.connectionInactive
    }
}
