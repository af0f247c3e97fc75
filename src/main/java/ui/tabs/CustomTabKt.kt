/*
 * Draws a white, rounded row of text tabs and reports a tap through onClick with that tab's index.
 * Each label is measured first. With more than two items, the measured pixel width becomes the
 * item's Row weight, so wider labels get wider slots. With two or fewer, items keep their natural
 * width and line up from the start. Each tab is drawn by MyTabItem, which gets the shared selected
 * color, a padding chosen by item count and a test tag picked by position.
 */
package ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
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
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * 自定义的tab菜单项目，超过两项时按文字宽度分配宽度
 */
@Composable
fun CustomTab(
    selectedColor: Color,
    selectedIndex: Int,
    items: List<String>,
    modifier: Modifier = Modifier,
    testTabId: String,
    onClick: (Int) -> Unit,
) {
    val firstTabId = stringResource(StringIds.firstTabTestId)
    val secondTabId = stringResource(StringIds.secondTabTestId)
    val thirdTabId = stringResource(StringIds.thirdTabTestId)
    val fourthTabId = stringResource(StringIds.fourthTabTestId)
    // Test tags exist only for positions 0 to 3, so a fifth or later item gets the empty-string
    // fallback further down.
    val tabNames = mutableMapOf<Int, String>()
    tabNames[0] = firstTabId
    tabNames[1] = secondTabId
    tabNames[2] = thirdTabId
    tabNames[3] = fourthTabId
    // Padding comes after clip and before background, so the white fill sits inside the 16dp side
    // insets rather than under them.
    Box(
        modifier = modifier
            .clip(shape = RoundedCornerShape(2.dp))
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp)
        .background(color = Color.White)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (items.size > 2) Arrangement.SpaceAround else Arrangement.Start
        ) {
            items.forEachIndexed { index, item ->
                val isSelected = index == selectedIndex
                val textMeasurer = rememberTextMeasurer()
                val textStyle = TextStyle(
                    color = if (isSelected) selectedColor else colorResource(ColorIds.unselectedTabText),
                    fontSize = 15.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = appFontFamily(),
                    textAlign = TextAlign.Center
                )
                // The measured width is used only as a weight, so only the ratios between labels
                // matter: widths of 90 px and 45 px give the first tab twice the second tab's
                // share of the row.
                val textLayoutResult = textMeasurer.measure(
                    text = item,
                    style = textStyle
                )
                val textWidth = textLayoutResult.size.width
                // Weighted tabs get their spacing from their slots, so they need little padding;
                // unweighted tabs rely on 11dp of padding to stay apart.
                val horizontalPadding = if (items.size > 2) 2.dp else 11.dp
                // Row weights must be greater than zero, so an empty label that measures 0 px is
                // raised to a weight of 1.
                MyTabItem(
                    modifier = if (items.size > 2) Modifier.weight(
                        textWidth.coerceAtLeast(1).toFloat()
                    ) else Modifier,
                    color = selectedColor,
                    selected = isSelected,
                    onClick = { onClick(index) },
                    horizontalPadding = horizontalPadding,
                    text = item,
                    testTabId = tabNames[index] ?: ""
                )
            }
        }

    }
}
