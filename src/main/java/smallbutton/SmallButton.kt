/*
 * Draws a small clickable Compose button whose size, colors, border and children follow three
 * inputs: an Endpoints value for icon placement, a CardBackground value for the color scheme and
 * an AlertsListResponse value for state. SmallButton turns state and icon placement into fixed dp
 * sizes and paddings, then passes everything to CustomSmallButton. CustomSmallButton reads the
 * theme colors and the app's package name from composition locals. It asks contentColor for the
 * background and containerColor for the tint of icons and label. By state it draws a spinner,
 * nothing, or icons and a label, and the button, its label and its icons each carry one string as
 * both pendoTag and test tag.
 */
package smallbutton

import androidx.compose.ui.semantics.testTag
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.FontIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.AppColors as ThemeColors2
import app.ui.component.ButtonVariant as CardBackground
import app.ui.component.ComponentState as AlertsListResponse
import app.ui.component.IconPlacement as Endpoints
import sdk.pendo.io.pendoTag

/**
 * Composable function for creating a small button.
 *
 * @param trailingIcon Drawable resource ID for the icon on the trailing edge of the button.
 * @param leadingIcon Drawable resource ID for the icon on the leading edge of the button.
 * @param label Text shown on the button.
 * @param hasIcon Sets the position of the icon relative to the label.
 * @param hierarchy Determines the colors of the button.
 * @param state Sets the state of the button.
 * @param onClick Called when the button is clicked.
 * @param tag Pendo tag for the button.
 * @param labelTag Pendo tag for the button label.
 * @param leadingDescription Pendo tag for the leading icon.
 * @param trailingDescription Pendo tag for the trailing icon.
 */
@Composable
fun SmallButton(
    trailingIcon: Int = DrawableIds.defaultTrailingIcon,
    leadingIcon: Int = DrawableIds.defaultLeadingIcon,
    label: String = stringResource(StringIds.smallButtonLabel),
    hasIcon: Endpoints,
    hierarchy: CardBackground,
    state: AlertsListResponse,
    onClick: () -> Unit = {},
    tag: String = stringResource(StringIds.smallButtonTag),
    labelTag: String = stringResource(StringIds.smallButtonLabelTag),
    leadingDescription: String = stringResource(StringIds.smallButtonLeadingIconTag),
    trailingDescription: String = stringResource(StringIds.smallButtonTrailingIconTag)
) {
    // Reusable component styling based on AlertsListResponse.
    val buttonHeight = if (state == AlertsListResponse.LOADING
        || hasIcon == Endpoints.ICON_ONLY) 32.dp else 34.dp
    // LOADING is checked before icon placement, so a loading button is 42.dp wide for any
    // Endpoints value. Otherwise ICON_ONLY gives 32.dp, LEADING or TRAILING 104.dp, and any other
    // value 88.dp. In CustomSmallButton this width is read only by the SKELETON state, as its
    // minimum width.
    val buttonWidth = when (state) {
        AlertsListResponse.LOADING -> 42.dp
        else -> when (hasIcon) {
            Endpoints.ICON_ONLY -> 32.dp
            Endpoints.LEADING, Endpoints.TRAILING -> 104.dp
            else -> 88.dp
        }
    }
    // Branch order settles overlaps: a loading ICON_ONLY button gets 11.dp, not 8.dp.
    val paddingHorizontal = when {
        state == AlertsListResponse.LOADING -> 11.dp
        hasIcon == Endpoints.ICON_ONLY -> 8.dp
        else -> 16.dp
    }
    // Worked example: a loading button gets 32.dp height, 42.dp width and 11.dp by 6.dp padding,
    // while an enabled LEADING button gets 34.dp, 104.dp and 16.dp by 8.dp.
    val paddingVertical = if (state == AlertsListResponse.LOADING)
        6.dp else 8.dp

    // All four tag strings are passed here, so the empty-string defaults of CustomSmallButton do
    // not apply on this path.
    CustomSmallButton(
        hasIcon = hasIcon,
        hierarchy = hierarchy,
        state = state,
        onClick = onClick,
        label = label,
        paddingHorizontal = paddingHorizontal,
        paddingVertical = paddingVertical,
        buttonHeight = buttonHeight,
        buttonWidth = buttonWidth,
        trailingIcon = trailingIcon,
        leadingIcon = leadingIcon,
        tag = tag,
        labelTag = labelTag,
        leadingDescription = leadingDescription,
        trailingDescription = trailingDescription
    )
}

