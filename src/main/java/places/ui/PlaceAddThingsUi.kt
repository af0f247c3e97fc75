/*
 * Renders a screen for choosing device entries for a place. It shows a header with cancel and save
 * actions, a fixed intro item, then a scrolling list of checkable rows built from the caller's
 * list. The caller owns the data. Each checkbox change is copied into the local list state and
 * reported through onPeopleSelection. Save and back taps are only forwarded to onSaveClick and
 * onBackClick, and isEnabled is passed unchanged to every row.
 */
package places.ui

import res.StringsRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.DeviceThingsModel
import app.mynetwork.ButtonItem
import app.mynetwork.MyNetworkEditHeader
import app.ui.places.DevicePlaceWithThings
import ui.basic.CustomDivider

@Composable
fun PlaceAddThingsUi(
    color: Color,
    isEnabled: Boolean,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    list: List<DeviceThingsModel> = emptyList(),
    onPeopleSelection: (Boolean, DeviceThingsModel) -> Unit,
) {

    // Seeded from list once, but the assignment below overwrites it on every recomposition, so
    // what is drawn matches the caller's list at that moment; a local toggle lasts only until the
    // next recomposition.
    var people by remember { mutableStateOf(list) }
    // Keeps the first entry for each deviceId in the original order, e.g. ids [a, b, a] give [a,
    // b], so two rows never share a device.
    val peopleList = list.distinctBy { it.deviceId }

    people = peopleList

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = Color.White,
        topBar = {
            Box(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(top = 16.dp)
            ) {
                MyNetworkEditHeader(
                    stringResource(StringsRes.editHeaderTitle),
                    stringResource(StringsRes.editHeaderSubtitle),
                    color = color,
                    stringResource(StringsRes.editHeaderCancel),
                    stringResource(StringsRes.editHeaderSave),
                    onBackClick,
                    {
                        // Wraps onSaveClick so the header gets its own lambda; nothing else runs
                        // on save.
                        onSaveClick()
                    }
                )
            }
        },
    ) { innerPadding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {

            Spacer(modifier = Modifier.height(18.dp))
            ButtonItem(stringResource(StringsRes.buttonItemTitle), null, "", stringResource(StringsRes.buttonItemDescription)) {
            }


            Spacer(modifier = Modifier.height(14.dp))



            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // for place items
                if (people.isNotEmpty()) {
                    // index is a position in the deduplicated list, so it lines up with people,
                    // not necessarily with the caller's list.
                    people.forEachIndexed { index, item ->
                        app.ui.places.DevicePlaceWithThings(
                            color,
                            item,
                            item.isChecked,
                            isEnabled,
                            { checked ->
                                people = people.toMutableList().also {
                                    // Replacing the entry in a fresh copy, instead of changing the
                                    // list in place, gives the state a new list object, so Compose
                                    // sees the change and recomposes.
                                    it[index] = it[index].copy(isChecked = checked)
                                }
                                // The caller gets the new checked value together with the item as
                                // captured before the toggle, so item.isChecked here still holds
                                // the old value.
                                onPeopleSelection(
                                    checked, item
                                )

                            },
                            ""
                        )
                        // Spacing and a divider follow every row, the last one included.
                        Spacer(modifier = Modifier.height(8.dp))
                        CustomDivider()
                    }
                }


            }
        }
    }
}
