/*
 * Draws one labelled navigation-bar button: an icon with an optional notification badge stacked
 * over it, and a text label underneath. The public composable passes its arguments unchanged to a
 * private one, which does all the work. Colours, icon image and font weight change with the
 * selected flag, while padding and background also change when the host package name matches a
 * fixed string. Colours come from LocalAppColors and sizes from AppDimens, so both must be
 * available in the composition where this is called.
 */
package ui.navbar.labelled

import ui.navbar.labelled.Badge as Endpoints
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import notifications.BadgeColor
import notifications.BadgeSize
import notifications.NotificationBadge
import app.res.dimens.StringIds
import sdk.pendo.io.pendoTag
import app.theme.AppDimens
import app.theme.LocalAppColors

@Composable
private fun CustomLabelledNavBar(
    label: String,
    isSelected: Boolean,
    badge: Endpoints,
    unselectedIconRes: Int,
    selectedIconRes: Int,
    onClick: () -> Unit = {}
) {
    // The context is used only for its package name, which turns on the alternate layout.
    val context = LocalContext.current
    // Alternate styling applies only when running inside the app with this package name
    val isTablet = context.packageName.equals("com.example.partnerapp", ignoreCase = true)

    val buttonDesc = stringResource(id = StringIds.navBarButtonDescription)

    // Material3 Icon applies no tint for Color.Unspecified, so an unselected icon shows its
    // drawable's own colours.
    val iconTint = if (isSelected) {
        if (isTablet) LocalAppColors.current.selectedAccent else LocalAppColors.current.selectedText
    } else {
        Color.Unspecified
    }

    // The selected label uses the same colour as the selected icon tint, so the icon and text
    // always match when selected.
    val textColorColor = if (isSelected) {
        if (isTablet) LocalAppColors.current.selectedAccent
        else LocalAppColors.current.selectedText
    } else {
        LocalAppColors.current.unselectedText
    }

    val boxPaddingTop = if (isTablet) 8.dp else 0.dp

    // The highlight background needs both flags: a selected button outside the alternate mode
    // keeps the plain background.
    val buttonBackgroundColor = if (isTablet && isSelected) {
        LocalAppColors.current.selectedBackground
    } else {
        LocalAppColors.current.background
    }
    // This is chained after the background modifier, so the extra 10.dp is inside the coloured
    // area and widens the highlight around the content.
    val outerBoxModifierTabSpecific = if (isTablet) Modifier.padding(horizontal = 10.dp) else Modifier
    // The background comes before the padding, so the rounded colour fills the padded area too.
    // Modifiers chained after it, including clickable, act only on the smaller area inside the
    // padding.
    val outerBoxModifierBackground = Modifier
        .background(
            color = buttonBackgroundColor,
            shape = RoundedCornerShape(AppDimens.cornerRadius)
        )
        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 5.dp)

    val contentDesc = stringResource(id = StringIds.navBarContentDescription)

    Box(
        modifier = Modifier.padding(top = boxPaddingTop),
        contentAlignment = Alignment.Center,
    ) {
        // Descendants are not merged, so the column reads buttonDesc while the icon and the text
        // each keep contentDesc as separate accessibility nodes.
        Column(
            modifier = Modifier
                .then(outerBoxModifierBackground)
                .then(outerBoxModifierTabSpecific)
                .clickable { onClick() }
                .pendoTag(buttonDesc)
                .semantics(mergeDescendants = false) {
                    contentDescription = buttonDesc
                },
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The badge boxes are stacked on the icon inside this Box, and their offsets move them
            // from its start-centre alignment.
            Box(modifier = Modifier, contentAlignment = Alignment.CenterStart) {
                Icon(
                    painter = painterResource(if (isSelected) selectedIconRes else unselectedIconRes),
                    "image description",
                    modifier = Modifier
                        .padding(1.dp)
                        .width(30.dp)
                        .height(24.dp)
                        .pendoTag(contentDesc)
                        .semantics(mergeDescendants = false) {
                            contentDescription = contentDesc
                        },
                    tint = iconTint,
                )

                // Only two badge values draw anything; any other value leaves the icon bare. SMALL
                // draws a medium red badge labelled "2", shifted 6.dp right and 6.dp up.
                if (badge == Endpoints.SMALL) {
                    Box(
                        modifier = Modifier.offset(
                            x = 6.dp,
                            y = -6.dp
                        ),
                        contentAlignment = Alignment.Center,
                    ) {
                        NotificationBadge(BadgeSize.MEDIUM, BadgeColor.RED, text = "2")
                    }
                }

                // DOT draws a small red badge with no text, shifted 5.dp right and 7.dp up.
                if (badge == Endpoints.DOT) {
                    Box(
                        modifier = Modifier.offset(
                            x = 5.dp,
                            y = -7.dp
                        ),
                        contentAlignment = Alignment.Center,
                    ) {
                        NotificationBadge(BadgeSize.SMALL, BadgeColor.RED)
                    }
                }
            }

            // Long labels wrap to at most two lines, then end in an ellipsis. The font weight
            // switches between the two AppDimens weights on selection.
            Text(
                text = label,
                modifier = Modifier
                    .pendoTag(contentDesc)
                    .semantics(mergeDescendants = false) {
                        contentDescription = contentDesc
                    },
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    color = textColorColor,
                    fontSize = AppDimens.labelFontSize,
                    fontWeight = FontWeight(if (isSelected) AppDimens.selectedFontWeight else AppDimens.unselectedFontWeight),
                    fontFamily = AppDimens.fontFamily,
                    textAlign = TextAlign.Center,
                ),
            )
        }
    }
}

/**
 * Forwards every argument in the same order; onClick defaults to a no-op, so the button can be
 * drawn without a handler.
 */
@Composable
fun LabelledNavBar(
    label: String,
    isSelected: Boolean,
    badge: Endpoints,
    unselectedIconRes: Int,
    selectedIconRes: Int,
    onClick: () -> Unit = {}
) {
    CustomLabelledNavBar(
        label,
        isSelected,
        badge,
        unselectedIconRes,
        selectedIconRes,
        onClick
    )
}
