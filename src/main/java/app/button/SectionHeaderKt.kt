/*
 * Draws a section header: an optional spacer and divider above a padded row, whose first line
 * holds a leading chevron, loader or up to three link buttons, then the title, an optional right
 * icon and a trailing text, link button or menu icons, with an optional subtitle beneath. The
 * first public SectionHeader turns its DividerType into a DividerStyle and a show flag, resolves
 * the six tracking tags from string resources and passes everything to the private
 * CustomSectionHeader. The second public SectionHeader maps the simpler SectionHeaderType and
 * SectionHeaderStyle into a call of the first. CustomSectionHeader changes tints and inverts link
 * buttons when the app's package name matches a fixed partner package, and
 * RepeatingImageCircleAnimation draws the pulsing loader shown in place of the chevron.
 */
package app.button

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks
import app.ui.component.ComponentState as ButtonState
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import theme.appFontFamily
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.customHorizontalDivider
import coil.compose.AsyncImage
import divider.DividerType
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import sdk.pendo.io.pendoTag

/**
 * Full-option entry point that draws nothing itself: it resolves the divider and the tag strings
 * and forwards every other argument unchanged, so all layout rules live in CustomSectionHeader.
 * Every callback defaults to a no-op, and the three color defaults are read from LocalAppColors in
 * the caller's composition.
 */
@Composable
fun SectionHeader(
    title: String,
    subtitle: String = "",
    text: String = "",
    style: ButtonStyle = ButtonStyle.NONE,
    showSubtitle: Boolean = true,
    dividerStyle: DividerType = DividerType.THIN,
    iconClickable: Boolean = false,
    showSpacer: Boolean = false,
    buttonIcon: ButtonIcon = ButtonIcon.NONE,
    buttonState: ButtonState = ButtonState.ENABLED,
    buttonHierarchy: ButtonHierarchy = ButtonHierarchy.TEXT,
    buttonIconRes: Int = DrawableIds.defaultButtonIcon,
    showAnimation: Boolean = false,
    iconTint: Color = LocalAppColors.current.contentPrimary,
    titleColor: Color = LocalAppColors.current.contentPrimary,
    subtitleColor: Color = LocalAppColors.current.contentSecondary,
    buttons: SectionHeaderButtonData = SectionHeaderButtonData(),
    iconType: SectionIconType = SectionIconType.CHEVRON,
    showDivider: Boolean = true,
    onButtonClick: () -> Unit = {},
    onChevronClick: () -> Unit = {},
    onMenuClick1: () -> Unit = {},
    onMenuClick2: () -> Unit = {},
    onMenuClick3: () -> Unit = {},
    onIcon1Click: () -> Unit = {},
    onIcon2Click: () -> Unit = {},
    onIcon3Click: () -> Unit = {}
) {
    // THIN and any other value not listed fall through to the initial FULL_WIDTH_THIN. NONE or
    // showDivider = false hides the divider.
    var resolvedDividerStyle = DividerStyle.FULL_WIDTH_THIN
    // The when runs only if showDivider is true, because && short-circuits; with showDivider
    // false, resolvedDividerStyle stays FULL_WIDTH_THIN, which does no harm since the divider is
    // hidden. Each branch sets the style as a side effect and yields whether the divider shows,
    // for example PADDED_THIN gives style PADDED_THIN and true.
    val resolvedShowDivider = showDivider && when (dividerStyle) {
        DividerType.FULL_WIDTH_THICK -> {
            resolvedDividerStyle = DividerStyle.FULL_WIDTH_THICK
            true
        }

        DividerType.PADDED_THIN -> {
            resolvedDividerStyle = DividerStyle.PADDED_THIN
            true
        }

        // NONE leaves the style untouched and only turns the divider off.
        DividerType.NONE -> false
        else -> true
    }

    // Each tag string is used twice further down, as the pendoTag value and as the semantics
    // testTag, so changing a resource changes both the tracking name and the UI-test selector.
    val resolvedTitleTag = stringResource(StringIds.titleTag)
    val resolvedSubtitleTag = stringResource(StringIds.subtitleTag)
    val resolvedChevronTag = stringResource(StringIds.chevronTag)
    val resolvedMenuIcon1Tag = stringResource(StringIds.menuIcon1Tag)
    val resolvedMenuIcon2Tag = stringResource(StringIds.menuIcon2Tag)
    val resolvedMenuIcon3Tag = stringResource(StringIds.menuIcon3Tag)

    // The arguments are positional and must follow CustomSectionHeader's parameter order, which
    // differs from this function's own order (buttonState comes after iconType here). Many
    // neighbours share a type (Strings, Booleans, seven () -> Unit callbacks), so a swap would
    // still compile and silently wire the wrong value or click.
    CustomSectionHeader(
        title,
        subtitle,
        text,
        style,
        showSubtitle,
        resolvedDividerStyle,
        iconClickable,
        resolvedShowDivider,
        showSpacer,
        buttonIcon,
        buttonHierarchy,
        buttonIconRes,
        showAnimation,
        iconTint,
        titleColor,
        subtitleColor,
        buttons,
        iconType,
        buttonState,
        onButtonClick,
        onChevronClick,
        onMenuClick1,
        onMenuClick2,
        onMenuClick3,
        onIcon1Click,
        onIcon2Click,
        onIcon3Click,
        resolvedTitleTag,
        resolvedSubtitleTag,
        resolvedChevronTag,
        resolvedMenuIcon1Tag,
        resolvedMenuIcon2Tag,
        resolvedMenuIcon3Tag
    )
}

