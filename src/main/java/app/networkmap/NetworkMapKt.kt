/*
 * Renders a network-map card row in Compose. NetworkMap turns a device status into an icon tint
 * and forwards every other argument to the private CustomNetworkMap, which lays out the card. The
 * row has a leading slot chosen by CardStyle, a weighted label and subtitle column, optional
 * status count badges and an optional connection icon chosen by NetworkMapContent. Taps on the
 * card go to onClick, taps on the chevron go to onLongClick, and taps on the Wi-Fi icon go to
 * WifiIconOnClickAction. Each tag argument is passed to pendoTag and also set as a semantics test
 * tag.
 */
package app.networkmap

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.icon.StatusBadge
import app.icon.StatusSize
import app.icon.StatusType
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.devicecontainer.DeviceStatus
import app.devicecontainer.DeviceStatusSize
import app.devicecontainer.DeviceContainerIcon
import sdk.pendo.io.pendoTag

/**
 * Builds the card as one Row: a leading slot picked by cardStyle, a weighted text column, then
 * optional count badges and a connection icon picked by background. It is private, and NetworkMap
 * calls it with every argument passed by position.
 */
@Composable
private fun CustomNetworkMap(
    label: String,
    subtitle: String,
    showSubtitle: Boolean,
    background: NetworkMapContent,
    errorCount: Int,
    successCount: Int,
    warningCount: Int,
    connectionIcon: Int,
    connectionTint: Color,
    chevronIcon: Int,
    wifiIcon: Int,
    cardStyle: CardStyle,
    deviceIconTint: Color,
    deviceIcon: Int,
    onClick: () -> Unit = DefaultOnClickAction,
    onLongClick: () -> Unit = DefaultOnLongClickAction,
    isActive: Boolean,
    labelTag: String,
    subtitleTag: String,
    chevronTag: String,
    wifiTag: String,
    connectionTag: String
) {
    // The context is read only to compare the running app's package name below.
    val context = LocalContext.current
    // The partner app tints the Wi-Fi icon with its alternate brand color
    val isPartnerApp = context.packageName.equals("com.example.partnerapp", ignoreCase = true)
    val appColors = LocalAppColors.current

    // The rounded shape is used only for the background fill.
    val shape = RoundedCornerShape(AppDimens.cardCornerRadius)

    // BASIC cards get an 8.dp outer shadow; every other style gets 0.dp, which draws no shadow.
    val basicTopMod = if (cardStyle == CardStyle.BASIC) 8.dp else 0.dp

    // Two shadows are stacked, an 8.dp one in shadowColor and a 1.dp one in cardShadowColor, and
    // both are drawn only for BASIC. They come before background and padding, so they are drawn at
    // the card's full size, and the padding only insets the content, not the colored area.
    val cardModifier = Modifier
        .shadow(
            elevation = basicTopMod,
            spotColor = appColors.shadowColor,
            ambientColor = appColors.shadowColor
        )
        .shadow(
            elevation = if (cardStyle == CardStyle.BASIC) 1.dp else 0.dp,
            spotColor = appColors.cardShadowColor,
            ambientColor = appColors.cardShadowColor
        )
        .fillMaxWidth()
        .background(appColors.cardBackground, shape = shape)
        .padding(
            start = AppDimens.horizontalPadding,
            top = AppDimens.verticalPadding,
            end = AppDimens.horizontalPadding,
            bottom = AppDimens.verticalPadding
        )

    // Remembered so the same source survives recomposition; with indication set to null, the card
    // shows no ripple or press highlight when tapped.
    val interactionSource = remember { MutableInteractionSource() }

    // A tap anywhere on the row calls onClick, except on children with their own clickable, such
    // as the chevron and the Wi-Fi icon, which take the tap themselves. onLongClick reaches only
    // the chevron.
    Row(
        modifier = cardModifier
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = { onClick() }
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start)
    ) {
        when (cardStyle) {
            CardStyle.CONSTRAINED -> {
                // An empty Box with no modifier takes no space, so the text column starts at the
                // card's left padding.
                Box(Modifier)
            }
            CardStyle.DEFAULT -> {
                Box(
                    modifier = Modifier.padding(
                        end = AppDimens.verticalPadding
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // This branch always shows the BRAND status and ignores deviceStatus and
                    // deviceIconTint; only deviceIcon comes from the caller.
                    DeviceContainerIcon(
                        size = DeviceStatusSize.SMALL,
                        status = DeviceStatus.BRAND,
                        iconRes = deviceIcon,
                    )
                }
            }
            CardStyle.DYNAMIC, CardStyle.SYSTEM -> {
                // The chevron's click runs the caller's onLongClick, not onClick.
                GetChevronIcon(chevronIcon, onLongClick, chevronTag)
            }
            CardStyle.IMAGE -> {
                GetChevronIcon(chevronIcon, onLongClick, chevronTag)
                // A 44.dp Wi-Fi image whose tint switches to brandTintAlt in the partner app. Its
                // tap always goes to WifiIconOnClickAction, which callers cannot replace, and the
                // tap does not reach the row's onClick.
                Image(
                    painter = painterResource(wifiIcon),
                    contentDescription = "Wifi Icon",
                    modifier = Modifier
                        .padding(end = AppDimens.verticalPadding)
                        .width(44.dp)
                        .height(44.dp)
                        .pendoTag(wifiTag)
                        .semantics { testTag = wifiTag }
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = WifiIconOnClickAction
                        ),
                    colorFilter = ColorFilter.tint(
                        if (isPartnerApp)
                            appColors.brandTintAlt
                        else
                            appColors.brandTint
                    )
                )
            }
            // A 26.dp device image tinted with deviceIconTint, the color NetworkMap derived from
            // deviceStatus; for example, PAUSED gives pausedColor.
            CardStyle.BASIC, CardStyle.DEVICE -> {
                Image(
                    painter = painterResource(deviceIcon),
                    contentDescription = "Device icon",
                    modifier = Modifier
                        .padding(end = AppDimens.verticalPadding)
                        .width(26.dp)
                        .height(26.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(deviceIconTint)
                )
            }
        }

        // weight(1f) gives the text column all the width left after the leading slot and the
        // trailing items, which pushes the badges and the connection icon to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start
        ) {
            // The label turns accentColor when isActive and is secondaryColor otherwise.
            Text(
                text = label,
                style = TextStyle(
                    color = if (isActive) appColors.accentColor else appColors.secondaryColor,
                    fontSize = AppDimens.labelFontSize,
                    fontWeight = FontWeight(AppDimens.fontWeight),
                    fontFamily = AppDimens.fontFamily
                ),
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .pendoTag(labelTag)
                    .semantics { testTag = labelTag }
            )
            // The subtitle is drawn only when showSubtitle is true; an empty subtitle with
            // showSubtitle true still adds an empty Text.
            if (showSubtitle) {
                Text(
                    text = subtitle,
                    style = TextStyle(
                        color = if (isActive) appColors.accentColor else appColors.mutedColor,
                        fontSize = AppDimens.subtitleFontSize,
                        fontWeight = FontWeight(AppDimens.fontWeight),
                        fontFamily = AppDimens.fontFamily
                    ),
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .pendoTag(subtitleTag)
                        .semantics { testTag = subtitleTag }
                )
            }
        }

        // Badges appear only for COUNT and BOTH. Each count is drawn only when above zero, always
        // in the order error, warning, success. With errorCount 0, warningCount 3 and successCount
        // 1, the row shows two badges, "3" then "1". Zero or negative counts add nothing.
        if (background == NetworkMapContent.COUNT || background == NetworkMapContent.BOTH) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.verticalPadding, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (errorCount > 0) {
                    StatusBadge(
                        StatusType.ERROR, StatusSize.TINY, false, count = errorCount.toString(),
                    )
                }
                if (warningCount > 0) {
                    StatusBadge(
                        StatusType.WARNING, StatusSize.TINY, false, count = warningCount.toString(),
                    )
                }
                if (successCount > 0) {
                    StatusBadge(
                        StatusType.SUCCESS, StatusSize.TINY, false, count = successCount.toString(),
                    )
                }
            }
        }

        // The connection icon appears only for CONNECTION and BOTH, after the badges when both are
        // shown; NONE shows neither.
        if (background == NetworkMapContent.CONNECTION || background == NetworkMapContent.BOTH) {
            Icon(
                painter = painterResource(connectionIcon),
                contentDescription = "Connection Type",
                modifier = Modifier
                    .padding(start = AppDimens.connectionIconStart)
                    .width(20.dp)
                    .height(20.dp)
                    .pendoTag(connectionTag)
                    .semantics { testTag = connectionTag },
                tint = connectionTint
            )
        }
    }
}

