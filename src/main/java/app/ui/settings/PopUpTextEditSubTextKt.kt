/*
 * Renders a full-width tappable row that shows a label in the link color at 15 sp, calls onclick
 * when tapped, and exposes testId as a test tag for UI tests.
 */
package app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun PopUpTextEditSubText(label: String, testId: String, onclick: () -> Unit) {
    // Because clickable sits on the full-width Box, the whole row width is tappable and not just
    // the text; the default indication applies here, unlike in PasscodeSwitchLayout.
    Box(
        Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onclick
            )
            .testTag(testId)
    ) {
        Text(
            text = label,
            style = TextStyle(
                colorResource(app.R.color.link),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
        )
    }
}
