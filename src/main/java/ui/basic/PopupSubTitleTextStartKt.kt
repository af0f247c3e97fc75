/*
 * Draws one subtitle label in a full-width box that carries the caller's test tag, using the
 * subtitle color and app font at 15 sp.
 */
package ui.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun PopupSubTitleTextStart(label: String, testId: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testId)
    ) {

        // The full-width box makes the tagged node span the row, while the text sits at the box's
        // top-start corner; TextAlign.Start aligns wrapped lines to the start edge, which is the
        // right side in right-to-left layouts.
        Text(
            text = label,
            style = TextStyle(
                color = colorResource(ColorIds.subTitleText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                textAlign = TextAlign.Start
            )
        )
    }
}
