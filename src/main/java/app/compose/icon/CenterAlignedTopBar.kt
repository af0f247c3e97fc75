/*
 * Draws a top bar at least 64dp tall with three regions: an optional leading icon and/or label at
 * the start, a centered title with an optional info icon, and trailing icons, a text label or a
 * small button at the end. Every path ends in drawCustomTopBar, reached through the drawTopBar
 * that takes label and explicit ButtonVariant and ButtonIconType values. The three entry points
 * with loose parameters each reduce their many alternative names to one title, one subtitle,
 * callbacks and lists of kinds and icon ids, taking the first non-empty or non-null value in list
 * order. They then hand these to resolvedTopBar, which derives the variant and trailing type.
 * Colours and the package name come from composition locals, and the only remembered value is the
 * info icon's interaction source.
 */
package app.compose.icon

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import app.theme.LocalAppColors
import app.theme.AppDimens as ThemeTokens
import theme.appFontFamily
import sdk.pendo.io.pendoTag
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import smallbutton.SmallButton

/**
 * Drawn size of every leading and right-hand icon; because the 1dp padding is applied before the
 * size, each such icon occupies 34dp in its row.
 */
private const val BUTTON_WIDTH_DP = 32
private const val BUTTON_HEIGHT_DP = 32

/**
 * Places the three regions on one Box by alignment (start, center, end) rather than in a row. The
 * 70% title width is what keeps the sides apart from the title. The start region appears only for
 * ICON, LABEL or ICON_AND_LABEL, and the end region only when iconType is not NONE. Within the end
 * region, the when shows at most one of the icons, the label or the button. The trailing label and
 * the button both call onTrailingClick.
 */
