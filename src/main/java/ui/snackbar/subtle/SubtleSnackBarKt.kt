/*
 * Draws a compact snackbar row in Compose: an optional leading icon, a title with an optional
 * subtitle that fills the remaining width, and an optional trailing action. Which of these parts
 * appear is set by the boolean flags and the action value, not by whether the strings are empty.
 * The whole row takes taps through onClick, while the trailing action reports through onIconClick.
 * Each tagged element passes its tag string both to pendoTag and to its accessibility content
 * description.
 */
package ui.snackbar.subtle

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag
import links.ButtonLinks
import app.ui.component.IconPlacement as ButtonLinksIconPosition
import links.ButtonHierarchy as ButtonLinksType

/**
 * The default tag strings come from string resources, so they resolve inside composition. iconRes
 * is only read when hasIcon is true, and actionIconRes only when action is ICON.
 */
@Composable
fun SubtleSnackBar(
    modifier: Modifier = Modifier.fillMaxWidth(),
    title: String = "",
    actionText: String = "",
    subtitle: String = "",
    @DrawableRes iconRes: Int = 0,
    iconTint: Color = Color.Unspecified,
    @DrawableRes actionIconRes: Int = DrawableIds.snackbarActionIcon,
    actionIconTint: Color = Color.Unspecified,
    action: SnackbarActionType,
    hasSubtitle: Boolean = false,
    hasIcon: Boolean = false,
    onClick: () -> Unit = {},
    onIconClick: () -> Unit = {},
    containerTag: String = stringResource(StringIds.containerTag),
    titleTag: String = stringResource(StringIds.titleTag),
    subtitleTag: String = stringResource(StringIds.subtitleTag),
    iconTag: String = stringResource(StringIds.iconTag),
) {

    val isSmartHome = LocalContext.current.packageName.equals("com.example.smarthome", ignoreCase = true)
    // Remembering the source keeps one instance across recompositions. Together with indication =
    // null, a tap on the row shows no ripple.
    val interaction = remember { MutableInteractionSource() }

    // The caller's modifier comes first and then clickable, before background and padding. This
    // makes the whole padded, rounded area tappable, not just the content inside the padding.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick
            )
            .background(
                color = LocalAppColors.current.snackbarBackground,
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .padding(
                horizontal = AppDimens.horizontalPadding,
                vertical = AppDimens.verticalPadding
            )
            .pendoTag(containerTag)
            .semantics {
                // The same containerTag string is both the analytics tag and the accessibility
                // label, so changing one changes both.
                this.contentDescription = containerTag
            },
        horizontalArrangement = Arrangement.spacedBy(AppDimens.horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon is shown only when hasIcon is true, whatever iconRes holds. Its empty content
        // description leaves it unlabelled for accessibility.
        if (hasIcon) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier
                    .padding(1.dp)
                    .size(20.dp),
                tint = iconTint
            )
        }

        // Texts stack
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The title is always composed, even when it is empty, so the column keeps at least
            // one text line.
            Text(
                text = title,
                modifier = Modifier
                    .pendoTag(titleTag)
                    .semantics {
                        contentDescription = titleTag
                    },
                style = TextStyle(
                    color = LocalAppColors.current.textColor,
                    fontSize = AppDimens.titleFontSize,
                    fontWeight = FontWeight(AppDimens.fontWeight),
                    fontFamily = AppDimens.fontFamily,
                ),
            )

            // A non-empty subtitle stays hidden unless hasSubtitle is true. For example, subtitle
            // = "x" with the default hasSubtitle = false shows only the title.
            if (hasSubtitle) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .pendoTag(subtitleTag)
                        .semantics {
                            contentDescription = subtitleTag
                        },
                    style = TextStyle(
                        color = LocalAppColors.current.textColor,
                        fontSize = AppDimens.subtitleFontSize,
                        fontWeight = FontWeight(AppDimens.fontWeight),
                        fontFamily = AppDimens.fontFamily,
                    ),
                )
            }
        }

        // TEXT shows a text link button and ICON shows a clickable icon. Both call onIconClick,
        // not onClick. Any other action value leaves the row with no trailing element.
        if (action == SnackbarActionType.TEXT) {
            ButtonLinks(
                text = actionText,
                hasIcon = ButtonLinksIconPosition.NONE,
                hierarchy = ButtonLinksType.TEXT,
                onClick = onIconClick
            )
        } else if (action == SnackbarActionType.ICON) {

            // Small icon
            val iconInteraction = remember { MutableInteractionSource() }

            // The icon has its own remembered interaction source and no ripple. It carries iconTag
            // as its accessibility label, so its label comes from the modifier even though
            // contentDescription is empty.
            Icon(
                painter = painterResource(actionIconRes),
                contentDescription = "",
                modifier = Modifier
                    .padding(1.dp)
                    .size(19.dp)
                    .clickable(
                        interactionSource = iconInteraction,
                        indication = null,
                        onClick = onIconClick
                    )
                    .pendoTag(iconTag)
                    .semantics { contentDescription = iconTag },
                tint = actionIconTint
            )
        }
    }
}
