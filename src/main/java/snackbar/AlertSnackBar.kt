/*
 * Draws a rounded, bordered alert bar with an optional icon, title, message, action link and close
 * icon. The first AlertSnackBar turns an AlertType into an icon resource, icon tint, border color
 * and background color. It then passes these, with all its other arguments, to AlertSnackBarBase,
 * which only lays them out. The last AlertSnackBar maps an alternative parameter set onto the
 * first, so every call path ends in AlertSnackBarBase. Colors come from LocalAppColors and sizes
 * from AppDimens, and each visible part gets its test id twice, through pendoTag and through a
 * semantics testTag.
 */
package snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import sdk.pendo.io.pendoTag
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * The test id defaults come from string resources and are resolved during composition, since
 * stringResource is composable. iconTrailing is forwarded as trailingIcon and only decides whether
 * the action link shows a trailing icon.
 */
@Composable
fun AlertSnackBar(
    modifier: Modifier = Modifier.fillMaxWidth(),
    title: String = "",
    linkText: String = "",
    message: String,
    type: AlertType,
    customIconRes: Int = DrawableIds.q1,
    useCustomIcon: Boolean = false,
    hasTitle: Boolean,
    hasIcon: Boolean,
    hasClose: Boolean,
    hasButton: Boolean,
    onClose: () -> Unit = {},
    onAction: () -> Unit = {},
    iconTestId: String = stringResource(StringIds.d),
    titleTestId: String = stringResource(StringIds.f),
    messageTestId: String = stringResource(StringIds.e),
    closeTestId: String = stringResource(StringIds.c),
    iconTrailing: Boolean = true
) {
    val colors = LocalAppColors.current

    // The four values are read by position from a List<Any>, so every branch must keep the order
    // icon, tint, border, background. The casts at the AlertSnackBarBase call depend on that order
    // and throw ClassCastException if an entry has another type. The when has no else branch, so
    // it must cover every AlertType.
    val (
        iconRes,
        iconTint,
        borderColor,
        background
    ) = when (type) {
        AlertType.ERROR -> listOf(
            DrawableIds.r0,
            colors.errorIcon,
            colors.errorBorder,
            colors.errorBackground
        )
        AlertType.SUCCESS -> listOf(
            DrawableIds.a0,
            colors.successIcon,
            colors.successBorder,
            colors.successBackground
        )
        AlertType.WARNING -> listOf(
            DrawableIds.F2,
            colors.warningIcon,
            colors.warningBorder,
            colors.warningBackground
        )
        AlertType.INFO -> listOf(
            DrawableIds.q1,
            colors.infoIcon,
            colors.infoBorder,
            colors.infoBackground
        )
        // Only this branch reads useCustomIcon and customIconRes, so any other type ignores a
        // custom icon. For example, useCustomIcon true with customIconRes R gives iconRes R, while
        // false gives DrawableIds.q1 whatever customIconRes holds. The transparent border and
        // background leave only the icon and text visible.
        AlertType.NO_BACKGROUND -> listOf(
            if (useCustomIcon) customIconRes else DrawableIds.q1,
            colors.neutral,
            Color.Transparent,
            Color.Transparent
        )
    }

    // The arguments are positional, so their order must match AlertSnackBarBase's parameter list
    // exactly, with iconTrailing landing in trailingIcon.
    AlertSnackBarBase(
        modifier,
        title,
        linkText,
        message,
        iconRes as Int,
        iconTint as Color,
        borderColor as Color,
        background as Color,
        hasTitle,
        hasIcon,
        hasClose,
        hasButton,
        onClose,
        onAction,
        iconTestId,
        titleTestId,
        messageTestId,
        closeTestId,
        iconTrailing
    )
}

/**
 * Lays out the bar from resources and colors that are already resolved and never looks at
 * AlertType. Unlike AlertSnackBar, it gives the test ids no defaults, so every caller must supply
 * all four.
 */