@Composable
private fun drawCustomTopBar(
    label: String,
    subtitle: String,
    titleColor: Color,
    leadingText: String,
    leadingTextColor: Color,
    buttonText: String,
    variant: ButtonVariant,
    iconType: ButtonIconType,
    trailingText: String,
    trailingColor: Color,
    iconRes: Int,
    iconColor: Color,
    firstIconRes: Int,
    firstIconColor: Color,
    showFirstIcon: Boolean,
    trailingRes: Int,
    trailingIconColor: Color,
    showSecondIcon: Boolean,
    horizontalPadding: Dp,
    onLeadingClick: () -> Unit,
    onFirstIconClick: () -> Unit,
    onSecondIconClick: () -> Unit,
    onTrailingClick: () -> Unit,
    onSubtitleClick: () -> Unit
) {
    // The running app's package name sets a single style switch: when it equals a fixed id,
    // ignoring case, the trailing label is underlined. Nothing else reads this flag.
    val themePackage = LocalContext.current.packageName
    val useSmartHomeStyle =
        themePackage.equals("com.brightspeed.smarthome", ignoreCase = true)

    // A minimum rather than fixed height lets a title of up to three lines make the bar taller.
    // horizontalPadding comes from drawTopBar: 12dp for LABEL, 8dp otherwise.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .background(LocalAppColors.current.cardBackground)
            .padding(horizontal = horizontalPadding)
    ) {
        // Left side: leading icon and/or label
        if (variant == ButtonVariant.ICON || variant == ButtonVariant.ICON_AND_LABEL || variant == ButtonVariant.LABEL) {
            // The icon and label share one row 8dp apart, vertically centered at the start edge.
            // With ICON_AND_LABEL the icon comes first.
            Row(
                modifier = Modifier.align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same string resource is applied both through pendoTag and as the semantics
                // content description, so the tag and the accessibility label never diverge.
                val leadingIconTag = stringResource(R.string.top_bar_leading_icon)
                if (variant == ButtonVariant.ICON || variant == ButtonVariant.ICON_AND_LABEL) {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = "Centered Leading Icon",
                        modifier = Modifier
                            .pendoTag(leadingIconTag)
                            .semantics { contentDescription = leadingIconTag }
                            .padding(1.dp)
                            .size(BUTTON_WIDTH_DP.dp, BUTTON_HEIGHT_DP.dp)
                            .clickable {
                                onLeadingClick()
                            },
                        tint = iconColor
                    )
                }

                val leadingLabelTag = stringResource(R.string.top_bar_leading_label)
                // ICON_AND_LABEL passes both this check and the icon check above, so it draws
                // both. The label stays on one line and ends in an ellipsis when space runs out.
                if (variant == ButtonVariant.LABEL || variant == ButtonVariant.ICON_AND_LABEL) {
                    Text(
                        text = leadingText,
                        modifier = Modifier
                            .pendoTag(leadingLabelTag)
                            .semantics { contentDescription = leadingLabelTag },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = leadingTextColor,
                            fontSize = ThemeTokens.titleFontSize,
                            fontWeight = FontWeight(ThemeTokens.titleFontWeight),
                            fontFamily = appFontFamily
                        )
                    )
                }
            }
        }

        // Center: title, narrowed when a side slot is present
        val titleModifier = if ((variant != ButtonVariant.NONE && iconType != ButtonIconType.NONE) ||
            (variant == ButtonVariant.NONE && iconType != ButtonIconType.NONE)
        ) {
            // The two narrowing branches together cover every case where either side is not NONE.
            // In those cases the title gets 70% of the inner width, and only with both sides NONE
            // is it merely centered. For a 360dp bar with 8dp padding: 0.7 × 344 = 240.8dp for the
            // title, leaving 51.6dp on each side.
            Modifier.align(Alignment.Center).fillMaxWidth(0.7f)
        } else if (variant != ButtonVariant.NONE && iconType == ButtonIconType.NONE) {
            Modifier.align(Alignment.Center).fillMaxWidth(0.7f)
        } else {
            Modifier.align(Alignment.Center)
        }

        // The trailing fillMaxWidth fills whatever width the modifier before it allows: 70% of the
        // inner width when narrowed, the full inner width otherwise.
        ConstraintLayout(modifier = titleModifier.fillMaxWidth()) {
            // The ConstraintLayout exists to pin the info icon to the title's end edge. infoRef is
            // constrained only when a subtitle is present.
            val (titleRef, infoRef) = createRefs()
            val titleTag = stringResource(R.string.top_bar_title)
            // The title is centered in the layout and wraps to three lines before ellipsizing.
            // With a subtitle it gets 24dp of padding on each side. Because constrainAs comes
            // before that padding, the title's constrained bounds include it. The 16dp info icon
            // aligned to the end of those bounds therefore sits inside the padding, not over the
            // text.
            Text(
                text = label,
                modifier = Modifier
                    .constrainAs(titleRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .padding(horizontal = if (subtitle.length > 0) 24.dp else 0.dp)
                    .pendoTag(titleTag)
                    .semantics { contentDescription = titleTag },
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = TextStyle(
                    color = titleColor,
                    fontSize = ThemeTokens.titleFontSize,
                    fontWeight = FontWeight(ThemeTokens.titleFontWeight),
                    fontFamily = appFontFamily
                )
            )

            // Info icon over the end of the title, shown only when it has a description
            if (subtitle.length > 0) {
                // The subtitle is never drawn as text: it becomes this icon's content description
                // and its pendoTag, and a tap calls onSubtitleClick. indication = null removes the
                // press ripple, and the remembered interaction source is kept across
                // recompositions.
                Icon(
                    painter = painterResource(id = R.drawable.ic_top_bar_info),
                    contentDescription = subtitle,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onSubtitleClick() }
                        .size(16.dp)
                        .pendoTag(subtitle)
                        .constrainAs(infoRef) {
                            // Linking top and bottom to the title centres the icon vertically on
                            // the title, even for multi-line titles. The end link puts it flush
                            // with the title's outer end.
                            end.linkTo(titleRef.end, 0.dp)
                            bottom.linkTo(titleRef.bottom, 0.dp)
                            top.linkTo(titleRef.top, 0.dp)
                        },
                    tint = LocalAppColors.current.contentColor
                )
            }
        }

        // Right side: icons, label or button
        if (iconType != ButtonIconType.NONE) {
            // Mirrors the start row at the end edge. The 8dp spacing matters only when both right
            // icons are shown.
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                when (iconType) {
                    ButtonIconType.ICON -> {
                        // Under ICON each icon depends on its own flag, so ICON with both flags
                        // false draws an empty row. resolvedTopBar sets ICON only together with
                        // showFirstIcon = true.
                        if (showFirstIcon) {
                            val firstIconTag = stringResource(R.string.top_bar_right_icon_1)
                            Icon(
                                painter = painterResource(id = firstIconRes),
                                contentDescription = "Right Icon 1",
                                modifier = Modifier
                                    .padding(1.dp)
                                    .size(BUTTON_WIDTH_DP.dp, BUTTON_HEIGHT_DP.dp)
                                    .clickable {
                                        onFirstIconClick()
                                    }
                                    .pendoTag(firstIconTag)
                                    .semantics { contentDescription = firstIconTag },
                                tint = firstIconColor
                            )
                        }

                        // The second icon uses trailingRes and trailingIconColor. Only callers of
                        // the labeled drawTopBar can show it, since resolvedTopBar leaves
                        // showSecondIcon at its false default.
                        if (showSecondIcon) {
                            val secondIconTag = stringResource(R.string.top_bar_right_icon_2)
                            Icon(
                                painter = painterResource(id = trailingRes),
                                contentDescription = "Right Icon 2",
                                modifier = Modifier
                                    .padding(1.dp)
                                    .size(BUTTON_WIDTH_DP.dp, BUTTON_HEIGHT_DP.dp)
                                    .clickable {
                                        onSecondIconClick()
                                    }
                                    .pendoTag(secondIconTag)
                                    .semantics { contentDescription = secondIconTag },
                                tint = trailingIconColor
                            )
                        }
                    }
                    // The trailing label uses the label font tokens instead of the title ones,
                    // keeps one line, and calls onTrailingClick on tap.
                    ButtonIconType.LABEL -> {
                        val trailingLabelTag = stringResource(R.string.top_bar_trailing_label)
                        // The smart home app underlines the trailing label
                        val textDecoration = if (useSmartHomeStyle) TextDecoration.Underline else TextDecoration.None
                        Text(
                            text = trailingText,
                            modifier = Modifier
                                .clickable {
                                    onTrailingClick()
                                }
                                .pendoTag(trailingLabelTag)
                                .semantics { contentDescription = trailingLabelTag },
                            textDecoration = textDecoration,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = trailingColor,
                                fontSize = ThemeTokens.labelFontSize,
                                fontWeight = FontWeight(ThemeTokens.labelFontWeight),
                                fontFamily = appFontFamily
                            )
                        )
                    }
                    ButtonIconType.BUTTON -> {
                        // Hierarchy, state and icon placement are fixed here (primary, enabled, no
                        // icon), so only the text and the callback vary between screens.
                        SmallButton(
                            label = buttonText,
                            hasIcon = ButtonIcon.NONE,
                            hierarchy = ButtonType.PRIMARY,
                            state = ButtonState.ENABLED,
                            onClick = { onTrailingClick() }
                        )
                    }
                    ButtonIconType.NONE -> TODO()
                    else -> {}
                }
            }
        }
    }
}

