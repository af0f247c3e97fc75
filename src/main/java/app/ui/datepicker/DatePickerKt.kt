/*
 * Draws one 40 by 40 dp date cell: the title text over a filled circle, with text and circle
 * colors taken from the theme by schedule variant and by selection. The color pair is chosen on
 * each composition before layout. Clicks go to onClick, which defaults to a callable that does
 * nothing. The same string resource serves as both the pendo tag and the accessibility
 * description.
 */
package app.ui.datepicker

import app.R
import app.theme.LocalAppColors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.stringResource
import sdk.pendo.io.pendoTag

@Composable
fun SingleDate(
    title: String,
    selected: Boolean,
    variant: ScheduleVariant = ScheduleVariant.DISABLED,
    onClick: () -> Unit = NoOpAction
) {

    val tagName = stringResource(R.string.single_date_tag)
    // Case-insensitive package name match. When true, selected ENABLED, HOVER and PRESSED cells
    // use the Alt text color, and selected ENABLED and PRESSED cells also use the Alt background.
    val isBrandedApp = LocalContext.current.packageName.equals("com.example.smarthome", true)
    val themeColors = LocalAppColors.current

    val (textColor, bkgColor) = when (variant) {
        ScheduleVariant.ENABLED -> {
            if (selected) {
                if (isBrandedApp)
                    Pair(themeColors.selectedTextAlt, themeColors.selectedBackgroundAlt)
                else
                    Pair(themeColors.selectedText, themeColors.selectedBackground)
            } else {
                Pair(themeColors.textPrimary, themeColors.unselectedBackground)
            }
        }

        // DISABLED ignores the branded check, and selection changes only the background.
        ScheduleVariant.DISABLED -> {
            if (selected) {
                Pair(themeColors.disabledText, themeColors.disabledSelectedBackground)
            } else {
                Pair(themeColors.disabledText, themeColors.unselectedBackground)
            }
        }

        ScheduleVariant.HOVER -> {
            if (selected) {
                if (isBrandedApp)
                    // Selected hover fills the circle with the primary text color.
                    Pair(themeColors.selectedTextAlt, themeColors.textPrimary)
                else
                    Pair(themeColors.selectedText, themeColors.textPrimary)
            } else {
                Pair(themeColors.textPrimary, themeColors.hoverBackground)
            }
        }

        ScheduleVariant.PRESSED -> {
            if (selected) {
                if (isBrandedApp)
                    Pair(themeColors.selectedTextAlt, themeColors.selectedBackgroundAlt)
                else
                    Pair(themeColors.selectedText, themeColors.pressedBackground)
            } else {
                Pair(themeColors.textPrimary, themeColors.hoverBackground)
            }
        }
    }



    Box(
        modifier = Modifier
            .height(40.dp)
            .width(40.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            modifier = Modifier
                .clickable(onClick = onClick)
                .drawBehind {
                    // The radius equals the shorter side of the text's bounds, so text 30 by 16 px
                    // gets a disc 32 px across, centered on the text.
                    drawCircle(color = bkgColor, radius = size.minDimension)
                }
                .pendoTag(tagName)
                .semantics { contentDescription = tagName },
            style = TextStyle(
                color = textColor
            )
        )
    }
}
