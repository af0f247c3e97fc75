/*
 * Draws a full-width, rounded, tappable text button whose background, border, text colour and
 * underline depend on the BadgeVariant and on whether the running package matches a fixed partner
 * package name. SplashButton fills in string-resource defaults for the label and tags and passes
 * everything to CustomSplashButton. CustomSplashButton picks colours through four small lookup
 * functions: theme-based ones for other apps and fixed black or white ones for the partner
 * package. Each tag string goes to both pendoTag and the semantics test tag, on the row and on the
 * text.
 */
package app.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.res.dimens.FontIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.AppColors as ThemeColors2
import sdk.pendo.io.pendoTag

/**
 * The defaults call stringResource, so they resolve inside the caller's composition. hierarchy has
 * no default and must always be passed.
 */
@Composable
fun SplashButton(
    text: String = stringResource(StringIds.splashButtonLabel),
    hierarchy: BadgeVariant,
    onClick: () -> Unit = {},
    tag: String = stringResource(StringIds.splashButtonTag),
    textTag: String = stringResource(StringIds.splashButtonTextTag),
) {
    CustomSplashButton(text, hierarchy, onClick, tag, textTag)
}

@Composable
private fun CustomSplashButton(
    text: String,
    hierarchy: BadgeVariant,
    onClick: () -> Unit,
    tag: String = "",
    textTag: String = "",
) {
    // The partner app uses fixed colors instead of the theme's
    val isPartnerApp = LocalContext.current.packageName.equals(
        "com.example.partnerapp",
        ignoreCase = true
    )
    // The theme colours are still needed on the partner path, which takes its secondary border
    // colour from here.
    val colors = LocalAppColors.current

    // For example, PRIMARY in another app gets colors.primaryButton, while PRIMARY in the partner
    // app gets black.
    val splashBg = if (isPartnerApp) getOnContainerColor(hierarchy) else getContainerColor(colors, hierarchy)

    // Only SECONDARY is outlined. Other variants get an Unspecified colour at 0dp width, so no
    // border is drawn.
    val borderColor = when (hierarchy) {
        BadgeVariant.SECONDARY -> if (isPartnerApp) colors.secondaryBorder else colors.primaryButton
        else -> Color.Unspecified
    }
    val borderWidth = if (hierarchy == BadgeVariant.SECONDARY) 1.dp else 0.dp
    val cornerRadius = RoundedCornerShape(8.dp)

    val splashContentColor = if (isPartnerApp) getInverseContentColor(hierarchy) else getContentColor(colors, hierarchy)

    // Remembered so the same interaction source survives recomposition. Passing a null indication
    // means a press shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Background and border come before padding, so they span the full width. The clickable comes
    // after the 5dp horizontal padding, so it covers only the inner area.
    Row(
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .background(splashBg, shape = cornerRadius)
            .border(borderWidth, borderColor, shape = cornerRadius)
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 5.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick.invoke() }
            .pendoTag(tag)
            .semantics { testTag = tag }
    ) {
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp

        // The row centres the spacer and text together, so the label sits 8dp to the right of true
        // centre.
        Spacer(modifier = Modifier.width(8.dp))
        // Long labels wrap to at most two lines and are then ellipsized. Only the partner app's
        // TEXT variant is underlined.
        Text(
            text = text,
            modifier = Modifier
                .pendoTag(textTag)
                .semantics { testTag = textTag },
            style = TextStyle(
                color = splashContentColor,
                fontSize = AppDimens.buttonTextSize,
                fontWeight = FontWeight(AppDimens.buttonFontWeight),
                fontFamily = FontFamily(
                    Font(FontIds.buttonFont)
                ),
                textDecoration = if (isPartnerApp && hierarchy == BadgeVariant.TEXT)
                    TextDecoration.Underline else TextDecoration.None
            ), textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

/**
 * Only PRIMARY gets a filled theme background. SECONDARY and TEXT stay transparent.
 */
private fun getContainerColor(colors: ThemeColors2, hierarchy: BadgeVariant): Color = when (hierarchy) {
    BadgeVariant.PRIMARY -> colors.primaryButton
    else -> Color.Transparent
}

/**
 * These pair with getInverseContentColor: PRIMARY is white on black, SECONDARY is black on white,
 * and TEXT is black on transparent.
 */
private fun getOnContainerColor(hierarchy: BadgeVariant): Color = when (hierarchy) {
    BadgeVariant.PRIMARY -> Color.Black
    BadgeVariant.SECONDARY -> Color.White
    else -> Color.Transparent
}

/**
 * Every non-PRIMARY variant shares colors.buttonText.
 */
private fun getContentColor(colors: ThemeColors2, hierarchy: BadgeVariant): Color = when (hierarchy) {
    BadgeVariant.PRIMARY -> colors.onPrimaryButton
    else -> colors.buttonText
}

private fun getInverseContentColor(hierarchy: BadgeVariant): Color = when (hierarchy) {
    BadgeVariant.PRIMARY -> Color.White
    else -> Color.Black
}
