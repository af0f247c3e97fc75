/*
 * Shows one bulleted line of text: a bullet glyph and the label sit side by side in a row. The row
 * is indented 25dp inside a full-width column and has a 10dp gap above it. Both texts use the same
 * color, size, weight and font.
 */
package app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

/**
 * `testId` tags only the label, not the bullet, so tests locate the item by its label text.
 */
@Composable
public fun TryWithAlexaText(label: String, testId: String) {
    // The positional arguments are the vertical arrangement (Top) and the horizontal alignment
    // (Start).
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        // Because each item adds 10dp above itself, stacked items stay evenly spaced.
        Spacer(Modifier.height(10.dp))
        // If the label wraps to several lines, CenterVertically centers the bullet on the whole
        // text block, not on its first line.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bullet has only vertical padding. The label's 5dp padding on all sides provides
            // the horizontal gap between them.
            Text(
                "•",
                Modifier.padding(vertical = 5.dp),
                colorResource(id = ColorIds.settingsText),
                15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
            Text(
                label,
                Modifier
                    .padding(5.dp)
                    .semantics { testTag = testId },
                colorResource(id = ColorIds.settingsText),
                15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
        }
    }
}
