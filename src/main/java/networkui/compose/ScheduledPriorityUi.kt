/*
 * Renders the edit screen for one scheduled priority: a cancel/save header, a name field, a
 * drag-to-reorder list of categories, and a schedule section with day toggles, a start/end time
 * picker and an optional remove-all button. The composable keeps no data of its own beyond focus
 * and keyboard handles, the reorder state and interaction sources. Every edit leaves through a
 * callback, such as onTextChanged, swapCategories or onDayClicked, and shows on screen only when
 * the caller passes updated parameters on the next recomposition. The schedule section is appended
 * as one extra item at the end of the category LazyColumn, so the whole form scrolls as a single
 * list.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import priorities.model.CategoryEntry
import ui.basic.DeleteButton
import ui.basic.HeaderWithCancelSave
import app.compose.section.SectionHeader
import divider.ListDivider
import draghandle.reorderHandle
import app.mynetwork.ButtonItem
import app.mynetwork.TextName
import app.qos2.QosProfileViewModel.MainState
import resources.ColorIds
import reorder.ReorderableItem
import reorder.rememberReorderState
import res.AppColorIds
import resources.Strings
import networkui.recompose.ScheduleDays
import theme.appFontFamily
import theme.primaryTextColor
import people.TimeForEveryDay
import java.text.SimpleDateFormat

/**
 * Screen for editing a scheduled priority.
 *
 * **[swapCategories]** Swap two categories.
 *
 * **[categoryList]** List of categories, keyed by their name.
 *
 * **[listOfDays]** List of week days; each shows its label and whether it is selected.
 */
