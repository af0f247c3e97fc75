/*
 * Draws a footer made of a thin shaded strip with a centred line of branded text below it.
 * showPoweredBy resolves the localized lead-in string, hands it to buildPoweredByText to get the
 * styled text, and then emits the strip and the text in that order, so the strip sits above the
 * text in whatever layout holds them.
 */
package people

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.StringIds

@Composable
fun showPoweredBy(color: Color, poweredByCustomName: String) {
    val genericStartText = stringResource(StringIds.protectByText)
    val customText = buildPoweredByText(genericStartText, color, poweredByCustomName)

    Box(modifier = Modifier.fillMaxWidth()) {
        // The canvas is only 6dp tall and spans the full width, so the gradient reads as a soft
        // shadow line rather than a block.
        Canvas(modifier = Modifier.fillMaxWidth().height(6.dp), onDraw = GradientDrawer)
    }
    Box(modifier = Modifier.fillMaxWidth().padding(5.dp)) {
        Text(
            text = customText,
            modifier = Modifier.align(Alignment.Center).padding(5.dp),
            style = TextStyle(colorResource(ColorIds.poweredByText), 12.sp, FontWeight.Thin, fontFamily = appFontFamily()),
        )
    }
}

// Fading shade drawn from the top over the whole canvas.
private object GradientDrawer : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val gradient =
            Brush.verticalGradient(
                colors = listOf(
                    Color(0x120E1F35),
                    Color(0x060E1F35),
                    Color.Transparent
                )
            )
        // With no startY or endY, verticalGradient spreads the colours over the full height of the
        // rectangle, and passing the scope's size makes the rectangle cover the whole canvas.
        drawScope.drawRect(gradient, size = drawScope.size)
    }
}

/**
 * Builds lead text, a space, then the name, "IQ" and the trademark sign, each in its own 17sp
 * span; for lead "A" and name "B" the text reads "A BIQ™", with only the lead text keeping the
 * 12sp base size.
 */
fun buildPoweredByText(
    protectByText: String,
    color: Color,
    poweredByCustomName: String
): AnnotatedString {
    return buildAnnotatedString {
        append(protectByText)
        append(" ")
        withStyle(style = SpanStyle(fontSize = 17.sp, fontFamily = appFontFamily())) {
            append(poweredByCustomName)
        }
        // Only "IQ" takes the caller's colour; every other part keeps the colour set by the Text
        // style.
        withStyle(
            style = SpanStyle(
                color = color,
                fontSize = 17.sp,
                fontFamily = appFontFamily()
            )
        ) {
            append("IQ")
        }
        withStyle(style = SpanStyle(fontSize = 17.sp, fontFamily = appFontFamily())) {
            append("\u2122")
        }
    }
}
