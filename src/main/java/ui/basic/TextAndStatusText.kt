/*
 * Shows a labeled, read-only value in a full-width column: the label, a 5 dp gap, then the value
 * on a single line. The value's color is chosen by exact, case-sensitive equality with the
 * resolved highlighted_status string resource. Any other text, including an empty string, gets the
 * normal status color. The value Text carries the caller's test tag so UI tests can find it.
 */
package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import ui.R

@Composable
fun TextAndStatusText(label: String, textValue: String, testId: String) {
    // The value gets its own color when it equals the highlighted status text
    val textColor = if (textValue == stringResource(R.string.highlighted_status)) {
        colorResource(R.color.highlighted_status_text)
    } else {
        colorResource(R.color.status_text)
    }

    // The column fills the width so both texts can fill it too, and children stack from the top in
    // the order declared.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label has only vertical padding of 4 dp above and below, so it lines up with the
        // value's left edge.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            style = TextStyle(
                color = colorResource(R.color.label_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                textAlign = TextAlign.Start
            )
        )
        Spacer(modifier = Modifier.height(5.dp))
        // The minimum height of 10 dp keeps a visible gap for the value row when textValue is
        // empty and the Text measures near zero height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 10.dp)
        ) {
            // With maxLines of 1 and Ellipsis overflow, a long value is cut at the right edge and
            // ends with an ellipsis.
            Text(
                text = textValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(testId),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )
            )
        }
    }
}