/**
 * Public form with explicit slot settings; every other entry point reaches it through
 * resolvedTopBar. Its only logic of its own is the horizontal padding. The defaults hide both
 * sides, so a call with just a label draws a centered title over the card background.
 */
@Composable
fun drawTopBar(
    label: String,
    titleColor: Color = LocalAppColors.current.contentColor,
    leadingText: String = "Action",
    leadingTextColor: Color = LocalAppColors.current.contentColor,
    buttonText: String = "",
    subtitle: String = "",
    variant: ButtonVariant = ButtonVariant.NONE,
    iconType: ButtonIconType = ButtonIconType.NONE,
    trailingText: String = "",
    trailingColor: Color = LocalAppColors.current.contentColor,
    iconRes: Int = R.drawable.ic_top_bar_leading,
    iconColor: Color = LocalAppColors.current.contentColor,
    firstIconRes: Int = R.drawable.ic_top_bar_right_1,
    firstIconColor: Color = LocalAppColors.current.contentColor,
    showFirstIcon: Boolean = false,
    trailingRes: Int = R.drawable.ic_top_bar_right_2,
    trailingIconColor: Color = LocalAppColors.current.contentColor,
    showSecondIcon: Boolean = false,
    onSubtitleClick: () -> Unit = {},
    onLeadingClick: () -> Unit = {},
    onFirstIconClick: () -> Unit = {},
    onSecondIconClick: () -> Unit = {},
    onTrailingClick: () -> Unit = {}
) {
    // LABEL gets 12dp; every other variant, including ICON_AND_LABEL and NONE, gets 8dp.
    val horizontalPadding = if (variant == ButtonVariant.LABEL) 12.dp else 8.dp
    drawCustomTopBar(
        label = label,
        subtitle = subtitle,
        titleColor = titleColor,
        leadingText = leadingText,
        leadingTextColor = leadingTextColor,
        buttonText = buttonText,
        variant = variant,
        iconType = iconType,
        trailingText = trailingText,
        trailingColor = trailingColor,
        iconRes = iconRes,
        iconColor = iconColor,
        firstIconRes = firstIconRes,
        firstIconColor = firstIconColor,
        showFirstIcon = showFirstIcon,
        trailingRes = trailingRes,
        trailingIconColor = trailingIconColor,
        showSecondIcon = showSecondIcon,
        horizontalPadding = horizontalPadding,
        onLeadingClick = onLeadingClick,
        onFirstIconClick = onFirstIconClick,
        onSecondIconClick = onSecondIconClick,
        onTrailingClick = onTrailingClick,
        onSubtitleClick = onSubtitleClick,
    )
}