/**
 * The header in the form some pages call it in: type picks what ends the title row (BUTTON a link
 * with buttonText and the buttonData icon, MENU the buttonData icon as a menu icon that runs
 * onMenuClick, none without type), style the divider below it (THICK full width, PADDED_THIN, else
 * thin).
 */
@Composable
fun SectionHeader(
    title: String,
    subtitle: String = "",
    buttonText: String = "",
    type: SectionHeaderType? = null,
    showDivider: Boolean = true,
    style: SectionHeaderStyle,
    buttonState: ButtonState = ButtonState.ENABLED,
    buttonData: SectionHeaderButtonData = SectionHeaderButtonData(),
    onButtonClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
) = SectionHeader(
    title = title,
    subtitle = subtitle,
    text = buttonText,
    style = when (type) {
        // A null type means no trailing element after the title; only these two types produce one.
        SectionHeaderType.BUTTON -> ButtonStyle.BUTTON
        SectionHeaderType.MENU -> ButtonStyle.MENU
        null -> ButtonStyle.NONE
    },
    dividerStyle = when (style) {
        // Any style other than THICK and PADDED_THIN becomes DividerType.THIN, which the first
        // overload draws as FULL_WIDTH_THIN.
        SectionHeaderStyle.THICK -> DividerType.FULL_WIDTH_THICK
        SectionHeaderStyle.PADDED_THIN -> DividerType.PADDED_THIN
        else -> DividerType.THIN
    },
    buttonIcon = if (buttonData.icon1 != 0) ButtonIcon.LEADING else ButtonIcon.NONE,
    buttonState = buttonState,
    buttonIconRes = buttonData.icon1,
    buttons = buttonData,
    showDivider = showDivider,
    onButtonClick = onButtonClick,
    onMenuClick1 = onMenuClick
)



/**
 * Lays out the header from already-resolved values. Inside the title row, iconType picks between
 * the CHEVRON group (URL image plus chevron or loader) and the three left link buttons, then the
 * title, the optional right icon and the style-dependent trailing element follow in that fixed
 * order.
 */
