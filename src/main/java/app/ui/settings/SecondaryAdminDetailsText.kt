/*
 * Renders one read-only settings entry as a full-width column: a small label, a single-line bold
 * value that UI tests can find, and a divider underneath.
 */
package app.ui.settings

import resources.ColorIds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * The composable holds no state and draws label and textValue exactly as given. Only the value
 * Text carries testId, so a test can look up the value but not the label.
 */
@Composable
fun SecondaryAdminDetailsText(label : String, textValue : String, testId : String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label sets no maxLines, so a long label wraps over several lines. The value below
        // does not wrap.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            style = TextStyle(
                color = colorResource(ColorIds.labelText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                textAlign = TextAlign.Start
            ),
        )
        // This fixed 5 dp gap sits below the label's own 4 dp bottom padding.
        Spacer(modifier = Modifier.height(5.dp))
        // The 39 dp minimum height keeps the value row the same size even when textValue is empty.
        // CenterStart centres a shorter line vertically within that height.
        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = 39.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // softWrap false together with maxLines 1 keeps a long value on one line. Its end is
            // cut with an ellipsis at the box width rather than the row growing taller.
            Text(
                text = textValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag(testId),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(ColorIds.valueText),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = appFontFamily()
                ),
            )
        }
        // A 2 dp full-width rule closes the entry below the value box.
        Divider(
            modifier = Modifier
                .fillMaxWidth(),
            thickness = 2.dp,
            color = colorResource(ColorIds.divider)
        )
    }
}
