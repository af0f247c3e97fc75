/*
 * Renders a full-screen checklist of things under an edit header with back and save actions. The
 * incoming list is reduced to one entry per deviceId and held in a remembered state list, which
 * the LazyColumn draws as checkbox rows. Toggling a row writes a copy with the new checked flag
 * into that state list and reports the toggle through onPeopleSelection. Back and save are handed
 * straight to the caller's callbacks.
 */
package lordezo

import com.jalrizo.smarthome.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.ThingsListItemModel
import app.mynetwork.ButtonItem
import app.mynetwork.EditHeader
import people.ThingItemWithCheckbox
import ui.basic.CustomDivider

@Composable
fun PeopleAddThingsUi(
    color: Color,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    list: List<ThingsListItemModel> = emptyList(),
    onPeopleSelection: (Boolean, ThingsListItemModel) -> Unit
) {
    // The remember block seeds the state only on first composition; the assignment below then
    // replaces its value on every recomposition.
    val selected = remember { mutableStateOf<List<ThingsListItemModel>>(list) }
    // Because this runs on each recomposition, the rows follow the latest list passed in.
    // distinctBy keeps the first item per deviceId, so deviceIds A, B, A give two rows, A then B.
    selected.value =
        list
            .distinctBy { it.deviceId }
    // Scaffold keeps content clear of the system bars, and the inner padding it supplies for the
    // top bar is applied to the Column below.
    Scaffold(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars), containerColor = Color.White,
        content = {
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(it)
                        .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(18.dp))
                // A fixed titled row sits above the list and does not depend on the selection.
                ButtonItem(
                    title = stringResource(R.string.connect_with_things),
                    infoTooltip = "",
                    testId = stringResource(R.string.connect),
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(14.dp))
                // When the deduplicated list is empty, the LazyColumn is still laid out but emits
                // no rows.
                LazyColumn (modifier = Modifier.fillMaxSize()){
                    if(selected.value.isNotEmpty()){
                        // The index locates the row to replace in a fresh copy of the state list.
                        // The callback receives the captured item as it was before the toggle, so
                        // checking an unchecked row passes true with an item whose isChecked is
                        // still false.
                        itemsIndexed(selected.value) { index, people ->
                            ThingItemWithCheckbox(
                                color = color,
                                thing = people,
                                initialChecked = people.isChecked,
                                onCheckedChange = { itemCheck ->
                                    val updatedList = selected.value.toMutableList()
                                    val itemName = people
                                    updatedList[index] =
                                        people.copy(
                                            isChecked = itemCheck
                                        )

                                    selected.value = updatedList
                                    onPeopleSelection(itemCheck, itemName)
                                },
                                testId = stringResource(R.string.select)
                            )
                            // The spacer and divider follow every row, including the last.
                            Spacer(modifier = Modifier.height(8.dp))
                            CustomDivider()
                        }
                    }
                }
            }

        }, topBar = {
            Box(
                modifier =
                    Modifier
                        .padding(horizontal = 15.dp, vertical = 0.dp)
                        .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
            ) {
                // The header receives the back and save callbacks unchanged, so this screen
                // performs no saving itself.
                EditHeader(
                    stringResource(R.string.edit_contacts),
                    stringResource(R.string.save),
                    color,
                    stringResource(R.string.upd),
                    stringResource(R.string.igt),
                    onBackClick,
                    onSaveClick
                )
            }
        })
}