/**
 * Screens name the same top bar slots under many names. Every kind argument is an enum of the
 * caller's own; only its entry name counts: ICON shows the slot, anything else hides it. An icon
 * argument may carry a drawable id or such a kind. Without a trailing icon, a button text or else
 * a trailing text takes the trailing slot.
 */
@Composable
private fun resolvedTopBar(
    title: String,
    subtitle: String,
    titleColor: Color?,
    kinds: List<Any?>,
    leadingIcons: List<Any?>,
    leadingColor: Color?,
    trailingIcons: List<Any?>,
    trailingColor: Color?,
    onLeadingClick: () -> Unit,
    onTrailingClick: () -> Unit,
    trailingText: String = "",
    buttonText: String = ""
) {
    // firstOrNull takes the first Int in list order, so a caller's earlier parameters win. An enum
    // placed in an icon slot is skipped here and instead joins the kinds in enums. Example: an
    // icon slot holding an enum named ICON plus a later drawable id r gives leadingRes = r, and
    // the enum counts as a kind.
    val leadingRes = leadingIcons.firstOrNull { it is Int } as Int?
    val trailingRes = trailingIcons.firstOrNull { it is Int } as Int?
    val enums = (kinds + leadingIcons).filterIsInstance<Enum<*>>()
    // Without a kind, a given icon decides; a lone trailing icon does not add a leading one.
    val showLeading = if (enums.isEmpty()) leadingRes != null
    else enums.any { it.name == "ICON" } && (leadingRes != null || trailingRes == null)
    // This content colour fills in for every colour left null. trailingColor tints both the
    // trailing icon and the trailing label.
    val contentColor = LocalAppColors.current.contentColor
    // The named label argument selects the drawTopBar overload that takes label. Only ICON or NONE
    // is ever passed as variant, and the trailing slot prefers an icon id, then buttonText, then
    // trailingText. Example: kinds contain an enum named ICON and only a trailing id is given, so
    // showLeading is false and just the title and one right icon show. Example: kinds contain ICON
    // and no ids at all, so the leading slot shows the default ic_top_bar_leading drawable.
    drawTopBar(
        label = title,
        subtitle = subtitle,
        titleColor = titleColor ?: contentColor,
        variant = if (showLeading) ButtonVariant.ICON else ButtonVariant.NONE,
        iconType = if (trailingRes != null) ButtonIconType.ICON
        else if (buttonText.isNotEmpty()) ButtonIconType.BUTTON
        else if (trailingText.isNotEmpty()) ButtonIconType.LABEL else ButtonIconType.NONE,
        buttonText = buttonText,
        trailingText = trailingText,
        trailingColor = trailingColor ?: contentColor,
        iconRes = leadingRes ?: R.drawable.ic_top_bar_leading,
        iconColor = leadingColor ?: contentColor,
        firstIconRes = trailingRes ?: R.drawable.ic_top_bar_right_1,
        firstIconColor = trailingColor ?: contentColor,
        showFirstIcon = trailingRes != null,
        onLeadingClick = onLeadingClick,
        onFirstIconClick = onTrailingClick,
        onTrailingClick = onTrailingClick
    )
}

