/*
 * Draws a tab row above a description of the selected tab and a minutes total, using one accent
 * color for both the tabs and the minutes number. The selected index picks the description, and
 * tab taps go straight back through onTabSelected, so the caller owns the selection state and must
 * pass the new index back in.
 */
package people

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.StringIds
import app.security.ui.CustomTabRow

@Composable
fun GraphTabBar(
    color: Color = colorResource(ColorIds.graphTabBarColor),
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    testTabId: String,
    tabs: List<String> = emptyList(),
    minutes: Int,
    minutesTestId: String
) {
    Column {
        CustomTabRow(
            color,
            selectedTab,
            items = tabs,
            onClick = onTabSelected
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Only indexes 0, 1 and 2 have their own text; any other index, negative ones included,
        // shows the first tab's description.
        val description = when (selectedTab) {
            0 -> stringResource(StringIds.graphFirstTabDescription)
            1 -> stringResource(StringIds.graphSecondTabDescription)
            2 -> stringResource(StringIds.graphThirdTabDescription)
            else -> stringResource(StringIds.graphFirstTabDescription)
        }
        Text(
            text = description,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            color = Color.Gray,
            style = TextStyle(fontSize = TextUnit.Unspecified)
        )
        Spacer(modifier = Modifier.height(4.dp))
        // For minutes = 45 the text is "45 " in the accent color followed by the minutes suffix in
        // gray, built as one annotated string so both parts sit in a single Text.
        val annotatedTime = buildAnnotatedString {
            withStyle(style = SpanStyle(color = color)) {
                append("${minutes} ")
            }
            withStyle(style = SpanStyle(color = Color.Gray)) {
                append(stringResource(StringIds.minutesSuffix))
            }
        }
        Text(
            text = annotatedTime,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .semantics { testTag = minutesTestId },
            style = TextStyle(fontSize = 16.sp)
        )
    }
}
