/*
 * Stacks a tab row, a description line and a row of three counts, all centred in one column. Tab
 * clicks go straight to onTabSelected, so the caller must pass the new selectedIndex back in for
 * both the highlighted tab and the description to change. The three counts are shown as given and
 * do not depend on which tab is selected.
 */
package app.security.ui

import resources.ColorIds
import app.res.dimens.StringIds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun GraphTabBar(
    selectedColor: Color,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    items: List<String> = emptyList(),
    oneText: Int,
    twoText: Int,
    threeText: Int,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With the default empty items list no tabs are drawn, but the white box is still shown.
        CustomTabRow(
            selectedColor = selectedColor,
            selectedIndex = selectedIndex,
            items = items,
            onClick = onTabSelected
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Index 1 shows the second tab's description; every other index, including 0 and
        // out-of-range values, shows the general graph description.
        Text(
            text = if (selectedIndex==1) stringResource(StringIds.secondTabGraphDescription) else stringResource(StringIds.graphDescription),
            color = Color.Gray,
            modifier = Modifier.padding(start = 16.dp,end=16.dp),
            style = TextStyle(
                fontSize = TextUnit.Unspecified
            )
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The counts always appear in the order one, two, three, each label paired with its
        // matching count.
        Row(verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
            TypeCountsWithText(stringResource(StringIds.firstCountLabel), oneText, selectedColor)
            TypeCountsWithText(stringResource(StringIds.secondCountLabel), twoText, selectedColor)
            TypeCountsWithText(stringResource(StringIds.thirdCountLabel), threeText, selectedColor)
        }
    }
}

/**
 * Builds one annotated string from two spans: the count in the given color at 17sp followed by a
 * space, then the label in the secondary text color at 12sp. For example, count 5 gives a large
 * colored "5 " directly before a small gray label.
 */
@Composable
fun TypeCountsWithText(text1: String, count: Int,type :Color) {
 val text =   buildAnnotatedString {
        withStyle(
            style = SpanStyle(type,fontSize = 17.sp)
        ){
            append(count.toString()+ " ")
        }
        withStyle(
            style = SpanStyle(colorResource(ColorIds.secondaryText),fontSize = 12.sp)
        ){
            append(text1)
        }
    }

    // The spans set color and size, while the Medium weight and app font family here apply to the
    // whole string; the 16dp start padding spaces out adjacent counts.
    Text(text, modifier = Modifier.padding(start = 16.dp), style = TextStyle(
        fontWeight = FontWeight.Medium,
        fontFamily = appFontFamily
    ))
}
