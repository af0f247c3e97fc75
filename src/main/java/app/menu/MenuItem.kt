/*
 * Draws one row of a Material 3 dropdown menu: a label in the section font style, with an optional
 * 24 dp leading icon. Both the label and the icon are tagged for Pendo analytics and for UI tests
 * through semantics. The caller's modifier and click handler go to the row itself, not to its text
 * or icon.
 */
package app.menu

import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import app.theme.SectionIconType
import sdk.pendo.io.pendoTag

/**
 * The text colour defaults to the theme's LocalAppColors text colour. With the default icon tint
 * Color.Unspecified, Icon draws the painter in its own colours with no tint applied.
 */
@Composable
fun MenuItem(
    modifier: Modifier = Modifier,
    painter: Painter?,
    label: String,
    textColor: Color = LocalAppColors.current.textColor,
    iconTint: Color = Color.Unspecified,
    onClick: () -> Unit = {},
) {
    // Each resolved string is used twice, as the Pendo tag and as the semantics test tag of its
    // node.
    val textTag = stringResource(StringIds.menuItemTag)
    val iconTag = stringResource(StringIds.menuItemTag)
    // A null painter takes the branch that leaves out the leadingIcon slot entirely, rather than
    // filling it with an empty icon.
    if (painter != null) {
        DropdownMenuItem(
            text = {
                Text(
                    label,
                    Modifier
                        .pendoTag(textTag)
                        .semantics {
                            // The test tag lets UI tests find the label node by this string.
                            this.testTag = textTag
                        },
                    style = TextStyle(
                        color = textColor,
                        fontSize = SectionIconType.fontSize,
                        fontWeight = FontWeight(SectionIconType.fontWeight),
                        fontFamily = SectionIconType.fontFamily,
                    )
                )
            },
            onClick = onClick,
            modifier = modifier,
            leadingIcon = {
                Icon(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .pendoTag(iconTag)
                        .semantics {
                            // The icon gets its own test tag, so tests can locate it apart from
                            // the label.
                            this.testTag = iconTag
                        },
                    tint = iconTint,
                )
            },
        )
    } else {
        // This branch repeats the label styling of the branch above, so any change to the text
        // style has to be made in both.
        DropdownMenuItem(
            text = {
                Text(
                    label,
                    Modifier
                        .pendoTag(textTag)
                        .semantics {
                            this.testTag = textTag
                        },
                    style = TextStyle(
                        color = textColor,
                        fontSize = SectionIconType.fontSize,
                        fontWeight = FontWeight(SectionIconType.fontWeight),
                        fontFamily = SectionIconType.fontFamily,
                    )
                )
            },
            onClick = onClick,
            modifier = modifier,
        )
    }
}
