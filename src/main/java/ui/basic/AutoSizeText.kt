/*
 * Picks a font size that makes a string fill the available width and fit inside the box, then
 * draws it with Text. Each candidate size is measured with a Paragraph built from the merged
 * style. The size is first scaled in proportion toward the target width, then cut by ten percent
 * until the text fits. The final size is capped at maxFontSize when that is given. All measuring
 * reads maxWidth and maxHeight from BoxWithConstraints.
 */
package ui.basic

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.ceil

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    padding: Dp = 5.dp,
    maxFontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign,
    alignment: Alignment? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    // An explicit alignment wins; otherwise Start and Left map to TopStart, End and Right to
    // TopEnd, Center to Center and Justify to TopCenter.
    val calculatedAlignment = alignment ?: when (textAlign) {
        TextAlign.Start -> Alignment.TopStart
        TextAlign.End -> Alignment.TopEnd
        TextAlign.Left -> Alignment.TopStart
        TextAlign.Center -> Alignment.Center
        TextAlign.Right -> Alignment.TopEnd
        TextAlign.Justify -> Alignment.TopCenter
        else -> Alignment.TopStart
    }

    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = calculatedAlignment
    ) {

        // The fitting loops below refine this starting size, so 100.sp is only the first guess
        // when no maximum is set.
        var variableFontSize = if (maxFontSize.isSpecified) maxFontSize else 100.sp

        // The lambda reads variableFontSize each time it runs, so every invoke measures the
        // current size. Its width limit is maxWidth in pixels rounded up, and ellipsis is off.
        val createLayout: @Composable () -> Paragraph = {
            val textStyle = style.merge(
                TextStyle(
                    color = color,
                    fontSize = variableFontSize,
                    fontWeight = fontWeight,
                    fontStyle = fontStyle,
                    fontFamily = fontFamily,
                    letterSpacing = letterSpacing,
                    textDecoration = textDecoration,
                    textAlign = textAlign,
                    lineHeight = lineHeight
                )
            )
            Paragraph(
                text = text,
                style = textStyle,
                constraints = Constraints(maxWidth = ceil(LocalDensity.current.run { maxWidth.toPx() }).toInt()),
                density = LocalDensity.current,
                fontFamilyResolver = LocalFontFamilyResolver.current,
                spanStyles = emptyList(),
                placeholders = emptyList(),
                maxLines = maxLines,
                ellipsis = false
            )
        }

        // Первоначальное вычисление размера шрифта
        var textLayout = createLayout.invoke()

        // The target width leaves half the padding, so with maxWidth 200dp and padding 5dp the
        // target is 197.5dp.
        val calculateWidthHeight = maxWidth - padding / 2f

        // Infinite width gives no target to scale toward, so a fixed maxFontSize is required in
        // that case.
        if (!calculateWidthHeight.value.isFinite() && maxFontSize.isUnspecified) {
            throw IllegalStateException("maxFontSize must be specified if the target with isn't finite!")
        }

        val calculateDensity = LocalDensity.current

        // Предварительное вычисление размера шрифта относительно padding
        if (maxFontSize.isUnspecified || calculateWidthHeight < calculateDensity.run { textLayout.width.toDp() }) {
            // Without a maximum, or when the first layout is wider than the target, the size is
            // rescaled until the measured width is within padding/2 of the target.
            var isEnough = true
            while (isEnough) {
                val calcDp = calculateDensity.run { calculateWidthHeight - textLayout.width.toDp() }
                val calcPx = calculateDensity.run { calcDp.toPx() }
                isEnough = calculateDensity.run { abs(calcPx).toDp() } > padding / 2f

                if(isEnough){
                    // The scale is target px divided by measured px. A 197.5dp target against a
                    // 100dp-wide layout multiplies the size by 1.975.
                    variableFontSize *= calculateDensity.run { calculateWidthHeight.toPx() } / textLayout.width
                    textLayout = createLayout.invoke()
                }
            }
        }

        //Уменьшаем шрифт пока он полностью не впишется
        while (
            textLayout.didExceedMaxLines ||
            (calculateDensity.run { textLayout.height.toDp() }) > maxHeight ||
            (calculateDensity.run { textLayout.width.toDp() }) > maxWidth
            ) {
            // Each pass shrinks by ten percent, so 40sp becomes 36sp and then 32.4sp. This runs
            // until the text stays within maxLines, maxHeight and the full maxWidth.
            variableFontSize *= 0.9f
            textLayout = createLayout.invoke()
        }

        // The cap comes after fitting, so a size that fits but is larger than maxFontSize is
        // reduced to maxFontSize.
        if (maxFontSize.isSpecified && variableFontSize > maxFontSize) {
            variableFontSize = maxFontSize
        }

        // Text gets the style and the separate parameters rather than the merged TextStyle.
        // onTextLayout receives this final layout, not the Paragraph measurements.
        Text(
            text = text,

            color = color,
            fontSize = variableFontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration  = textDecoration,
            textAlign = textAlign,
            lineHeight = lineHeight,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style,
        )
    }
}