/**
 * Takes the many names screens use for the same slots and reduces each group to one value before
 * resolvedTopBar. Titles take the first non-empty string, tints come from elvis chains, and
 * callbacks take the first non-null in list order. Kind arguments count only by enum entry name.
 * icon, navigationIcon and startIcon appear in both the kind list and the icon list, so each may
 * carry either a kind or a drawable id.
 */
@Composable
fun CenterAlignedTopBar(
    title: String = "",
    subtitle: String = "",
    header: String = "",
    heading: String = "",
    actionText: String = "",
    centerColor: Color? = null,
    variant: Any? = null,
    navigationType: Any? = null,
    buttonVariant: Any? = null,
    buttonType: Any? = null,
    iconType: Any? = null,
    actionType: Any? = null,
    centerAlignedIconButtonType: Any? = null,
    startIconType: Any? = null,
    endIconType: Any? = null,
    customNavigationIcon: Any? = null,
    iconVariant: Any? = null,
    tint: Any? = null,
    leftIconRequiredType: Any? = null,
    leftButtonVariant: Any? = null,
    navigationIconType: Any? = null,
    startContentType: Any? = null,
    iconPlacement: Any? = null,
    navigationVariant: Any? = null,
    navigationButtonVariant: Any? = null,
    icon: Any? = null,
    navigationIcon: Any? = null,
    startIcon: Any? = null,
    iconRes: Int? = null,
    iconId: Int? = null,
    iconEnabled: Int? = null,
    backIcon: Int? = null,
    leftIcon: Int? = null,
    navigationIconRes: Int? = null,
    leadingIconResId: Int? = null,
    drawableResId: Int? = null,
    startIconId: Int? = null,
    startIconResId: Int? = null,
    actionIcon: Int? = null,
    actionIconId: Int? = null,
    trailingIcon: Int? = null,
    centerAlignIconRes: Int? = null,
    closeButtonIcon: Int? = null,
    iconTint: Color? = null,
    leftIconTint: Color? = null,
    startIconTint: Color? = null,
    actionIconTint: Color? = null,
    actionIconColor: Color? = null,
    showAction: Boolean = true,
    onNavigationClick: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    backClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onIconClick: (() -> Unit)? = null,
    onIconClicked: (() -> Unit)? = null,
    onIconPressed: (() -> Unit)? = null,
    onNavigationIconClicked: (() -> Unit)? = null,
    onStartClick: (() -> Unit)? = null,
    onStartClicked: (() -> Unit)? = null,
    startIconButtonHandler: (() -> Unit)? = null,
    onLeftButtonEvent: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    onListClick: (() -> Unit)? = null,
    actionOnClick: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onActionClick: (() -> Unit)? = null,
    onTrailingClick: (() -> Unit)? = null,
    onTrailingIconClick: (() -> Unit)? = null,
    onCheckClick: (() -> Unit)? = null
) {
    // The first non-null callback in this order handles leading taps. For example, with both
    // onBack and onCancel given, onBack wins. With none given, a tap does nothing.
    val onLeading = listOfNotNull(
        onNavigationClick, onBackClick, onBack, backClick, onClick, onIconClick, onIconClicked,
        onIconPressed, onNavigationIconClicked, onStartClick, onStartClicked, startIconButtonHandler,
        onLeftButtonEvent, onButtonClick, onListClick, onCancel, actionOnClick
    ).firstOrNull() ?: {}
    // When every trailing name is null, the leading callback is passed for trailing taps, so a
    // right icon then repeats the leading action.
    val onTrailing = listOfNotNull(onActionClick, actionOnClick, onTrailingClick, onTrailingIconClick, onCheckClick).firstOrNull()
    // The title falls back from title to header to heading: title "" and header "Plans" gives
    // "Plans". The subtitle, which drives the info icon, falls back to actionText. This entry
    // passes no trailing text or button text, so its end side is an icon or nothing. showAction =
    // false empties the trailing id list, which hides that icon.
    resolvedTopBar(
        title = title.ifEmpty { header.ifEmpty { heading } },
        subtitle = subtitle.ifEmpty { actionText },
        titleColor = centerColor,
        kinds = listOf(
            variant, navigationType, buttonVariant, buttonType, iconType, actionType, centerAlignedIconButtonType,
            startIconType, endIconType, customNavigationIcon, iconVariant, tint, leftIconRequiredType,
            leftButtonVariant, navigationIconType, startContentType, iconPlacement, navigationVariant,
            navigationButtonVariant, icon, navigationIcon, startIcon
        ),
        leadingIcons = listOf(
            icon, navigationIcon, startIcon, iconRes, iconId, iconEnabled, backIcon, leftIcon, navigationIconRes,
            leadingIconResId, drawableResId, startIconId, startIconResId
        ),
        leadingColor = iconTint ?: leftIconTint ?: startIconTint,
        trailingIcons = if (showAction) listOf(actionIcon, actionIconId, trailingIcon, centerAlignIconRes, closeButtonIcon) else emptyList(),
        trailingColor = actionIconTint ?: actionIconColor,
        onLeadingClick = onLeading,
        onTrailingClick = onTrailing ?: onLeading
    )
}

