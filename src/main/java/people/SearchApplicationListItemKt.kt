/*
 * Draws one search-result row: an app name on a single line that calls onClick when tapped, with a
 * thin separator below it. Nested padding adds up, so the text sits 12 dp from the row's left
 * edge: 5 dp from the outer column, 5 dp from the row and 2 dp from the text itself.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

@Composable
fun SearchApplicationListItem(
    appName: String,
    onClick: () -> Unit = {},
    @Suppress("UNUSED_PARAMETER") testId: String,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(ColorIds.listBackground))
            .padding(5.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp)
            ) {
                // weight(1f) gives the text all the width left in the row. Because clickable comes
                // before padding, the 2 dp padding is inside the tappable area. maxLines = 1 keeps
                // a long name from making the row taller.
                Text(
                    text = appName,
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onClick() }
                        .padding(2.dp),
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontFamily = appFontFamily(),
                        color = colorResource(ColorIds.textPrimary)
                    )
                )
            }
        }
        // The 5 dp top padding sets the gap between the name and the divider.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(ColorIds.divider))
            )
            // This second 1 dp line uses the list background colour rather than the divider
            // colour. It adds a 1 dp gap below the divider, so the whole separator is 2 dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorResource(ColorIds.listBackground))
            )
        }
    }
}
