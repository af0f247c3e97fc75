/*
 * Draws a label as secondary text in the subtext colour at 14sp normal weight in the app font,
 * with a test tag for lookups.
 */
package ui.addnetwork

import resources.ColorIds
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun addNetworkTypeSubText(label: String, testId: String) {
    // colorResource must be read during composition, so the style is built here on each
    // recomposition rather than held as a constant.
    val style = TextStyle(
        color = colorResource(ColorIds.subText),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily(),
    )
    // The testTag semantics let UI tests find this text by testId, so two labels on one screen
    // with the same id cannot be told apart.
    Text(
        text = label,
        modifier = Modifier.semantics { testTag = testId },
        style = style
    )
}
