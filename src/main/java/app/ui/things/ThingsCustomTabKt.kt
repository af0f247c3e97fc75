/*
 * Draws a white, rounded-corner strip of equally wide tabs, one for each string in items, and
 * reports taps by their position. A tab is a MyTabItem that is marked selected when its index
 * equals selectedIndex. Each tab also gets its own test id built from testTabId.
 */
package app.ui.things

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.tabs.MyTabItem
import theme.appFontFamily as fontFamily

@Composable
fun thingsCustomTab(
    color: Color,
    selectedIndex: Int,
    items: List<String>,
    modifier: Modifier = Modifier,
    testTabId: String,
    onClick: (Int) -> Unit
) {
    // Modifier order matters here: padding comes before background, so the 16dp side insets stay
    // outside the white fill, while the clip applies to the full outer bounds.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(2.dp))
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp)
            .background(Color.White)
    ) {
        val measurer = rememberTextMeasurer()
        val measuredWidths = items.map { it ->
            val w = measurer.measure(
                text = it,
                style = TextStyle(fontSize = 15.sp, fontFamily = fontFamily())
            ).size.width
            w
        }
        val maxItemWidth = (measuredWidths.last())

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // Every tab has weight 1f, so all tabs share the row width equally whatever their text
            // length. A selectedIndex outside 0 until items.size leaves no tab selected. The click
            // lambda is remembered per onClick and index, so a tab keeps the same instance across
            // recompositions. A testTabId of "tab" with index 2 becomes "tab2".
            items.forEachIndexed { index,s ->
                MyTabItem(
                    modifier = Modifier
                        .weight(1f),
                    color = color,
                    selected = index == selectedIndex,
                    onClick = remember(onClick, index) { { onClick(index) } },
                    horizontalPadding = 11.dp,
                    text = s,
                    testTabId = "$testTabId$index",
                )
            }

        }
    }

}