@Composable
private fun CustomSectionHeader(
    title: String,
    subtitle: String,
    text: String,
    style: ButtonStyle,
    showSubtitle: Boolean,
    dividerStyle: DividerStyle,
    iconClickable: Boolean,
    showDivider: Boolean,
    showSpacer: Boolean,
    buttonIcon: ButtonIcon,
    buttonHierarchy: ButtonHierarchy,
    @DrawableRes buttonIconRes: Int,
    showAnimation: Boolean,
    iconTint: Color,
    titleColor: Color,
    subtitleColor: Color,
    buttons: SectionHeaderButtonData,
    iconType: SectionIconType,
    buttonState: ButtonState,
    onButtonClick: () -> Unit,
    onChevronClick: () -> Unit,
    onMenuClick1: () -> Unit,
    onMenuClick2: () -> Unit,
    onMenuClick3: () -> Unit,
    onIcon1Click: () -> Unit,
    onIcon2Click: () -> Unit,
    onIcon3Click: () -> Unit,
    titleTag: String,
    subtitleTag: String,
    chevronTag: String,
    menuIcon1Tag: String,
    menuIcon2Tag: String,
    menuIcon3Tag: String

) {

    // The context is read only for its package name in the partner check below.
    val context = LocalContext.current
    // Alternate colors are used when running inside the partner app
    val isPartnerApp =
        context.packageName.equals("com.example.partnerapp", ignoreCase = true)

    // Outer column: the spacer, divider and header row are separated by AppDimens.itemSpacing, and
    // that gap is added only between children that are actually emitted.
    Column(
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        // The spacer comes before the divider, so with both enabled the divider sits below the
        // extra space.
        if (showSpacer) {
            Spacer(modifier = Modifier.height(AppDimens.spacerHeight))
        }
        // showDivider already includes the NONE case, and dividerStyle is the resolved style
        // passed from the first SectionHeader.
        if (showDivider) {
            customHorizontalDivider(dividerStyle)
        }


        // --- HEADER ROW ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AppDimens.itemSpacing,
                    bottom = AppDimens.itemSpacing,
                    start = AppDimens.horizontalPadding,
                    end = AppDimens.horizontalPadding
                ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Inner column stacking the title row and the subtitle with AppDimens.textSpacing
            // between them.
            Column(
                verticalArrangement = Arrangement.spacedBy(AppDimens.textSpacing, Alignment.Top),
                horizontalAlignment = Alignment.Start
            ) {
                // Title row: the leading group, title, right icon and trailing element are spaced
                // by itemSpacing and vertically centered.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any iconType other than CHEVRON shows the left link buttons instead, so the
                    // URL image, chevron and loader appear only for CHEVRON.
                    if (iconType == SectionIconType.CHEVRON) {

                        // LEFT ICON
                        if (buttons.titleIconUrl.isNotEmpty()) {
                            // Loads buttons.titleIconUrl through Coil at 23dp, fitted; an empty
                            // URL skips the image entirely rather than trying a request.
                            AsyncImage(
                                model = ImageRequest.Builder(androidx.compose.ui.platform.LocalContext.current)
                                    .data(buttons.titleIconUrl)
                                    .build(),
                                contentDescription = "",
                                modifier = Modifier.size(23.dp),
                                contentScale = ContentScale.Fit
                            )
                        }

                        // CHEVRON / LOADER
                        if (iconClickable) {
                            // iconClickable wins over showAnimation: when both are true, only the
                            // clickable chevron is drawn and the loader never appears. The chevron
                            // image comes from buttons.titleIcon, and a tap calls onChevronClick.
                            Icon(
                                painter = painterResource(buttons.titleIcon),
                                contentDescription = "image description",
                                modifier = Modifier
                                    .width(23.dp)
                                    .height(23.dp)
                                    .clickable { onChevronClick() }
                                    .pendoTag(chevronTag)
                                    .semantics { testTag = chevronTag },
                                tint = iconTint
                            )
                        } else if (showAnimation) {
                            // The 25dp box matches the animation's own container size;
                            // isPartnerApp becomes isPrimary, which draws all three layers in the
                            // accent color.
                            Box(modifier = Modifier.size(25.dp), contentAlignment = Alignment.Center) {
                                // showAnimation is passed as a constant true here, because this
                                // branch already runs only when the caller's showAnimation is
                                // true; turning it off removes the composable instead of stopping
                                // the loop.
                                RepeatingImageCircleAnimation(showAnimation = true, isPrimary = isPartnerApp)
                            }
                        }

                    } else {
                        // Each left button is drawn only when its showButton is set, and a tap
                        // calls onIcon1Click, onIcon2Click or onIcon3Click in slot order. Only
                        // leftButton1 passes a trailingColor; the other two use ButtonLinks'
                        // default for it.
                        if (buttons.leftButton1.showButton) {
                            ButtonLinks(
                                leadingIcon = buttons.leftButton1.leadingIcon,
                                trailingColor = buttons.leftButton1.trailIconTintColor,
                                text = buttons.leftButton1.label,
                                hasIcon = buttons.leftButton1.hasIcon,
                                hierarchy = buttons.leftButton1.hierarchy,
                                state = buttons.leftButton1.state,
                                onClick = onIcon1Click,
                                inverted = isPartnerApp,
                            )
                        }
                        // Second slot, clicked through onIcon2Click.
                        if (buttons.leftButton2.showButton) {
                            ButtonLinks(
                                leadingIcon = buttons.leftButton2.leadingIcon,
                                text = buttons.leftButton2.label,
                                hasIcon = buttons.leftButton2.hasIcon,
                                hierarchy = buttons.leftButton2.hierarchy,
                                state = buttons.leftButton2.state,
                                onClick = onIcon2Click,
                                inverted = isPartnerApp,
                            )

                        }
                        // Third slot, clicked through onIcon3Click.
                        if (buttons.leftButton3.showButton) {
                            ButtonLinks(
                                leadingIcon = buttons.leftButton3.leadingIcon,
                                text = buttons.leftButton3.label,
                                hasIcon = buttons.leftButton3.hasIcon,
                                hierarchy = buttons.leftButton3.hierarchy,
                                state = buttons.leftButton3.state,
                                onClick = onIcon3Click,
                                inverted = isPartnerApp,
                            )

                        }

                    }

                    // TITLE (Weight makes it shrink if space is low)
                    Text(
                        text = title,
                        modifier = Modifier
                            .weight(1f)
                            .pendoTag(titleTag)
                            .semantics { testTag = titleTag },
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(
                            color = titleColor,
                            fontSize = AppDimens.titleFontSize,
                            fontWeight = FontWeight(AppDimens.titleFontWeight),
                            fontFamily = appFontFamily
                        )
                    )

                    // Trailing action icon
                    if (buttons.iconRight) {

                        // The click goes to buttons.iconRightClick, not to any of this
                        // composable's callbacks.
                        Icon(
                            painter = painterResource(buttons.rightIcon),
                            contentDescription = "image description",
                            modifier = Modifier
                                .padding(horizontal = AppDimens.itemSpacing)
                                .width(22.dp)
                                .height(22.dp)
                                .clickable {
                                    buttons.iconRightClick.invoke()
                                },
                            tint = if (isPartnerApp) LocalAppColors.current.primaryVariant else buttons.iconRightColor
                        )
                    }


                    // The trailing element comes after the title and the right icon. Because the
                    // title has weight(1f), these elements are measured first and the title gets
                    // the space that remains.
                    when (style) {
                        // TEXT shows the plain text string, right-aligned and capped at 80dp wide;
                        // it has no click handler, so onButtonClick never runs for this style.
                        ButtonStyle.TEXT -> {
                            Text(
                                text = text,
                                modifier = Modifier.widthIn(max = 80.dp),
                                style = TextStyle(
                                    color = LocalAppColors.current.textAction,
                                    fontSize = AppDimens.bodyFontSize,
                                    fontWeight = FontWeight(AppDimens.actionFontWeight),
                                    fontFamily = appFontFamily,
                                    textAlign = TextAlign.Right
                                )
                            )
                        }

                        // Up to three menu icons, each drawn only when its resource id is nonzero;
                        // 0 means no icon in that slot.
                        ButtonStyle.MENU -> {


                            // When menuIcon1Status is false the icon still shows and still takes
                            // taps, but the click does nothing and the tint switches to disabled.
                            // When it is true, the tint is primaryVariant in the partner app and
                            // primary otherwise.
                            if (buttons.icon1 != 0) {
                                Image(
                                    painter = painterResource(buttons.icon1),
                                    contentDescription = "image description",
                                    modifier = Modifier
                                        .width(23.dp)
                                        .height(23.dp)
                                        .clickable {
                                            if (buttons.menuIcon1Status) {
                                                onMenuClick1()
                                            }
                                        }
                                        .pendoTag(menuIcon1Tag)
                                        .semantics { testTag = menuIcon1Tag },
                                    colorFilter = ColorFilter.tint(
                                        if (buttons.menuIcon1Status) {
                                            if (isPartnerApp) LocalAppColors.current.primaryVariant else LocalAppColors.current.primary
                                        } else {
                                            LocalAppColors.current.disabled
                                        }
                                    ),

                                )
                            }
                            // Same rules as the first icon, using icon2, menuIcon2Status and
                            // onMenuClick2.
                            if (buttons.icon2 != 0) {
                                Image(
                                    painter = painterResource(buttons.icon2),
                                    contentDescription = "image description",
                                    modifier = Modifier
                                        .width(23.dp)
                                        .height(23.dp)
                                        .clickable {
                                            if (buttons.menuIcon2Status) {
                                                onMenuClick2()
                                            }
                                        }
                                        .pendoTag(menuIcon2Tag)
                                        .semantics { testTag = menuIcon2Tag },
                                    colorFilter = ColorFilter.tint(
                                        if (buttons.menuIcon2Status) {
                                            if (isPartnerApp) LocalAppColors.current.primaryVariant else LocalAppColors.current.primary
                                        } else {
                                            LocalAppColors.current.disabled
                                        },
                                    )
                                )
                            }
                            if (buttons.icon3 != 0) {
                                // The drawn image is always DrawableIds.thirdMenuIcon. icon3
                                // only decides whether the icon appears, and its tint has no
                                // partner-app variant.
                                Image(
                                    painter = painterResource(DrawableIds.thirdMenuIcon),
                                    contentDescription = "image description",
                                    modifier = Modifier
                                        .width(23.dp)
                                        .height(23.dp)
                                        .clickable {
                                            if (buttons.menuIcon3Status) {
                                                onMenuClick3()
                                            }
                                        }
                                        .pendoTag(menuIcon3Tag)
                                        .semantics { testTag = menuIcon3Tag },
                                    colorFilter = ColorFilter.tint(
                                        if (buttons.menuIcon3Status) LocalAppColors.current.primary else LocalAppColors.current.disabled,
                                    )
                                )
                            }
                        }

                        // BUTTON shows a single link button using text, buttonIconRes, buttonIcon,
                        // buttonHierarchy and buttonState, inverted in the partner app.
                        ButtonStyle.BUTTON -> {

                            // The cap is 40 percent of the screen width in dp, for example a
                            // 360dp-wide screen gives at most 144dp for the button.
                            Row(
                                modifier = Modifier.widthIn(
                                    max = (LocalConfiguration.current.screenWidthDp * 0.4f).dp
                                )
                            ) { // Limits button width
                                ButtonLinks(
                                    leadingIcon = buttonIconRes,
                                    text = text,
                                    hasIcon = buttonIcon,
                                    hierarchy = buttonHierarchy,
                                    state = buttonState,
                                    onClick = { onButtonClick() },
                                    inverted = isPartnerApp
                                )
                            }
                        }

                        // NONE, like any other ButtonStyle value caught by else, adds nothing
                        // after the title.
                        ButtonStyle.NONE -> Unit

                        else -> Unit

                    }
                }

                // A subtitle that is an empty string is still emitted as a Text when showSubtitle
                // is true, so it still adds the textSpacing gap below the title row.
                if (showSubtitle) {
                    // The 31dp start indent applies whenever iconClickable or showAnimation is
                    // true, whatever iconType is, so it also applies in the left-button layout if
                    // either flag is set.
                    val subtitleModifier = if (!iconClickable && !showAnimation) {
                        Modifier
                            .pendoTag(subtitleTag)
                            .semantics { testTag = subtitleTag }
                    } else {
                        Modifier
                            .padding(start = 31.dp)
                            .pendoTag(subtitleTag)
                            .semantics { testTag = subtitleTag }
                    }

                    Text(
                        text = subtitle,
                        modifier = subtitleModifier,
                        style = TextStyle(
                            color = subtitleColor,
                            fontSize = AppDimens.bodyFontSize,
                            fontWeight = FontWeight(AppDimens.subtitleFontWeight),
                            fontFamily = appFontFamily
                        )
                    )
                }
            }
        }
    }
}


