/*
 * Renders a subtitle line across the full available width, pinned to the start edge, in a fixed
 * 15sp normal-weight style and a resource color, with testId set as the test tag on the text.
 */
package ui.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.platform.testTag
import ui.R
import theme.appFontFamily

@Composable
fun popupSubTitleText(
    label: String,
    testId: String
) {
    // Filling the width and aligning CenterStart keeps short text at the start edge; textAlign
    // only affects wrapped lines.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        // The tag is on the Text node, not the Box, so tests match the text itself.
        Text(
            text = label,
            modifier = Modifier.testTag(testId),
            style = TextStyle(
                color = colorResource(id = R.color.popup_subtitle_text),
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                fontSize = 15.sp,
                textAlign = TextAlign.Start
            )
        )
    }
}
