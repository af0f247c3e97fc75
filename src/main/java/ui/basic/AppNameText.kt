/*
 * Renders an application name heading in a white, semibold 42sp style. Non-empty text is cut into
 * a leading word and a remainder, and it is handed to AutoSizeText with a 42sp ceiling and one or
 * two lines. Empty text falls back to a fixed two-part name drawn by Text, followed by a
 * superscript registered mark.
 */
package ui.basic

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import resources.ColorIds
import androidx.compose.ui.res.colorResource
import theme.appFontFamily as defaultFontFamily

@Composable
fun AppNameText(text: String = "") {
    if (text.isNotEmpty()) {
        // A blank at index 0 is not treated as a split point, so such text is split at the first
        // newline if one exists, or not at all. For "Alpha Beta" the blank is at 5, giving "Alpha"
        // and " Beta". For "Alpha\nBeta" there is no blank, so the newline at 5 gives "Alpha" and
        // "\nBeta".
        var indexOfFirstBlank = text.indexOf(" ")
        val indexOfFirstNL = text.indexOf("\n")

        // Split at the first blank, else at the first newline; the second part keeps the separator
        var line0 = text
        // line1 stays empty when no split applies, so the whole text is kept in line0.
        var line1 = ""
        if (indexOfFirstBlank > 0) {
            line0 = text.substring(0, indexOfFirstBlank)
            line1 = text.substring(indexOfFirstBlank)
        } else if (indexOfFirstNL > 0) {
            line0 = text.substring(0, indexOfFirstNL)
            line1 = text.substring(indexOfFirstNL)
        }

        // One line is allowed only when the text has neither a blank nor a newline. Otherwise two
        // lines are allowed, so the remainder can sit below the first word.
        AutoSizeText(
            text = buildAnnotatedString {

                withStyle(
                    style = SpanStyle(
                        color = colorResource(ColorIds.titleTextColor)
                    )
                ) {
                    append(line0)
                }

                // The remainder span uses the accent color, in contrast to the title color of the
                // first part.
                withStyle(
                    style = SpanStyle(
                        color = colorResource(ColorIds.accentTextColor)
                    )
                ) {
                    append(line1)
                }

            }.text,
            maxFontSize = 42.sp,
            maxLines = if(!text.contains(" ") && !text.contains("\n")) 1 else 2,
            style = TextStyle(
                color = Color.White,
                fontSize = 42.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = defaultFontFamily()
            ),
            textAlign = TextAlign.Start
        )
    } else {
        // With empty input a fixed default name is shown on a single line, using the same 42sp
        // semibold style.
        Text(
            text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = colorResource(ColorIds.titleTextColor)
                    )
                ) {
                    append("Command")
                }

                withStyle(
                    style = SpanStyle(
                        color = colorResource(ColorIds.accentTextColor)
                    )
                ) {
                    append("IQ")
                }

                // The registered mark is drawn at half the surrounding font size, raised to
                // superscript and kept in the accent color.
                withStyle(
                    style = SpanStyle(
                        color = colorResource(ColorIds.accentTextColor),
                        fontSize = (0.5).em,
                        baselineShift = BaselineShift.Superscript
                    )
                ) {
                    append("®")
                }
            },
            maxLines = 1,
            style = TextStyle(
                color = Color.White,
                fontSize = 42.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = defaultFontFamily()
            )
        )
    }
}
