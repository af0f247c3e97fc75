/*
 * Draws a screen of things grouped under section headings, with a title showing a count, an
 * optional add icon and sort drop-down, and a bottom menu. The caller passes four ready-made
 * groupings, each a map from group name to device details. A remembered drop-down index picks
 * which map the list draws. Each detail entry is copied into a list item model, and a click on a
 * row reports its deviceId through onItemClick.
 */
package app.things.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ui.basic.BottomMenuBar
import ui.basic.BottomMenuItem
import ui.basic.sectionBreakTitle

import app.mynetwork.ButtonItem
import app.ui.dividers.BandwidthDivider
import app.ui.things.SortByDropDown
import app.ui.things.ThingsListItem
import app.model2.ThingsListItemModel
import app.router.model.ThingsListItemModel as DeviceDetails

import res.DrawableRes
import resources.StringRes

@Composable
fun ThingsUi(
    menuColor: Color,
    showSortMenu: Boolean = true,
    showBottomMenu: Boolean = true,
    thingCount: Int,
    onAddClick: () -> Unit,
    thingsList: Map<String, List<DeviceDetails>>,
    typeThingsList: Map<String, List<DeviceDetails>>,
    peopleThingsList: Map<String, List<DeviceDetails>>,
    placesThingsList: Map<String, List<DeviceDetails>>,
    onItemClick: (String) -> Unit = {},
    onTypeChanged: (BottomMenuItem) -> Unit = {}
) {
    // Starts at 0, so the first composition shows thingsList. The index lasts across
    // recompositions but resets when this composable leaves composition.
    var selectedFilter by remember { mutableStateOf(0) }

    // Index chosen in the sort drop-down selects which grouping is shown
    val currentList = when (selectedFilter) {
        // Any index outside 0..3 also falls back to this map.
        0 -> thingsList
        1 -> typeThingsList
        2 -> peopleThingsList
        3 -> placesThingsList
        else -> thingsList
    }

    // The system bar insets pad the whole scaffold. The bottom menu is shown when showSortMenu is
    // true, but it is enabled only when both showBottomMenu and showSortMenu are true.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.systemBars
        ),
        topBar = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(16.dp))
                // thingCount comes from the caller and is not counted from the lists, so it can
                // differ from the rows shown. For example, if the resource gives "Things" and
                // thingCount is 5, the title reads "Things (5)".
                val title = stringResource(
                    StringRes.thingsTitle
                ) + " ($thingCount)"
                Row(
                    modifier = Modifier.fillMaxWidth().padding(end = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the header all the width left in the row, which pushes the
                    // icon to the end. Its trailing click action is empty.
                    ButtonItem(
                        title = title,
                        modifier = Modifier.weight(weight = 1f),
                        testId = stringResource(
                            StringRes.headerIconDescription
                        )
                    ) {}
                    // The add icon is tied to showSortMenu, so hiding the sort menu also removes
                    // the way to fire onAddClick.
                    if (showSortMenu)
                        Icon(
                            painter = painterResource(
                                DrawableRes.addIcon
                            ),
                            contentDescription = "End Icon",
                            modifier = Modifier.size(24.dp)
                                .clickable(
                                    interactionSource = remember {
                                        // The remembered interaction source, together with
                                        // indication = null, draws no visual feedback when the
                                        // icon is pressed.
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onClick = onAddClick
                                ),
                            tint = Color.Unspecified
                        )
                }
                if (showSortMenu)
                    SortByDropDown {
                        // Writing the state recomposes the screen, and currentList is then chosen
                        // again from the new index.
                        selectedFilter = it
                    }
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        bottomBar = {
            BottomMenuBar.bottomMenu(
                isEnabled = showBottomMenu && showSortMenu,
                showMenu = showSortMenu,
                currentSelected = BottomMenuItem.THINGS,
                bottomMenuColor = menuColor,
                onClick = onTypeChanged
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            LazyColumn {
                // Sections appear in the map's iteration order, with one header per non-empty
                // group.
                currentList.forEach { (key, values) ->
                    if (values.isNotEmpty())
                        // A group with no values gets no header, and items(0) adds no rows for it,
                        // so it leaves nothing on screen. An empty key is shown as the
                        // unnamedGroup text instead.
                        item {
                            sectionBreakTitle(
                                key.ifEmpty { stringResource(StringRes.unnamedGroup) },
                                ""
                            )
                        }
                    // The items have no stable keys, so each row is identified by its position.
                    // Here `it` is the row's index into values, and the click lambda captures it.
                    items(values.size) {
                        // Every field is copied from the detail entry. A null ifType becomes an
                        // empty string.
                        ThingsListItem(
                            thing = ThingsListItemModel(
                                deviceId = values[it].deviceId,
                                macAddr = values[it].macAddr,
                                name = values[it].name,
                                profileBelongsTo = values[it].profileBelongsTo,
                                placeBelongsTo = values[it].placeBelongsTo,
                                type = values[it].type,
                                ifType = values[it].ifType ?: "",
                                isOnline = values[it].isOnline,
                                isPaused = values[it].isPaused
                            ),
                            showIcon = showSortMenu,
                            testId = stringResource(
                                StringRes.itemActionLabel
                            ),
                            onClick = {
                                onItemClick(values[it].deviceId)
                            }
                        )
                        // A divider follows every row, including the last row of each group.
                        BandwidthDivider()
                    }
                }
            }
        }
    }
}