/**
 * Lets callers write CenterAlignedTopBar.drawTopBar(...) beside the top-level function of the same
 * name.
 */
object CenterAlignedTopBar {

    /**
     * A narrower mapping of the same bar: drawable and iconBtn are trailing icon ids, and the
     * other ids feed the leading slot. Title colour and trailing tint are passed as null, so both
     * use the content colour.
     */
    @Composable
    fun drawTopBar(
        title: String = "",
        strTitle: String = "",
        subTitle: String = "",
        dynamicTitle: String = "",
        actionLabel: String = "",
        variant: Any? = null,
        buttonVariant: Any? = null,
        backButtonVariant: Any? = null,
        iconType: Any? = null,
        navigationType: Any? = null,
        actionType: Any? = null,
        actionIconVariant: Any? = null,
        icon: Any? = null,
        navigationIcon: Int? = null,
        drawable: Int? = null,
        iconResId: Int? = null,
        iconId: Int? = null,
        iconBtn: Int? = null,
        iconColor: Color? = null,
        onIconClick: (() -> Unit)? = null,
        onBackClick: (() -> Unit)? = null,
        onBackPress: (() -> Unit)? = null,
        onLeadingIconClick: (() -> Unit)? = null,
        callback: (() -> Unit)? = null,
        onAction: (() -> Unit)? = null,
        onCloseIconClick: (() -> Unit)? = null
    ) {
        // Leading taps use the first non-null of these in order, or a no-op when all are null.
        val onLeading = listOfNotNull(onIconClick, onBackClick, onBackPress, onLeadingIconClick, callback).firstOrNull() ?: {}
        // Trailing taps go to onAction, then onCloseIconClick, then the leading callback. Example:
        // only icon, set to an enum named ICON, and onBackPress are given. enums then contains
        // ICON and there are no ids, so the default leading drawable shows and tapping it calls
        // onBackPress.
        resolvedTopBar(
            title = title.ifEmpty { strTitle.ifEmpty { dynamicTitle } },
            subtitle = subTitle,
            titleColor = null,
            kinds = listOf(variant, buttonVariant, backButtonVariant, iconType, navigationType, icon),
            leadingIcons = listOf(icon, navigationIcon, iconResId, iconId),
            leadingColor = iconColor,
            trailingIcons = listOf(drawable, iconBtn),
            trailingColor = null,
            onLeadingClick = onLeading,
            onTrailingClick = onAction ?: onCloseIconClick ?: onLeading
        )
    }
}

