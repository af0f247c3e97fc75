/*
 * Shows a caption above a value as a full-width vertical pair. A 5dp spacer separates the two
 * texts, and the value sits in a box at least 10dp tall, so the block keeps some height even when
 * the value is an empty string.
 */
package app.mynetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily as defaultFontFamily

@Composable
fun LabeledValue(label: String, textValue: String, testId: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label has no line limit, unlike the value below, so a long label wraps onto more
        // lines and pushes the value down.
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 4.dp),
            style = TextStyle(
                color = colorResource(R.color.network_label_color),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = defaultFontFamily(),
                textAlign = TextAlign.Start
            )
        )
        Spacer(modifier = Modifier.height(5.dp))
        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = 10.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Only the value text carries the testId tag, so tests that look up the tag reach the
            // value rather than the label; any text past two lines is cut off with an ellipsis.
            Text(
                text = textValue,
                modifier = Modifier.fillMaxWidth().testTag(testId),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    color = colorResource(R.color.network_value_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = defaultFontFamily()
                )
            )
        }
    }
}