/**
 * Displays three circular layers; the two outer layers pulse in size while [showAnimation] is true.
 */
@Composable
fun RepeatingImageCircleAnimation(
    showAnimation: Boolean,
    isPrimary: Boolean = false
) {
    // Both values set the wait between steps and the tween length: even steps use FAST_MS and odd
    // steps use LAYER3_START_DELAY_MS.
    val FAST_MS = 300L
    val LAYER3_START_DELAY_MS = 200L
    // step cycles 0, 1, 2, 3 and back to 0, and each layer's target size is derived from it. It is
    // remembered, so it keeps its value across recompositions.
    var step by remember { mutableIntStateOf(0) }

    // Layer 2 is 20dp only at step 2 and 15dp otherwise. It grows over 300ms on entering step 2
    // (an even step) and shrinks over 200ms on entering step 3.
    val layer2Size by animateDpAsState(
        targetValue = if (step == 2) 20.dp else 15.dp,
        animationSpec = tween(
            durationMillis = (if (step % 2 == 0) FAST_MS else LAYER3_START_DELAY_MS).toInt(),
            easing = LinearEasing
        ),
        label = "layer2"
    )
    // Layer 3 grows 15 to 20dp over 200ms at step 1 and 20 to 25dp over 300ms at step 2, holds
    // 25dp through step 3, then shrinks back to 15dp over 300ms at step 0.
    val layer3Size by animateDpAsState(
        targetValue = if (step == 1) 20.dp else if (step >= 2) 25.dp else 15.dp,
        animationSpec = tween(
            durationMillis = (if (step % 2 == 0) FAST_MS else LAYER3_START_DELAY_MS).toInt(),
            easing = LinearEasing
        ),
        label = "layer3"
    )

    // Keyed on showAnimation, the effect restarts whenever the flag changes. With false the loop
    // body never runs and step keeps whatever value it last had.
    LaunchedEffect(showAnimation) {
        while (showAnimation) {
            // Waits 300ms on even steps and 200ms on odd ones. The wait matches the tween just
            // started, so each size change finishes before the next step begins.
            delay(
                if (step % 2 == 0) FAST_MS
                else LAYER3_START_DELAY_MS
            )

            // Adds a further 200ms only at step 0, so the rest step lasts 500ms. One full cycle is
            // 500 + 200 + 300 + 200 = 1200ms.
            delay(if (step == 0) LAYER3_START_DELAY_MS else 0L)

            // The modulo wraps step 3 back to 0, and because step is snapshot state, the write
            // triggers recomposition and new animation targets.
            step = (step + 1) % 4
        }
    }


    // Box draws its children in order, so layer 1 is at the bottom and layer 3, the largest at
    // rest, is drawn on top of the other two.
    Box(
        modifier = Modifier.size(25.dp), // Container for all layers
        contentAlignment = Alignment.Center
    ) {
        // Layer 1 never changes size and stays at 15dp as the fixed core.
        Box(
            modifier = Modifier
                .size(15.dp)
                .clip(CircleShape)
                .background(if (isPrimary) LocalAppColors.current.accent else LocalAppColors.current.primary)
        )
        // Clipping to a circle before sizing still yields a round layer, because the clip follows
        // the size that the animated value sets.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(layer2Size)
                .background(
                    if (isPrimary) LocalAppColors.current.accent
                    else LocalAppColors.current.primary.copy(alpha = 0.5f)
                ),

            )
        // Layer 3
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(layer3Size)
                .background(
                    if (isPrimary) LocalAppColors.current.accent
                    else LocalAppColors.current.primary.copy(alpha = 0.2f)
                ),
            )


    }
}
