/*
 * Draws the two pieces of a tooltip: a caret arrow chosen by CaretPosition and a rounded label
 * bubble. Both read the running app's package name. When it matches the checked name, they take
 * their colors from LocalAppColors and ignore the colors passed in.
 */
package tooltips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.theme.SectionIconType
import sdk.pendo.io.pendoTag

/**
 * Stretches the caret drawable to fill its parent, so the caller's box sets its size (12 by 6 dp
 * or 6 by 12 dp in TooltipContrast).
 */
@Composable
fun GetCaretIcon(caretPosition: CaretPosition,color: Color) {
    val context = LocalContext.current
    // The smart-home app takes its colors from the app theme instead of the given ones.
    val isSmarthome = context.packageName.equals("com.example.smarthome", ignoreCase = true)

    val arrowResId = when (caretPosition) {
        CaretPosition.TOP -> DrawableIds.caretTop
        CaretPosition.BOTTOM -> DrawableIds.caretBottom
        CaretPosition.LEFT -> DrawableIds.caretLeft
        CaretPosition.RIGHT -> DrawableIds.caretRight
    }
    // The themed branch uses tooltipBackground, the same token GetTooltip uses for the bubble, so
    // caret and bubble still match.
    val caretColor = if (isSmarthome) {
        LocalAppColors.current.tooltipBackground
    } else {
        color
    }


    Icon(
        painter = painterResource(arrowResId),
        contentDescription = "",
        modifier = Modifier.fillMaxSize(),
        tint = caretColor
    )
}

/**
 * The caller's modifier comes before the background and padding, so any size it sets includes the
 * 4 dp rounded background and the 12 dp side and 8 dp vertical padding.
 */
@Composable
fun GetTooltip(label: String, color: Color, modifier: Modifier = Modifier, backgroundColor: Color,toolTipBaseLabelTestId: String) {
    val context = LocalContext.current
    // The smart-home app takes its colors from the app theme instead of the given ones.
    val isSmarthome = context.packageName.equals("com.example.smarthome", ignoreCase = true)

    // Only fontSize, weight and fontFamily are read from SectionIconType; FontWeight accepts 1 to
    // 1000 and throws otherwise.
    val textStyle = SectionIconType

    val textColor = if (isSmarthome) LocalAppColors.current.tooltipText else color
    val bgColor = if (isSmarthome) {
        LocalAppColors.current.tooltipBackground
    } else {
        backgroundColor
    }

    Text(
        text = label,
        modifier = modifier
            .background(
                color = bgColor,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .pendoTag(toolTipBaseLabelTestId).semantics {
                testTag  = toolTipBaseLabelTestId
            },
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = textColor,
            fontSize = textStyle.fontSize,
            fontWeight = FontWeight(textStyle.weight),
            fontFamily = textStyle.fontFamily
        )
    )
}
