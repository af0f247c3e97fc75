/*
 * Shows a white, vertically scrolling screen of places, with a heading and a bottom menu bar set
 * to the places entry. The caller passes both the list and the count shown in the heading, so the
 * number is not taken from the list size. Taps leave only through callbacks: a row reports its
 * list index, the heading reports info and add taps, and the bottom bar reports menu choices.
 */
package places.ui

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.places.model.Place
import res.StringsRes
import app.ui.places.PlaceListItem
import people.HeadingInfoWithAddButton
import ui.basic.BottomMenuBar
import ui.basic.BottomMenuItem
import ui.basic.CustomDivider

/**
 * The enabled flag gates only the bottom bar. Each of its two items shows only when its own flag
 * and enabled are both true, so showFirstItem true with enabled false hides the first item.
 */
@Composable
fun PlaceList(
    color: Color,
    enabled: Boolean = true,
    showFirstItem: Boolean = true,
    showSecondItem: Boolean = true,
    count: Int,
    placeList: List<Place>,
    onTabSelected: (Int) -> Unit = {},
    onAddClick: () -> Unit,
    onPlaceSelected: (BottomMenuItem) -> Unit = {},
    onPlaceListInfoClick: () -> Unit,
) {
    // Insets padding keeps the scaffold clear of the system bars, and the scaffold's paddingValues
    // keep the content above the bottom bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(paddingValues)
            ) {
                // A scrolling Column composes every row at once, so every place in placeList is
                // built whether or not it is visible.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    // With count 3, the title is the localized place list title followed by "
                    // (3)".
                    HeadingInfoWithAddButton(
                        title = stringResource(StringsRes.place_list_title) + " (" + count + ")" ,
                        iconDescription = "info",
                        onClick = { onPlaceListInfoClick.invoke() },
                        testId = stringResource(StringsRes.add_place),
                        onAddClick = { onAddClick.invoke() },
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    // A click reports the row's position in placeList, not a place identifier, so
                    // onTabSelected relies on the caller's list order. A null avatarUrl is passed
                    // on as an empty string.
                    placeList.forEachIndexed { index, place ->
                        PlaceListItem(
                            color = color,
                            place = place,
                            testId = stringResource(StringsRes.place_item_time),
                            avatarUrl = place.avatarUrl ?: "",
                            onClick = { onTabSelected.invoke(index)}
                        )
                        Spacer(modifier = Modifier.height(8.dp)) // spacing between place item and divider
                        CustomDivider()
                    }
                }
            }
        },
        bottomBar = {
            BottomMenuBar.bottomMenu(
                showFirstItem = showFirstItem && enabled,
                showSecondItem = showSecondItem && enabled,
                selectedItem = BottomMenuItem.PLACES,
                color = color,
                onPlaceSelected = onPlaceSelected,
            )
        },
        containerColor = Color.White
    )
}