@Composable
fun <T: CategoryEntry, U: ScheduleDays> ScheduledPriorityUi(
    colorValue: Color,
    onPrimaryAction: ()-> Unit = {},
    onSecondaryAction: ()-> Unit = {},
    onRemoveAll: ()-> Unit = {},
    mainState: MainState,
    categoryList: List<T>,
    listOfDays: List<U>,
    swapCategories: (Int, Int) -> Unit,
    // Name
    onTextChanged: (String)-> Unit,
    // Time
    onStartTimeChanged: (String)-> Unit = {},
    startTime: String,
    endTime: String,
    onEndTimeChanged: (String)-> Unit = {},
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    editable: Boolean,
    showRemoveAll: Boolean,
    // Days
    onDayClicked: (U)-> Unit = {},){

    // Together with the keyboard controller, this is used by the background column's click
    // handler: tapping any empty area clears text focus and hides the soft keyboard.
    val focusManager = LocalFocusManager.current
    // This may be null when no keyboard controller is available, which is why the click handler
    // calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The system-bar insets are applied to the Scaffold, and the body column applies
    // contentPadding, so the content starts below the header instead of under it.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = { HeaderWithCancelSave(
            color = colorValue,
            showSave = true,
            testId = "scheduled_priority_cancel",
            saveTestId = "scheduled_priority_save",
            onCancel = onSecondaryAction,
            onSave = onPrimaryAction
        )},
        containerColor = Color.White) {contentPadding->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .clickable(indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The screen title row comes first, above the priority section header.
            ButtonItem(title = stringResource(id = Strings.buttonItemText), testId = "scheduled_priority_title")

            // Priority
            Box(
                modifier = Modifier
                    .background(colorResource(ColorIds.sectionBackground))
                    .padding(start = 16.dp, top = 6.dp)
            ) {
                // Title
                Text(
                    text = stringResource(id = Strings.priorityTitle),
                    style = TextStyle(
                        color = colorResource(ColorIds.textColor),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily
                    )
                )
            }

            // The name field shows mainState.name rather than local text. A keystroke only appears
            // after the caller handles onTextChanged and supplies a new mainState.
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 20.dp, end = 18.dp)
            ){
                // The lambda forwards each new text value unchanged to onTextChanged.
                TextName(
                    label = stringResource(id = Strings.nameLabel),
                    value = mainState.name,
                    testId = "scheduled_priority_name",
                    onValueChange = { text ->  onTextChanged(text) }
                )
            }

            // Category list
            val reorderableLazyColumnState = rememberReorderState(
                onSwap = {from, to -> swapCategories(from.index, to.index)}
            )
            // The LazyColumn's state comes from the reorder state, so dragging and scrolling read
            // the same item positions.
            Column(modifier = Modifier.padding(top = 18.dp)) {
                // fillMaxHeight lets the list take the height left under the header and name
                // field; everything below it is scrolled inside it.
                LazyColumn(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                    state = reorderableLazyColumnState.listState) {
                    // Each category's name is its key, and a null name maps to the empty string.
                    // Swaps are reported by list index. For example, dragging the third category
                    // above the second calls swapCategories(2, 1), and the new order shows only
                    // once the caller reorders categoryList.
                    items(categoryList.size, key = {index -> categoryList[index].name ?: ""}) { index ->
                        val item = categoryList[index]
                        // This key is built the same way as the LazyColumn key and the drag-handle
                        // key (name, or empty string when null), so all three refer to the same
                        // item.
                        ReorderableItem(state = reorderableLazyColumnState, key = item.name ?: "") { _, _ ->
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start){
                                // The row gets an opaque white fill, and SpaceBetween pushes the
                                // name to the start and the handle to the end.
                                Row(modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White),
                                    horizontalArrangement = Arrangement.SpaceBetween) {
                                    // The category name is vertically centred against the taller
                                    // icon button and inset 18dp from the start.
                                    Text(
                                        text = item.name ?: "",
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically)
                                            .padding(start = 18.dp),
                                        style = TextStyle(
                                            color = primaryTextColor,
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = appFontFamily
                                        )
                                    )
                                    // Dragging begins from this menu icon through reorderHandle,
                                    // which uses the same name-based key. The button's own onClick
                                    // does nothing, so a plain tap has no effect.
                                    IconButton(
                                        onClick = {},
                                        modifier = Modifier
                                            .reorderHandle(reorderableLazyColumnState, item.name ?: "")
                                            .align(Alignment.CenterVertically)
                                    ) {
                                        // With a null content description, accessibility services
                                        // do not announce the icon.
                                        Icon(imageVector = Icons.Filled.Menu, contentDescription = null)
                                    }
                                }
                                // A divider is drawn under each category, inside the reorderable
                                // item, so it moves with its row.
                                ListDivider(modifier = Modifier.fillMaxWidth())
                            }
                        }
                    }

                    // This single trailing item holds the entire schedule section, so it always
                    // sits after the last category and scrolls with the list.
                    item {
                        // The section's children stack top to bottom: the header, the day row, a
                        // spacer, the time pickers and, when enabled, the remove-all button.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Schedule
                            SectionHeader(stringResource(id = Strings.scheduleTitle), "")

                            // Weeks
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, top = 20.dp, end = 20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Days
                                listOfDays.forEachIndexed { index, item ->

                                    Box(
                                        modifier = Modifier
                                            .padding(5.dp)
                                            .semantics {
                                                // Tags follow list position: day0, day1, and so on.
                                                // In the modifiers around this tag, a selected day
                                                // (isClicked) uses colorValue for both border and
                                                // fill, and an unselected one uses the dayBorder and
                                                // sectionBackground colours. Because clickable comes
                                                // after the inner padding and sizeIn, the tap area
                                                // is the inner circle of at least 25dp, not the
                                                // outer 5dp ring. A tap passes the whole item to
                                                // onDayClicked, and the caller decides the new
                                                // isClicked value.
                                                testTag = "day$index"
                                            }
                                            .border(
                                                1.dp,
                                                if (item.isClicked) colorValue else colorResource(ColorIds.dayBorder),
                                                CircleShape
                                            )
                                            .background(
                                                if (item.isClicked) colorValue else colorResource(ColorIds.sectionBackground),
                                                shape = CircleShape
                                            )
                                            .padding(5.dp)
                                            .sizeIn(minWidth = 25.dp, minHeight = 25.dp)
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null,
                                                onClick = { onDayClicked(item) }
                                            )
                                    ) {
                                        // The day label switches to the selectedDayText colour
                                        // when the day is selected and uses the normal textColor
                                        // otherwise.
                                        Text(
                                            text = item.days,
                                            modifier = Modifier.align(Alignment.Center),
                                            style = TextStyle(
                                                color = colorResource(
                                                    if (item.isClicked) AppColorIds.selectedDayText else ColorIds.textColor
                                                ),
                                                fontSize = 15.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                fontFamily = appFontFamily
                                            )
                                        )
                                    }
                                }
                            }
                            // An 18dp gap separates the day row from the time pickers. The picker
                            // results are handed straight to onStartTimeChanged and
                            // onEndTimeChanged.
                            Spacer(modifier = Modifier.height(18.dp))
                            // The start and end times are passed through exactly as given,
                            // together with both formats. This screen never parses them.
                            TimeForEveryDay(
                                startTime = startTime,
                                endTime = endTime,
                                startTimeTitle = stringResource(id = Strings.fromLabel),
                                endTimeTitle = stringResource(id = Strings.untilLabel),
                                apiTimeFormat = apiTimeFormat,
                                displayTimeFormat = displayTimeFormat,
                                is24HoursClock = editable,
                                onStartTimeSelected = onStartTimeChanged,
                                onEndTimeSelected = onEndTimeChanged
                            )

                            // Without braces, this condition guards only the Box that follows, so
                            // the delete button is neither composed nor laid out when
                            // showRemoveAll is false.
                            if(showRemoveAll)
                                Box(modifier = Modifier.padding(start = 18.dp, top = 15.dp, end = 18.dp, bottom = 18.dp)) {
                                    // Each tap on the delete button calls onRemoveAll. Its default
                                    // is an empty lambda, so nothing happens unless the caller
                                    // supplies one.
                                    DeleteButton(
                                        label = stringResource(id = Strings.removeAllLabel),
                                        deleteIconTestId = "scheduled_priority_delete",
                                        onClickDelete = { onRemoveAll() }
                                    )
                                }
                        }
                    }
                }
            }
        }
    }
}
