/*
 * Builds one styled paragraph made of an intro, a terms link, a connector, a privacy-policy link
 * and an outro. Each link's text is wrapped in a string annotation with its own tag. On a tap, the
 * clicked character offset is checked against those tags to choose which callback to run.
 */
package ui.basic

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import app.res.dimens.StringIds

@Composable
fun TermsAndConditionText(
    onTermsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    termsTestId: String,
) {
    // Rebuilt on every recomposition, with each piece read from string resources.
    val text =
        buildAnnotatedString {
            // The intro has no annotation, so taps on it match neither tag and do nothing.
            withStyle(SpanStyle(color = Color.White, textDecoration = TextDecoration.None)) {
                append(stringResource(StringIds.termsIntro))
            }
            // The annotation covers exactly the terms text between this push and the pop below.
            // The tag must match the one looked up in the click handler.
            pushStringAnnotation("TREM", "trem")
            withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline)) {
                append(stringResource(StringIds.termsOfUse))
            }
            pop()
            // Empty-tag annotations are never looked up, so taps on the connector or the outro
            // trigger no callback.
            pushStringAnnotation("", "")
            withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.None)) {
                append(stringResource(StringIds.termsAnd))
            }
            pop()
            pushStringAnnotation("POLICY", "policy")
            withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline)) {
                append(stringResource(StringIds.privacyPolicy))
            }
            pop()
            pushStringAnnotation("", "")
            withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.None)) {
                append(stringResource(StringIds.termsOutro))
            }
            pop()
        }
    // onClick is remembered against the text and both callbacks, so the lambda is rebuilt when any
    // of them changes.
    ClickableText(
        text = text,
        modifier =
            Modifier
                .testTag(termsTestId),
        style = TextStyle(fontSize = 16.sp),
        onClick = remember(text, onTermsClick, onPrivacyPolicyClick) {
            {
                // A lookup from the tapped offset to that same offset returns only annotations
                // whose range covers it. The two link ranges never overlap, so at most one
                // callback runs per tap.
                text.getStringAnnotations("TREM", it, it).firstOrNull()?.let {
                    onTermsClick()
                }
                // This check runs independently of the terms check. For a tap inside the
                // underlined privacy-policy text, only this one finds a match.
                text.getStringAnnotations("POLICY", it, it).firstOrNull()?.let {
                    onPrivacyPolicyClick()
                }
            }

        },
    )
}
