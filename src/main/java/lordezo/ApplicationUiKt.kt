/*
 * Renders an application screen with a header, a search field and one list that switches between
 * search results and saved entries. The composable holds no state of its own. The search text
 * arrives as searchText and each edit leaves through onSearchTextChanged, so the caller must store
 * the edit and pass it back for the field to change. Each list row forwards its events to the
 * caller's lambdas together with the entry or its id. A tap that no child consumes clears focus
 * and hides the soft keyboard.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.ButtonItem
import people.ApplicationRadioGroup
import people.ApplicationSearchText
import people.SearchApplicationListItem
import people.model.AppEntity
import resources.ColorIds
import resources.StringRes
import ui.basic.headerLayout

/**
 * Every callback except onSearchTextChanged defaults to a no-op, so a caller can wire only the
 * events it needs. highlightColor is an ARGB value, such as 0xFFFF0000 for opaque red, that
 * becomes the icon tint of each saved row.
 */
@Composable
fun ApplicationUi(
    highlightColor: Long,
    onTopAction: () -> Unit = {},
    applicationSearch: List<AppEntity>,
    savedList: List<AppEntity>,
    onPersonSelected: (AppEntity) -> Unit = {},
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    showDividers: Boolean = false,
    onSearchTextCommitted: (String) -> Unit = {},
    onPersonLongPress: (AppEntity) -> Unit = {},
    onIndexedText: (Int, String) -> Unit = { _, _ -> },
    onPairSelected: (Int, Int, String) -> Unit = { _, _, _ -> },
    onPersonAtIndex: (AppEntity, Int, Int) -> Unit = { _, _, _ -> },
) {
    // Both are read here during composition because the gesture lambda below is not composable and
    // cannot read composition locals. keyboardController can be null, hence the safe call when
    // hiding.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Resolved outside the semantics block because stringResource is composable and that lambda is
    // not. The section title then announces this description to accessibility services instead of
    // its visible text.
    val title = stringResource(StringRes.applicationTitleDescription)
    Scaffold(
        modifier = androidx.compose.ui.Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            // Tapping outside a field clears focus and hides the keyboard
            .pointerInput(Unit) {
                // Keyed on Unit, the detector is installed once and survives recompositions. It
                // keeps using the focusManager and keyboardController captured on first
                // composition.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                })
            },
        topBar = {
            Column() {
                // Header actions are forwarded unchanged to onTopAction, and the header is always
                // drawn with isOnline false.
                headerLayout(
                    isOnline = false,
                    textTitle = stringResource(StringRes.headerTitle),
                    backgroundColorColor = "",
                    onTopAction = {
                        onTopAction.invoke()

                    }
                )
                ButtonItem(
                    title = stringResource(StringRes.buttonTitle),
                    testId = "",
                    infoTooltip = stringResource(StringRes.buttonDescription),
                    onClick = {

                    }
                )
            }


        },
        containerColor = Color.White
    ) { innerPadding ->
        Column(
            modifier = androidx.compose.ui.Modifier
                .background(Color.White)
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top
        ) {
            // The fixed gaps of 5dp above and below the title and 12dp before the list separate
            // the top bar area from the scrolling content.
            Spacer(modifier = Modifier.height(5.dp))
            // Title
            Text(
                text = stringResource(StringRes.sectionTitle),
                modifier = androidx.compose.ui.Modifier
                    .padding(horizontal = 16.dp)
                    .semantics { contentDescription = title },

                color = colorResource(ColorIds.labelColor),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal
            )
            Spacer(modifier = Modifier.height(5.dp))
            Box(
                modifier = Modifier.padding(horizontal = 16.dp),
            ) {
                // Submitting reports searchText as last passed in, not text read from the field.
                // It is current only if the caller has already applied the edit from
                // onSearchTextChanged.
                ApplicationSearchText(
                    label = stringResource(StringRes.searchLabel),
                    value = searchText,
                    testId = stringResource(StringRes.searchLeftText),
                    testSearchId = stringResource(StringRes.searchRightText),
                    onValueChange = onSearchTextChanged,
                    onSearch = {
                        onSearchTextCommitted(searchText)
                    }
                )
            }
            Spacer(modifier = Modifier.height(12.dp))

            // Any non-empty result list replaces the saved list entirely. For example, 3 results
            // and 10 saved entries show just the 3 results, while 0 results show all 10 saved
            // entries.
            if (applicationSearch.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    // Rows are built by position without keys, so per-item state follows the index
                    // rather than the entity.
                    items(applicationSearch.size) { idx ->
                        val person = applicationSearch[idx]
                        // A result row shows only the entry's name and reports a tap with the
                        // whole entity.
                        SearchApplicationListItem(
                            appName = person.name,
                            onClick = { onPersonLongPress(person) },
                            testId = stringResource(StringRes.searchItemSubtitle),
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    items(savedList.size) { idx ->
                        val person = savedList[idx]
                        // A null name or icon URL is shown as an empty string. The callbacks
                        // attach the saved entry's identity: an item selection passes its index
                        // with person.id, the two index pairs pass either the id or the full
                        // entity, and a tap reports the entity. showDividers decides whether the
                        // extra option appears.
                        ApplicationRadioGroup(
                            label = person.name ?: "",
                            imageUrl = person.iconUrl ?: "",
                            iconTint = Color(highlightColor),
                            testId = stringResource(StringRes.dateLabel),
                            testCancelId = stringResource(StringRes.usageCountText),
                            onClick = {
                                onPersonSelected(person)
                            },
                            onItemSelected = {
                                onIndexedText(it, person.id)
                            },
                            onSelectDefault = { index, usageIndex ->
                                onPairSelected(index, usageIndex, person.id)
                            },
                            onTimeChange = { index, usageIndex ->
                                onPersonAtIndex(person, index, usageIndex)
                            },
                            showExtraOption = showDividers,
                            isOn = person.isBlocked,
                            appTime = person.timeUsage,
                        )
                    }
                }
            }

        }

    }
}