/** drawTopBar as the screens call it, naming each slot in their own way. */
@Composable
fun drawTopBar(
    title: String = "",
    topBarTitle: String = "",
    subtitle: String = "",
    titleColor: Color? = null,
    actionTitle: String = "",
    actionTitleColor: Color? = null,
    buttonText: String = "",
    leftBtnDrawable: String = "",
    mode: Any? = null,
    variant: Any? = null,
    iconType: Any? = null,
    buttonVariant: Any? = null,
    buttonIconType: Any? = null,
    leftIconStyle: Any? = null,
    leftBtnVariant: Any? = null,
    leftBtnIconStyle: Any? = null,
    navigationType: Any? = null,
    navigationIconType: Any? = null,
    navButton: Any? = null,
    actionIconButton: Any? = null,
    navigationIcon: Any? = null,
    image: Int? = null,
    imageVector: Int? = null,
    leftIcon1: Int? = null,
    iconId: Int? = null,
    iconRes: Int? = null,
    navigationIconRes: Int? = null,
    navigationIconContentDescriptionRes: Int? = null,
    buttonId: Int? = null,
    iconWidth: Any? = null,
    iconColor: Color? = null,
    navigationIconTint: Color? = null,
    showSearch: Boolean = false,
    showBack: Boolean = false,
    showClose: Boolean = false,
    showMenu: Boolean = false,
    showLogo: Boolean = false,
    onIconClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onNavigationClick: (() -> Unit)? = null,
    onLeadingClick: (() -> Unit)? = null,
    leftIconClick: (() -> Unit)? = null,
    leftBtnClick: (() -> Unit)? = null,
    navIconOnClick: (() -> Unit)? = null,
    nextOnClick: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onSearchClick: (() -> Unit)? = null,
    rightBtnClick: (() -> Unit)? = null
) {
    // Leading taps use the first non-null of these in list order, for example onBackClick over
    // onDismiss. onButtonClick, onSearchClick and rightBtnClick feed only the trailing chain
    // below.
    val onLeading = listOfNotNull(
        onIconClick, onClick, onBackClick, onNavigationClick, onLeadingClick, leftIconClick, leftBtnClick,
        navIconOnClick, nextOnClick, onDismiss
    ).firstOrNull() ?: {}
    // buttonId changes sides with rightBtnClick: when it is given, buttonId is the trailing icon;
    // otherwise buttonId is the last leading candidate. showSearch supplies ic_search only when
    // rightBtnClick is null. buttonText and actionTitle are used only when no trailing id results,
    // and buttonText wins. Trailing taps go to rightBtnClick, then onButtonClick, then
    // onSearchClick, then the leading callback.
    resolvedTopBar(
        title = title.ifEmpty { topBarTitle },
        subtitle = subtitle,
        titleColor = titleColor,
        kinds = listOf(
            variant, iconType, buttonVariant, buttonIconType, leftIconStyle, leftBtnVariant, navigationType,
            navigationIconType, navButton, actionIconButton, navigationIcon
        ),
        leadingIcons = listOf(
            navigationIcon, image, imageVector, leftIcon1, iconId, iconRes, navigationIconRes,
            navigationIconContentDescriptionRes, if (rightBtnClick == null) buttonId else null
        ),
        leadingColor = iconColor ?: navigationIconTint,
        trailingIcons = listOf(if (rightBtnClick != null) buttonId else if (showSearch) R.drawable.ic_search else null),
        trailingColor = actionTitleColor,
        onLeadingClick = onLeading,
        onTrailingClick = rightBtnClick ?: onButtonClick ?: onSearchClick ?: onLeading,
        trailingText = actionTitle,
        buttonText = buttonText
    )
}
