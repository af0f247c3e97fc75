/*
 * Lays out a tab strip, the selected tab's title and a usage figure in one left-aligned column.
 * The selected index and tap callback pass straight through to thingsCustomTab, so selection state
 * stays with the caller. The color parameter tints both the tab strip and the usage number.
 */
package app.ui.things

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import resources.ColorIds
import theme.appFontFamily

@Composable
fun TabBar(
    color: Color = colorResource(ColorIds.tabDefault),
    index:Int,
    onTabSelected: (Int) -> Unit,
    testTabId: String,
    tabs:List<String> = listOf(),
    usageValue: String,
    usageType: String
){
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // TabBar keeps no state of its own; a tap only reaches onTabSelected, and the highlight
        // moves once the caller passes a new index.
        thingsCustomTab(selectedIndex = index, items = tabs, testTabId = testTabId, onClick = onTabSelected, color = color)
        Spacer(modifier = Modifier.height(20.dp))
        // getOrNull shows an empty title when index falls outside tabs, including the default
        // empty list, instead of throwing.
        Text(tabs.getOrNull(index) ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.Gray,
            style = TextStyle(
                fontSize = TextUnit.Unspecified
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        //Data usage value text
        Text(buildAnnotatedString {
            // Value and unit share one Text: the value in the passed color at 17sp, then the type
            // in secondary text color at 12sp after a leading space.
            withStyle(
                style = SpanStyle(
                    color= color,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold)
            ){
                append(usageValue)
            }
            withStyle(
                style = SpanStyle(
                    color= colorResource(ColorIds.secondaryText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold)
            ){
                append(" ${usageType}")
            }
        },modifier = Modifier.padding(horizontal = 16.dp), fontFamily = appFontFamily())
    }
}
