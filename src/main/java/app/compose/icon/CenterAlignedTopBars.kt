package app.compose.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.R
import app.theme.LocalAppColors

/**
 * Screens name the same top bar slots under many names. Every kind argument is an enum of the
 * caller's own; only its entry name counts: ICON shows the slot, anything else hides it. An icon
 * argument may carry a drawable id or such a kind.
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
    onTrailingClick: () -> Unit
) {
    val leadingRes = leadingIcons.firstOrNull { it is Int } as Int?
    val trailingRes = trailingIcons.firstOrNull { it is Int } as Int?
    val enums = (kinds + leadingIcons).filterIsInstance<Enum<*>>()
    // Without a kind, a given icon decides; a lone trailing icon does not add a leading one.
    val showLeading = if (enums.isEmpty()) leadingRes != null
    else enums.any { it.name == "ICON" } && (leadingRes != null || trailingRes == null)
    val contentColor = LocalAppColors.current.contentColor()
    drawTopBar(
        label = title,
        subtitle = subtitle,
        titleColor = titleColor ?: contentColor,
        variant = if (showLeading) ButtonVariant.ICON else ButtonVariant.NONE,
        iconType = if (trailingRes != null) ButtonIconType.ICON else ButtonIconType.NONE,
        iconRes = leadingRes ?: R.drawable.ic_top_bar_leading,
        iconColor = leadingColor ?: contentColor,
        firstIconRes = trailingRes ?: R.drawable.ic_top_bar_right_1,
        firstIconColor = trailingColor ?: contentColor,
        showFirstIcon = trailingRes != null,
        onLeadingClick = onLeadingClick,
        onFirstIconClick = onTrailingClick
    )
}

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
    val onLeading = listOfNotNull(
        onNavigationClick, onBackClick, onBack, backClick, onClick, onIconClick, onIconClicked,
        onIconPressed, onNavigationIconClicked, onStartClick, onStartClicked, startIconButtonHandler,
        onLeftButtonEvent, onButtonClick, onListClick, actionOnClick, onCancel
    ).firstOrNull() ?: {}
    val onTrailing = listOfNotNull(onActionClick, onTrailingClick, onTrailingIconClick, onCheckClick).firstOrNull()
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

object CenterAlignedTopBar {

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
        val onLeading = listOfNotNull(onIconClick, onBackClick, onBackPress, onLeadingIconClick, callback).firstOrNull() ?: {}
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