/**
 * Draws an 18.dp chevron tinted mutedColor that runs onClick when tapped. Unlike the card and the
 * Wi-Fi icon, it keeps the default clickable indication, so it shows press feedback.
 */
@Composable
private fun GetChevronIcon(
    @DrawableRes chevronIcon: Int,
    onClick: () -> Unit = ChevronOnClickAction,
    chevronTag: String
) {
    val appColors = LocalAppColors.current
    Image(
        painter = painterResource(chevronIcon),
        contentDescription = "Chevron",
        modifier = Modifier
            .padding(end = AppDimens.verticalPadding)
            .width(18.dp)
            .height(18.dp)
            .pendoTag(chevronTag)
            .semantics { testTag = chevronTag }
            .clickable(
                onClick = { onClick() }
            ),
        colorFilter = ColorFilter.tint(appColors.mutedColor)
    )
}

/**
 * Public entry point: it picks the device icon tint from deviceStatus and forwards everything else
 * unchanged to CustomNetworkMap. The defaults for connectionTint and the tags are read from the
 * theme and from string resources at composition time, so they follow the current theme and
 * configuration.
 */
@Composable
fun NetworkMap(
    label: String,
    subtitle: String = "",
    showSubtitle: Boolean,
    background: NetworkMapContent = NetworkMapContent.NONE,
    errorCount: Int = 0,
    successCount: Int = 0,
    warningCount: Int = 0,
    @DrawableRes connectionIcon: Int = DrawableIds.connectionType,
    connectionTint: Color = LocalAppColors.current.connectionColor,
    @DrawableRes chevronIcon: Int = DrawableIds.chevron,
    @DrawableRes wifiIcon: Int = DrawableIds.wifi,
    cardStyle: CardStyle = CardStyle.BASIC,
    deviceStatus: DeviceStatus = DeviceStatus.ONLINE,
    @DrawableRes deviceIcon: Int = DrawableIds.device,
    isActive: Boolean = false,
    onClick: () -> Unit = DefaultNetworkMapOnClickAction,
    onLongClick: () -> Unit = DefaultNetworkMapOnLongClickAction,
    labelTag: String = stringResource(id = StringIds.labelTag),
    subtitleTag: String = stringResource(id = StringIds.subtitleTag),
    chevronTag: String = stringResource(id = StringIds.chevronTag),
    wifiTag: String = stringResource(id = StringIds.wifiTag),
    connectionTag: String = stringResource(id = StringIds.connectionTag)

) {
    val appColors = LocalAppColors.current
    // Maps each DeviceStatus to a theme color; for example, OFFLINE uses accentColor. The tint
    // matters only for BASIC and DEVICE cards.
    val deviceIconTint = when (deviceStatus) {
        DeviceStatus.ONLINE -> appColors.onlineColor
        DeviceStatus.PAUSED -> appColors.pausedColor
        DeviceStatus.OFFLINE -> appColors.accentColor
        DeviceStatus.ERROR -> appColors.errorColor
        DeviceStatus.BRAND -> appColors.brandTint
    }
    // Arguments are passed by position, so their order must match CustomNetworkMap's parameter
    // list exactly. Several neighbors share a type (the Strings, the Ints, the two lambdas), so a
    // reordering would still compile and silently swap them.
    CustomNetworkMap(
        label, subtitle, showSubtitle, background, errorCount, successCount, warningCount,
        connectionIcon, connectionTint, chevronIcon, wifiIcon, cardStyle, deviceIconTint, deviceIcon,
        onClick, onLongClick, isActive, labelTag, subtitleTag, chevronTag, wifiTag, connectionTag
    )
}
