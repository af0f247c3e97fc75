/*
 * Draws a horizontal row of selectable text tabs inside a white box with rounded corners and 16dp
 * side padding. Each label becomes a MyTabItem, and clicking it reports its index to onClick. The
 * number of items decides the row's spacing and each tab's weight and padding. Which tab looks
 * selected depends only on the selectedIndex the caller passes in.
 */
package app.security.ui

import resources.ColorIds
import app.res.dimens.StringIds
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import ui.tabs.MyTabItem

@Composable
fun CustomTabRow(
    selectedColor: Color,
    selectedIndex: Int,
    items: List<String>,
    modifier: Modifier = Modifier,
    onClick: (Int) -> Unit,
) {
    // Only indices 0 and 1 have ids here, so a tab at index 2 or higher gets an empty testTabId.
    val titles = mapOf(
        0 to stringResource(StringIds.firstTabLabel),
        1 to stringResource(StringIds.secondTabLabel)
    )
    Box(modifier = modifier.clip(
        RoundedCornerShape(2.dp)
    ).fillMaxWidth().padding(start = 16.dp,end=16.dp).background(Color.White), ){
        // With three or more items the tabs are spread with SpaceAround; with one or two they
        // start at the left edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = if (items.size > 2) Arrangement.SpaceAround else Arrangement.Start
        ) {
            items.forEachIndexed { index, item ->
                val textMeasurer = rememberTextMeasurer()
                // The tab counts as selected only when its index equals selectedIndex, so an
                // out-of-range selectedIndex leaves every tab unselected.
                val isSelected = (index == selectedIndex)
                val textColor = if (isSelected) selectedColor else colorResource(
                    ColorIds.secondaryText)
                val fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                // Measures the label's pixel width at 15sp, bold when selected, so a tab's width
                // can change when it becomes selected; the width is used only when there are more
                // than five items.
                val textWidth = textMeasurer.measure(
                    text = item,
                    style = TextStyle(
                        color = textColor,
                        fontSize = 15.sp,
                        fontWeight = fontWeight,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center
                    )
                ).size.width
                // Widths are floored at 1 because a weight must be positive. For example, measured
                // widths of 120 and 60 give weights 120 and 60, so the first tab gets two thirds
                // of the shared width; with five or fewer items every tab gets weight 1. Padding
                // is 2dp per tab for three or more items and 11dp otherwise.
                MyTabItem(
                    // With many tabs, each tab is weighted by the measured width of its text
                    modifier = if (items.size > 5) Modifier.weight(textWidth.coerceAtLeast(1).toFloat()) else Modifier.weight(1f),
                    color = selectedColor,
                    selected = index == selectedIndex,
                    onClick = {
                        onClick(index)
                    },
                    horizontalPadding = if (items.size > 2) 2.dp else 11.dp,
                    text = item,
                    testTabId = titles[index] ?: ""
                )
            }
        }
    }
}
