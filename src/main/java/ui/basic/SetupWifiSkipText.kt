/*
 * Draws a centred line of text: a prefix in a fixed resource colour, a space, and a tappable skip
 * word in the caller's colour. Tapping that word calls onSkipClick.
 */
package ui.basic

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily as defaultFontFamily

@Composable
fun SetupWifiSkipText(
    color: Color,
    onSkipClick: () -> Unit,
    testId: String,
) {
    // Each span sets its own colour, size and font. The Text style below adds centring and covers
    // the unstyled space between the two parts.
    val annotatedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = colorResource(ColorIds.skipPrefixText),
                fontSize = 16.sp,
                fontFamily = defaultFontFamily(),
                textDecoration = TextDecoration.None
            )
        ) {
            append(stringResource(StringIds.skipPrefix))
        }

        append(" ")
        // Only the text inside this link span responds to taps; SKIP is the annotation's tag, and
        // the click goes straight to onSkipClick.
        withLink(link = LinkAnnotation.Clickable("SKIP") { onSkipClick() }) {
            withStyle(
                style = SpanStyle(
                    color = color,
                    fontSize = 16.sp,
                    fontFamily = defaultFontFamily(),
                    textDecoration = TextDecoration.None
                )
            ) {
                append(stringResource(StringIds.skipLink))
            }
        }
    }

    // testTag comes before padding in the chain, so the tagged bounds include the 8dp padding.
    Text(
        text = annotatedString,
        modifier = Modifier
            .testTag(testId)
            .padding(8.dp),
        style = TextStyle(
            fontSize = 16.sp,
            fontFamily = defaultFontFamily(),
            textAlign = TextAlign.Center
        ),
    )
}