@Composable
fun AlertSnackBarBase(
    modifier: Modifier = Modifier,
    title: String = "",
    linkText: String = "",
    message: String,
    iconRes: Int,
    iconTint: Color,
    borderColor: Color,
    background: Color,
    hasTitle: Boolean,
    hasIcon: Boolean,
    hasClose: Boolean,
    hasButton: Boolean,
    onClose: () -> Unit = {},
    onAction: () -> Unit = {},
    iconTestId: String,
    titleTestId: String,
    messageTestId: String,
    closeTestId: String,
    trailingIcon: Boolean,
) {
    // The context is read only for its package name, which feeds isPartnerApp.
    val context = LocalContext.current
    // Button links use the white theme inside the partner app
    val isPartnerApp = context.packageName.equals("com.example.partnerapp", ignoreCase = true)
    val colors = LocalAppColors.current
    // One shape serves both the border and the background, so the fill follows the outline's
    // rounded corners.
    val shape = RoundedCornerShape(AppDimens.cornerRadius)

    // Border and background come before padding in the chain, so both cover the padded area and
    // the content sits AppDimens.spacing inside the outline. spacedBy puts the same gap between
    // the icon, the text column and the close icon.
    Row(
        modifier = modifier
            .border(1.dp, borderColor, shape)
            .background(background, shape)
            .padding(AppDimens.spacing),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (hasIcon) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier
                    .padding(1.dp)
                    .size(20.dp)
                    .pendoTag(iconTestId)
                    .semantics {
                        testTag = iconTestId
                    },
                tint = iconTint
            )
        }

        // weight(1f) gives the column all the width the icons leave free, which keeps the close
        // icon at the far end of the row.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f)
        ) {
            if (hasTitle) {
                Text(
                    text = title,
                    style = TextStyle(
                        color = colors.neutral,
                        fontSize = AppDimens.titleTextSize,
                        fontWeight = FontWeight(AppDimens.titleFontWeight),
                        fontFamily = AppDimens.fontFamily
                    ),
                    modifier = Modifier
                        .pendoTag(titleTestId)
                        .semantics {
                            testTag = titleTestId
                        }
                )
                // This 4dp gap follows the title even when the message is empty and no button
                // comes after it.
                Spacer(modifier = Modifier.height(4.dp))
            }

            // An empty message is skipped entirely, so a bar with no title, no message and no
            // button shows only its icons.
            if (message.isNotEmpty()) {
                Text(
                    text = message,
                    style = TextStyle(
                        color = colors.neutral,
                        fontSize = AppDimens.messageTextSize,
                        fontWeight = FontWeight(AppDimens.messageFontWeight),
                        fontFamily = AppDimens.fontFamily
                    ),
                    modifier = Modifier
                        .pendoTag(messageTestId)
                        .semantics {
                            testTag = messageTestId
                        }
                )
            }
            // The spacer sits inside this branch, so the gap appears only together with the link.
            // linkText is shown as given, even when empty.
            if (hasButton) {
                Spacer(modifier = Modifier.height(4.dp))
                // inverted follows isPartnerApp, and trailingIcon false gives the link no icon
                // (ButtonIcon.NONE).
                ButtonLinks(
                    text = linkText,
                    hasIcon = if (trailingIcon) ButtonIcon.TRAILING else ButtonIcon.NONE,
                    hierarchy = ButtonHierarchy.TEXT,
                    onClick = onAction,
                    inverted = isPartnerApp
                )
            }
        }
        if (hasClose) {
            // indication = null removes the press ripple, and remember keeps one interaction
            // source across recompositions. Tapping only calls onClose, since nothing in this
            // function hides the bar, so the caller must stop composing it.
            Icon(
                painter = painterResource(DrawableIds.W),
                contentDescription = "",
                modifier = Modifier
                    .padding(1.dp)
                    .size(19.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClose
                    )
                    .pendoTag(closeTestId)
                    .semantics {
                        testTag = closeTestId
                    },
                tint = colors.closeIcon
            )
        }
    }
}

/**
 * The bar above in the form some sheets call it in: showTitle, showIcon, isDismissible and
 * showAction switch the title, the icon, the close button (onClose) and the action link (actionLabel,
 * onActionClick). alertType stands for type and description for message; icon replaces the icon of
 * a NO_BACKGROUND bar. fillMaxWidth stretches the bar across its parent.
 */
@Composable
fun AlertSnackBar(
    title: String = "",
    message: String = "",
    description: String = "",
    type: AlertType = AlertType.INFO,
    alertType: AlertType = type,
    icon: Int? = null,
    showTitle: Boolean = title.isNotEmpty(),
    showIcon: Boolean = false,
    fillMaxWidth: Boolean = true,
    isDismissible: Boolean,
    showAction: Boolean,
    actionLabel: String = "",
    onActionClick: () -> Unit = {},
    onClose: () -> Unit = {},
) = AlertSnackBar(
    modifier = if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier,
    title = title,
    linkText = actionLabel,
    message = message.ifEmpty { description },
    type = alertType,
    customIconRes = icon ?: DrawableIds.q1,
    useCustomIcon = icon != null,
    hasTitle = showTitle,
    hasIcon = showIcon,
    hasClose = isDismissible,
    hasButton = showAction,
    onAction = onActionClick,
    onClose = onClose
)
