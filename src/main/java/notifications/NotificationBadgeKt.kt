/*
 * Draws a rounded notification badge in Compose. NotificationBadge turns a size and colour choice
 * into dimensions, ring widths, colours and a flag for showing text, then passes them to one of
 * two private drawers. drawNotification draws a single border around a filled box.
 * drawNotificationOutline is used only for the OUTLINE colour and draws a main-background ring,
 * then an inset coloured ring, then the fill. Both drawers show the text only when the flag is
 * set, and they tag it with a string resource as its content description.
 */
package notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * The fixed size adds the outline on both sides, and the 1dp padding sits outside that size. A
 * LARGE badge is therefore a 32 + 2·3 = 38dp box inside a 40dp footprint. The border belongs to
 * the outer 40dp bounds because it comes before the padding.
 */
@Composable
private fun drawNotification(
    badgeWidth: Dp, badgeHeight: Dp, outlineWidth: Dp, backgroundColor: Color,
    borderColor: Color, color: Color, textSize: TextUnit, dotPresent: Boolean, text: String
) {
    Column(
        modifier = Modifier
            .border(
                width = outlineWidth,
                color = borderColor,
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .padding(1.dp)
            .width(width = badgeWidth + (outlineWidth * 2))
            .height(height = badgeHeight + (outlineWidth * 2))
            .background(
                shape = RoundedCornerShape(AppDimens.cornerRadius),
                color = backgroundColor
            ),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val dotContentDesc = stringResource(StringIds.u1)
        // When the flag is false the Column stays empty and the badge is a plain filled dot. When
        // it is true, the text is centred by both the Column alignments and TextAlign.
        if (dotPresent) {
            Text(
                text = text,
                modifier = Modifier
                    .pendoTag(dotContentDesc)
                    .semantics(mergeDescendants = false) {
                        contentDescription = dotContentDesc
                    },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = color,
                    fontSize = textSize,
                    fontWeight = FontWeight(AppDimens.fontWeightMedium),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * The size is fixed first at the badge size plus three outline widths. A main-background ring of
 * outlineWidth is drawn and then inset by the same amount, before the coloured ring and the fill.
 * LARGE gives 32 + 9 = 41dp outside and 41 − 6 = 35dp inside. MEDIUM gives 21dp outside, 15dp
 * inside and a 1.5dp coloured ring. SMALL has no first ring and is 10dp with a 1dp ring.
 */
@Composable
private fun drawNotificationOutline(
    badgeWidth: Dp, badgeHeight: Dp, outlineWidth: Dp, backgroundColor: Color,
    borderColor: Color, color: Color, textSize: TextUnit, dotPresent: Boolean, text: String,
    secondOutlineWidth: Dp
) {
    val dotContentDesc = stringResource(StringIds.u1)
    Column(
        modifier = Modifier
            .width(width = badgeWidth + (outlineWidth * 3))
            .height(height = badgeHeight + (outlineWidth * 3))
            .border(
                width = outlineWidth,
                color = LocalAppColors.current.backgroundMain,
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .padding(
                all = outlineWidth
            )
            .border(
                width = secondOutlineWidth,
                color = borderColor,
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .background(
                shape = RoundedCornerShape(AppDimens.cornerRadius),
                color = backgroundColor
            ),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (dotPresent) {
            Text(
                text = text,
                modifier = Modifier
                    .pendoTag(dotContentDesc)
                    .semantics(mergeDescendants = false) {
                        contentDescription = dotContentDesc
                    },
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = color,
                    fontSize = textSize,
                    fontWeight = FontWeight(AppDimens.fontWeightMedium),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

/**
 * The defaults give a 32dp LARGE badge in the brand colour with empty text. display only matters
 * for sizes that leave dotPresent unchanged.
 */
@Composable
fun NotificationBadge(
    size: BadgeSize = BadgeSize.LARGE,
    color: BadgeColor = BadgeColor.BRAND,
    display: Boolean = true,
    text: String = ""
) {
    val colorTheme = LocalAppColors.current
    var badgeWidth: Dp = 0.dp
    var badgeHeight: Dp = 0.dp
    // This is the default ring width. SMALL and EXTRA_SMALL set it to 0dp, so their footprint is
    // only the badge size.
    var outlineWidth: Dp = 3.dp
    var backgroundColor: Color = colorTheme.responseSuccess
    var borderColor: Color = colorTheme.backgroundMain
    var textColor: Color = colorTheme.backgroundMain
    var textSize: TextUnit = AppDimens.textSizeSmall
    // It starts equal to outlineWidth, so LARGE keeps a 3dp coloured ring when drawn as OUTLINE.
    var secondOutlineWidth = outlineWidth
    // Compares the app's package name case-insensitively. It only changes the BRAND colour of
    // SMALL and EXTRA_SMALL badges.
    val isApple = LocalContext.current.packageName.equals("com.example.smarthome", true)
    var dotPresent = display
    when (size) {
        BadgeSize.LARGE -> {
            badgeWidth = 32.dp
            badgeHeight = 32.dp
        }

        BadgeSize.MEDIUM -> {
            badgeWidth = 12.dp
            badgeHeight = 12.dp
            textSize = 7.sp
            secondOutlineWidth = 1.5.dp
        }

        BadgeSize.SMALL -> {
            badgeWidth = 10.dp
            badgeHeight = 10.dp
            outlineWidth = 0.dp
            secondOutlineWidth = 1.dp
            // These sizes never show text, whatever display and text are.
            dotPresent = false
        }

        BadgeSize.EXTRA_SMALL -> {
            badgeWidth = 8.dp
            badgeHeight = 8.dp
            outlineWidth = 0.dp
            secondOutlineWidth = 1.dp
            dotPresent = false
        }
        // TINY belongs to the status badges; here it keeps the default size.
        else -> {}
    }
    // Each branch replaces the default background. Only OUTLINE also changes the border and text
    // colours, so the other colours draw their text in the main background colour over the fill.
    when (color) {
        // Small brand badges in this app variant use the dedicated badge colour
        BadgeColor.BRAND -> backgroundColor = if (isApple && (size == BadgeSize.SMALL || size == BadgeSize.EXTRA_SMALL)) {
            colorTheme.badge
        } else {
            colorTheme.brandPrimary
        }

        BadgeColor.GREEN -> backgroundColor = colorTheme.responseSuccess
        BadgeColor.ORANGE -> backgroundColor = colorTheme.responseWarning
        BadgeColor.RED -> backgroundColor = colorTheme.responseError
        BadgeColor.GREY -> backgroundColor = colorTheme.content
        BadgeColor.OUTLINE -> {
            backgroundColor = colorTheme.backgroundMain
            borderColor = colorTheme.content
            textColor = colorTheme.content
        }
    }
    // Only OUTLINE goes to the two-ring drawer. All other colours ignore secondOutlineWidth.
    if (color == BadgeColor.OUTLINE) {
        drawNotificationOutline(
            badgeWidth, badgeHeight, outlineWidth, backgroundColor,
            borderColor, textColor, textSize, dotPresent, text, secondOutlineWidth
        )
    } else {
        drawNotification(
            badgeWidth, badgeHeight, outlineWidth, backgroundColor,
            borderColor, textColor, textSize, dotPresent, text
        )
    }
}
