/*
 * Passes the selected index, tab titles, test id and click callback straight to CustomTab, with
 * the selected color defaulting to the tab_bar color resource.
 */
package app.mynetwork

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import resources.ColorIds
import ui.tabs.CustomTab

@Composable
fun TabBar(color:Color=colorResource(ColorIds.tab_bar),selectedIndex:Int,onTabSelected:(Int) -> Unit, testTabId: String, tabs:List<String> = emptyList()){
        CustomTab(
            selectedColor = color,
            selectedIndex = selectedIndex,
            items = tabs,
            testTabId =testTabId,
            onClick = onTabSelected,
        )

}
