/*
 * Draws a tab bar: a thin full-width divider above a row with one equal-width cell per TabModel,
 * each rendered by LabelledNavBar. Each cell shows its label and badge, and its icon switches
 * between icon and activeIcon according to isActive. The public entry points only forward to the
 * private CustomLabelledNavBar and differ just in parameter names. A tap hands the tapped model
 * back to the caller, and no selection is kept here, so the caller must pass a new list to move
 * the highlight.
 */
package tabbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.LocalAppColors
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.horizontalDivider
import sdk.pendo.io.pendoTag
import ui.navbar.labelled.LabelledNavBar
import uikit.R

@Composable
fun TopNavBar(tabModelList: List<TabModel>, onClick: (TabModel) -> Unit = {}){
     CustomLabelledNavBar(tabModelList = tabModelList, onClick = onClick)
}

@Composable
private fun CustomLabelledNavBar(
    tabModelList: List<TabModel>,
    onClick: (TabModel) -> Unit = {},
) {
    Column(
        modifier = Modifier.pendoTag(stringResource(R.string.tab_bar_pendo_tag)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The divider is emitted before the Row, so it sits above the tabs.
        horizontalDivider(DividerStyle.FULL_WIDTH_THIN)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalAppColors.current.navBarBackground),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,

            ) {
            tabModelList.forEach {
                // weight(1f) gives every cell an equal share of the width, so four tabs each take
                // a quarter whatever their label length.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                )
                {
                    // The lambda captures this cell's model, so the callback receives the tab that
                    // was tapped.
                    LabelledNavBar(
                        label = it.label,
                        isSelected = it.isActive,
                        badge = it.badge,
                        unselectedIconRes = it.icon,
                        selectedIconRes = it.activeIcon,
                        onClick = { onClick(it) }
                    )
                }
            }
        }
    }
}

@Composable
fun TabBar(tabs: List<TabModel>, onTabClick: (TabModel) -> Unit = {}) {
    TopNavBar(tabModelList = tabs, onClick = onTabClick)
}

object TabBar {

    @Composable
    fun TopNavBar(tabItems: List<TabModel>, onTabSelected: (TabModel) -> Unit = {}) {
        // The qualified name is needed because a plain TopNavBar here would resolve to this member
        // and call itself.
        tabbar.TopNavBar(tabModelList = tabItems, onClick = onTabSelected)
    }
}