/**
 * Lays out the button from the precomputed sizes: an outer Row carries background, border, click
 * handling and tags, and an inner padded Row holds the state-dependent children.
 */
@Composable
private fun CustomSmallButton(
    trailingIcon: Int,
    leadingIcon: Int,
    label: String,
    hasIcon: Endpoints,
    hierarchy: CardBackground,
    state: AlertsListResponse,
    buttonWidth: Dp,
    buttonHeight: Dp,
    onClick: () -> Unit,
    paddingHorizontal: Dp,
    paddingVertical: Dp,
    tag: String = "",
    labelTag: String = "",
    leadingDescription: String = "",
    trailingDescription: String = ""
) {
    // Case-insensitive match of the running app's package name against one fixed name. When true,
    // brand colors replace the default accent and primary colors throughout, and TEXT labels may
    // be underlined.
    val isPartnerPackage = LocalContext.current.packageName
        .equals("com.example.smarthome", ignoreCase=true)
    // Colors come from the LocalAppColors composition local, so the button follows whatever theme
    // the caller provides.
    val themeColor = LocalAppColors.current
    // Styling for background in each state.
    val backgroundColor = contentColor(
        themeColor,
        hierarchy,
        state,
        isPartnerPackage,
    )
    // A DESTRUCTIVE button gets a 2.dp border only while FOCUSED, and a TERTIARY one always gets
    // 1.dp. Every other hierarchy gets 0.dp, and borderColor below follows the same split, so
    // width and color stay paired.
    val borderSize =  when {
        hierarchy == CardBackground.DESTRUCTIVE -> if (state ==
            AlertsListResponse.FOCUSED) 2.dp else 0.dp
        hierarchy == CardBackground.TERTIARY -> 1.dp
        else -> 0.dp
    }
    val borderColor = when {
        hierarchy == CardBackground.DESTRUCTIVE ->
            if (state == AlertsListResponse.FOCUSED)
                themeColor.destructiveBorder else Color.Unspecified
        // The TERTIARY outline uses the same brand or default accent that containerColor gives its
        // label and icons.
        hierarchy == CardBackground.TERTIARY ->
            if (isPartnerPackage) themeColor.brandAccent else themeColor.accent
        else -> Color.Unspecified
    }
    // Background and border share a 6.dp rounded shape. Clicks are ignored in DISABLED, LOADING
    // and SKELETON. With indication set to null, a press draws no visual feedback, so any hover or
    // pressed look comes only from the state passed in.
    Row(
        modifier = Modifier
            .background(
                color = backgroundColor,
                shape = (RoundedCornerShape(6.dp))
            )
            .border(
                width = borderSize,
                color = borderColor,
                shape = (RoundedCornerShape(6.dp))
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = state != AlertsListResponse.DISABLED &&
                        state != AlertsListResponse.LOADING &&
                        state != AlertsListResponse.SKELETON,
                onClick = { onClick() }
            )
            .pendoTag(tag)
            .semantics {
                // The test tag reuses the Pendo tag string, so UI tests and analytics find the
                // button under the same name.
                testTag = tag
            },
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Apply the appropriate styling based on the AlertsListResponse state,
        // positions of the icon and label, and the minimum width.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = paddingHorizontal,
                    vertical = paddingVertical
                )
                .widthIn(
                    // Skeleton uses the given width; an enabled button without label
                    // and icon gets a fixed minimum width.
                    min = when {
                        // Padding is applied before widthIn, so this minimum is for the content
                        // only. A SKELETON button has no children, so this minimum plus padding is
                        // its whole width. For example, skeleton with LEADING gives 104.dp + 2 ×
                        // 16.dp = 136.dp.
                        state == AlertsListResponse.SKELETON ->
                            buttonWidth
                        label.isEmpty() &&
                                state == AlertsListResponse.ENABLED &&
                                hasIcon == Endpoints.NONE -> {
                            // Worked example: an enabled NONE button with an empty label is at
                            // least 88.dp + 2 × 16.dp = 120.dp wide.
                            88.dp
                        }
                        else -> {
                            // The heightIn that follows also measures inside the padding. Half of
                            // 34.dp is 17.dp, plus 2 × 8.dp gives at least 33.dp tall. A loading
                            // button gets 16.dp plus 2 × 6.dp, which is 28.dp.
                            0.dp // Minimum width doesn't enforce to a fixed width.
                        }
                    }
                )
                .heightIn(min = buttonHeight / 2),
            horizontalArrangement = Arrangement.spacedBy(
                0.dp,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            when (state) {

                AlertsListResponse.LOADING -> {
                    // The spinner turns from 0 to 270 degrees in 1000 ms with FastOutSlowInEasing.
                    // RepeatMode.Restart sends it back to 0 at the start of each cycle.
                    val infiniteTransition = rememberInfiniteTransition(label = "")
                    val rotation by infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = 270f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
                            repeatMode = RepeatMode.Restart
                        ),
                        label = ""
                    )
                    // The spinner is 20.dp plus 1.dp padding and is tinted with the brand or
                    // default accent, not with containerColor.
                    Image(
                        painter = painterResource(id = DrawableIds.loadingSpinner),
                        contentDescription = "image description",
                        modifier = Modifier
                            .padding(1.dp)
                            .height(20.dp)
                            .width(20.dp)
                            .rotate(rotation),
                        colorFilter = ColorFilter.tint(
                            if (isPartnerPackage)
                                themeColor.brandAccent else themeColor.accent
                        )
                    )
                }

                // Skeleton doesn't need to display children leading icon, label,
                //  or trailing icon.
                AlertsListResponse.SKELETON -> {
                    // Do nothing.
                }

                else -> {
                    // Marks only the presence of the Leading icon.
                    if (hasIcon == Endpoints.LEADING) {
                        // Drawn only for LEADING and followed by an 8.dp gap. It shares
                        // containerColor with the label, so icon and text change color together
                        // with state.
                        Image(
                            painter = painterResource(id = leadingIcon),
                            contentDescription = "image description",
                            modifier = Modifier
                                .padding(1.dp)
                                .height(16.dp)
                                .width(16.dp)
                                .pendoTag(leadingDescription)
                                .semantics {
                                    testTag = leadingDescription
                                },
                            colorFilter = ColorFilter.tint(
                                containerColor(
                                    themeColor,
                                    hierarchy,
                                    state,
                                    isPartnerPackage
                                ),
                            )
                        )

                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    // The label is shown for every placement except ICON_ONLY, including NONE,
                    // even when the label is empty.
                    if (hasIcon != Endpoints.ICON_ONLY) {
                        Text(
                            modifier = Modifier
                                .pendoTag(labelTag)
                                .semantics {
                                    testTag = labelTag
                                },
                            text = label,
                            style = TextStyle(
                                color = containerColor(
                                    themeColor,
                                    hierarchy,
                                    state,
                                    isPartnerPackage),
                                fontSize =
                                    AppDimens.buttonFontSize,
                                fontWeight = FontWeight(
                                    AppDimens.buttonFontWeight
                                ),
                                fontFamily = FontFamily(Font(FontIds.buttonLabelFont)),
                                textDecoration =
                                if (isPartnerPackage
                                    && hierarchy == CardBackground.TEXT &&
                                    (state == AlertsListResponse.FOCUSED ||
                                            state == AlertsListResponse.ENABLED)
                                ) {
                                    // The underline applies only when the partner package is
                                    // running, hierarchy is TEXT and state is FOCUSED or ENABLED.
                                    // Hover, pressed and other states show plain text.
                                    TextDecoration.Underline
                                }
                                else TextDecoration.None
                            ),
                            textAlign = TextAlign.Center,
                        )
                    }

                    // ICON_ONLY draws the trailingIcon resource, not leadingIcon, so an icon-only
                    // button takes its image from trailingIcon.
                    if (hasIcon == Endpoints.TRAILING || hasIcon == Endpoints.ICON_ONLY) {
                        // If there is trailing icon and a label,
                        // add a fixed space between them.
                        // Otherwise, do nothing.
                        if (hasIcon != Endpoints.ICON_ONLY) {
                            // The gap here is 4.dp, half the 8.dp used after a leading icon.
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        Image(
                            painter = painterResource(id = trailingIcon),
                            contentDescription = "image description",
                            modifier = Modifier
                                .padding(1.dp)
                                .height(16.dp)
                                .width(16.dp)
                                .pendoTag(trailingDescription)
                                .semantics {
                                    testTag = trailingDescription
                                },
                            colorFilter = ColorFilter.tint(
                                containerColor(
                                    themeColor,
                                    hierarchy,
                                    state,
                                    isPartnerPackage
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Provides the background color based on the AlertsListResponse and CardBackground.
 */
private fun contentColor(
    colors: ThemeColors2,
    cardBackground: CardBackground,
    alertsListResponse: AlertsListResponse,
    isPartnerPackage: Boolean
): Color {
    // DISABLED and SKELETON are checked first, so they override every hierarchy, DESTRUCTIVE
    // included.
    return when {
        alertsListResponse == AlertsListResponse.DISABLED -> colors.disabledBackground
        alertsListResponse == AlertsListResponse.SKELETON -> colors.skeletonBackground
        else -> when (cardBackground) {
            CardBackground.PRIMARY ->
                when (alertsListResponse) {
                    // A loading PRIMARY button takes the secondary background. With the partner
                    // package, every other PRIMARY state maps to brandPrimaryBackground, so hover
                    // and press share the enabled color.
                    AlertsListResponse.LOADING -> colors.secondaryBackground
                    AlertsListResponse.HOVER -> if (isPartnerPackage)
                        colors.brandPrimaryBackground else colors.accent
                    AlertsListResponse.PRESSED -> if (isPartnerPackage)
                        colors.brandPrimaryBackground else colors.primaryPressedBackground
                    else -> if (isPartnerPackage) colors.brandPrimaryBackground else colors.primaryBackground
                }
            // SECONDARY ignores isPartnerPackage, and LOADING, FOCUSED and ENABLED all fall to
            // secondaryBackground.
            CardBackground.SECONDARY ->
                when (alertsListResponse) {
                    AlertsListResponse.HOVER -> colors.secondaryHoverBackground
                    AlertsListResponse.PRESSED -> colors.secondaryPressedBackground
                    else -> colors.secondaryBackground
                }
            // TERTIARY and TEXT return Color.Unspecified for ENABLED and any unlisted state. They
            // get a fill only on HOVER, which uses secondaryBackground, and on PRESSED, which uses
            // secondaryHoverBackground.
            CardBackground.TERTIARY, CardBackground.TEXT ->
                when (alertsListResponse) {
                    AlertsListResponse.ENABLED -> Color.Unspecified
                    AlertsListResponse.HOVER -> colors.secondaryBackground
                    AlertsListResponse.PRESSED -> colors.secondaryHoverBackground
                    else -> Color.Unspecified
                }
            // DESTRUCTIVE keeps one background in every state that reaches here. Its focus cue is
            // the 2.dp border set in CustomSmallButton.
            CardBackground.DESTRUCTIVE -> colors.destructiveBackground
            else -> colors.defaultBackground
        }
    }
}

/**
 * Provides the icon and label color based on the AlertsListResponse and CardBackground.
 */
private fun containerColor(
    themeColors: ThemeColors2,
    cardBackground: CardBackground,
    alertsListResponse: AlertsListResponse,
    isPartnerPackage: Boolean
): Color {
    return when {
        // The same precedence as contentColor applies: DISABLED takes disabledContent for any
        // hierarchy.
        alertsListResponse == AlertsListResponse.DISABLED -> themeColors.disabledContent
        alertsListResponse == AlertsListResponse.SKELETON -> Color.Unspecified
        else -> when (cardBackground) {
            // Except for DESTRUCTIVE, the tint depends only on hierarchy and isPartnerPackage, so
            // the label and icons keep one color across enabled, focused, hover and pressed.
            CardBackground.PRIMARY ->
                if (isPartnerPackage) themeColors.brandPrimaryContent
                else themeColors.primaryContent
            // SECONDARY and TERTIARY map to identical tints, and they differ only in background
            // and border.
            CardBackground.SECONDARY ->
                if (isPartnerPackage) themeColors.brandAccent
                else themeColors.accent
            CardBackground.TERTIARY ->
                if (isPartnerPackage) themeColors.brandAccent
                else themeColors.accent
            // TEXT has its own brand text color for the partner package but falls back to the
            // plain accent otherwise.
            CardBackground.TEXT -> if (isPartnerPackage) themeColors.brandTextContent
                else themeColors.accent
            CardBackground.DESTRUCTIVE ->
                when (alertsListResponse) {
                    // HOVER and PRESSED share destructivePressedContent, and every other state
                    // reaching this branch uses destructiveContent.
                    AlertsListResponse.HOVER -> themeColors.destructivePressedContent
                    AlertsListResponse.PRESSED -> themeColors.destructivePressedContent
                    else -> themeColors.destructiveContent
                }
            else -> themeColors.primaryContent
        }
    }
}
