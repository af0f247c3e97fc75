/*
 * Shows a modal bottom sheet for adding a scheduled priority: a name field, a drag-to-reorder list
 * of categories, a row of day chips, start and end time pickers and a save button. Nearly all
 * state lives with the caller: mainState supplies the name and the error texts, categoryList and
 * listOfDays are drawn as given, and each edit goes back out through a callback. Only the two
 * chosen times are held locally, seeded once from startTime and endTime. A time row opens a
 * platform TimePickerDialog through showTimePicker; the pick is padded into a four-digit string,
 * parsed with apiTimeFormat and reformatted with displayTimeFormat before it reaches the row and
 * its callback.
 */
package networkui.recompose

import header.HeaderActionType
import header.SheetHeader
import banner.StatusBanner
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.FieldState as InputState
import textfield.floating.TextFieldConfig
import textfield.TextFieldType
import button.AppButton
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonStyle
import app.theme.AppDimens as AppStyle
import app.theme.LocalAppColors
import I5.LabelStyle
import app.ui.component.ButtonVariant
import app.ui.modifier.blockInteraction
import priorities.model.CategoryEntry
import app.ui.datepicker.SingleDate as DayChip
import W5.RowDivider
import W5.RowType
import W5.SettingsRow
import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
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
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import draghandle.reorderHandle
import reorder.ReorderableItem as DraggableListItem
import reorder.rememberReorderState
import listitem.AppListItem
import app.compose.listitem.ButtonListItem
import app.compose.listitem.ListItemFlag as ErrorFlag
import app.compose.listitem.ListItemAccessory
import listitem.ListItemData
import app.compose.listitem.ListItemType
import m4.R
import app.qos2.QosProfileViewModel.MainState
import app.ui.loader.IndeterministicLoader
import app.devicecontainer.DeviceStatus
import navigation.BackIconButton
import snackbar.AlertSnackBar as AlertBanner
import snackbar.AlertType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Reads the hour (0 to 23) from a time string in the given format, used to seed the time picker.
 * If parse returns null, the calendar keeps the current time, so the current hour comes back. Any
 * exception, such as an unparseable or empty string, yields 0.
 */
private fun parseHour(format: SimpleDateFormat, value: String): Int {
    return try {
        val parsed = format.parse(value)
        val cal = Calendar.getInstance()
        if (parsed != null) cal.time = parsed
        cal.get(Calendar.HOUR_OF_DAY)
    } catch (_: Exception) {
        0
    }
}

/**
 * Same steps as parseHour but reads Calendar.MINUTE. A parse that throws gives 0, and a null
 * result gives the current minute.
 */
private fun parseMinute(format: SimpleDateFormat, value: String): Int {
    return try {
        val parsed = format.parse(value)
        val cal = Calendar.getInstance()
        if (parsed != null) cal.time = parsed
        cal.get(Calendar.MINUTE)
    } catch (_: Exception) {
        0
    }
}

/**
 * Opens a TimePickerDialog set to hour and minute and hands the pick to onTimePicked, which turns
 * it into a display string for onTimeSelected. Both call sites pass isAdding as is24Hour, so that
 * flag alone picks the 24-hour or 12-hour dial.
 */
private fun showTimePicker(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    context: Context,
    hour: Int,
    minute: Int,
    is24Hour: Boolean,
    onTimeSelected: (String) -> Unit,
) {
    // The dialog is built and shown right away on each call; nothing keeps a reference to it, so
    // it is closed only by the user or the platform.
    TimePickerDialog(
        context,
        { picker, h, min ->
            onTimePicked(apiTimeFormat, onTimeSelected, displayTimeFormat, picker, h, min)
        },
        hour, minute, is24Hour,
    ).show()
}

/**
 * Turns the picked hour and minute into a display string by going through apiTimeFormat first, so
 * the result is whatever displayTimeFormat prints for that parsed time. The TimePicker argument is
 * not read.
 */
private fun onTimePicked(
    apiTimeFormat: SimpleDateFormat,
    onTimeSelected: (String) -> Unit,
    displayTimeFormat: SimpleDateFormat,
    tp: android.widget.TimePicker,
    hour: Int,
    minute: Int,
) {
    // Zero-pads to two digits; for example hour 9 becomes "09" and hour 14 stays "14".
    val hourStr = if (hour < 10) "${"0"}$hour" else "$hour"
    val minStr = if (minute < 10) "${"0"}$minute" else "$minute"
    // Joins hour and minute with no separator, so 9:05 gives "0905" and 14:30 gives "1430";
    // apiTimeFormat must accept this four-digit form.
    val apiTime = hourStr + minStr

    // When apiTimeFormat cannot parse the joined string, or the parse returns null, the current
    // date and time are used, so the row then shows the present time, not the pick.
    val date = try {
        apiTimeFormat.parse(apiTime) ?: Date()
    } catch (_: Exception) {
        Date()
    }

    // The formatted text, not the raw hour and minute, is what the row shows and what the
    // callbacks receive.
    val displayTime = displayTimeFormat.format(date)
    onTimeSelected(displayTime)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddScheduledPriorityDialog(
    mainState: MainState,
    categoryList: List<CategoryEntry>,
    listOfDays: List<ScheduleDays>,
    isScheduledPriorityDataAvailable: Boolean = false,
    appIsDisabled: Boolean = false,
    swapCategories: (Int, Int) -> Unit,
    onTextChanged: (String) -> Unit,
    onCategorySelected: (String) -> Unit = {},
    startTime: String,
    endTime:  String,
    onDaySelected: (String) -> Unit = {},
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    isAdding: Boolean,
    onItemClicked: (ScheduleDays) -> Unit = {},
    onDismiss: () -> Unit,
    onAction: () -> Unit = {},
    sheetState: SheetState,
    isPlatform: Boolean = false,
) {
    // remember has no key, so these hold the first startTime and endTime passed in; later values
    // of those arguments are not picked up while this composable stays in the composition. Only a
    // pick in the time dialog changes them.
    var selectedStartTime by remember { mutableStateOf(startTime) }
    var selectedEndTime by remember { mutableStateOf(endTime) }

    // The context opens the platform TimePickerDialog from the time rows' click handlers.
    val context = LocalContext.current

    // isPlatform is applied here through blockInteraction and also controls the loader in the
    // bottom bar.
    val modifierGetNotification = Modifier.systemBarsPadding().blockInteraction(isPlatform)


    // The sheet, its back button drawn in the drag-handle slot, and the close icon in the header
    // all lead to the same onDismiss; dismissal itself is left to the caller.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
        },
        modifier = modifierGetNotification,
        sheetState = sheetState,
        containerColor = LocalAppColors.current.background,
        dragHandle = {
            BackIconButton { onDismiss() }
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // Both are read inside the sheet's content so the tap handler below acts on the sheet's
        // own focus and keyboard.
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // The bottom bar holds an indeterminate loader only while isPlatform is true and is empty
        // otherwise.
        Scaffold (
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            bottomBar = {
                if (isPlatform)
                    IndeterministicLoader(Modifier.fillMaxWidth(), true)
            },
            containerColor = LocalAppColors.current.background,
            content = { contentPadding ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(contentPadding)
                        // Tapping outside the inputs hides the keyboard
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            // Focus is cleared before the keyboard is hidden, so the name field
                            // gives up focus as well; keyboardController can be null, in which
                            // case only focus changes.
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The status banner appears only when isScheduledPriorityDataAvailable is
                    // true, and passes appIsDisabled through with its title, subtitle and action
                    // turned off.
                    if (isScheduledPriorityDataAvailable) {
                        StatusBanner(
                            showTitle = false,
                            showSubtitle = false,
                            showAction = false,
                            isAppDisabled = appIsDisabled,
                        )
                    }
                    // The header's close icon calls onDismiss, the same as the back button and a
                    // dismiss request on the sheet.
                    SheetHeader(
                        title = stringResource(R.string.add_scheduled_priority),
                        actionType = HeaderActionType.ICON,
                        actionIcon = R.drawable.ic_close,
                        onActionClick = { onDismiss() },
                    )
                    // The first list entry is the name field, so list positions are shifted by one
                    val reorderState = rememberReorderState(
                        onSwap = { from, to ->
                            swapCategories(
                                from.index - 1,
                                if (to.index - 1 < 0) 0 else if (to.index - 1 >= 6) 5 else to.index - 1,
                            )
                        },
                    )
                    // The target index given to swapCategories is clamped to 0 through 5; the
                    // source index is only shifted. For example, dragging from list position 3 to
                    // 8 calls swapCategories(2, 5), and a drop on position 0 maps to -1 and is
                    // clamped to 0.
                    Column(modifier = Modifier.padding(top = 18.dp)) {
                        // The list shares reorderState.listState so the drag logic sees the same
                        // item positions: one leading item at index 0, the categories from 1, then
                        // one trailing item after them.
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                            state = reorderState.listState,
                        ) {
                            // The name field, the priority order row and its description sit in
                            // one lazy item, so together they take index 0; this is what the minus
                            // one in onSwap accounts for.
                            item {
                                Box(modifier = Modifier.padding(start = 24.dp, end = 24.dp)) {
                                    // The field shows mainState.name and only forwards edits to
                                    // onTextChanged, so typed text appears only once the caller
                                    // stores it back into mainState.
                                    TextFieldFloatingLabel(
                                        config = TextFieldConfig(
                                            value = mainState.name,
                                            state = InputState.ENABLED,
                                            type = TextFieldType.NAME,
                                            isError = mainState.nameError.asString().isNotEmpty(),
                                            label = stringResource(R.string.schedule_name),
                                            errorMessage = mainState.nameError.asString().toString(),
                                        ),
                                        onValueChange = { newValue -> onTextChanged(newValue) },
                                    )
                                }
                                // This row and the text under it act as a heading for the
                                // draggable category list that follows.
                                SettingsRow(
                                    title = stringResource(R.string.priority_order),
                                    rowType = RowType.BUTTON,
                                    hasSwitch = false,
                                    divider = RowDivider.NONE,
                                    labelStyle = LabelStyle.TEXT,
                                )
                                // minLines = 2 reserves two lines even for a short description,
                                // which keeps the list below at a steady offset.
                                Text(
                                    text = stringResource(R.string.priority_order_description),
                                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                                    minLines = 2,
                                    style = TextStyle(
                                        color = LocalAppColors.current.labelText,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight(AppStyle.labelWeight),
                                        fontFamily = AppStyle.fontFamily,
                                        textAlign = TextAlign.Start,
                                    ),
                                )
                            }
                            // Keys come from item.name, with a null name mapped to "", so names
                            // must be distinct: LazyColumn rejects duplicate keys.
                            items(categoryList, key = { item -> item.name ?: "" }) { item ->
                                DraggableListItem(key = item.name ?: "", state = reorderState) { _, _ ->
                                    Box(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)) {
                                        // reorderHandle is attached to the whole list item with
                                        // the same key as the item, so a drag can start anywhere
                                        // on the row; each row shows the name, with "" for a null
                                        // name.
                                        AppListItem(
                                            ListItemData(
                                                iconRes = R.drawable.ic_reorder,
                                                iconTint = LocalAppColors.current.iconTint,
                                                title = item.name ?: "",
                                                status = DeviceStatus.OFFLINE,
                                            ),
                                            ListItemType.TEXT,
                                            ListItemAccessory.ICON,
                                            ErrorFlag.FALSE,
                                            modifier = Modifier.reorderHandle(reorderState, item.name ?: ""),
                                        )
                                    }
                                }
                            }
                            // The trailing item holds the whole schedule section: heading, general
                            // error, day chips, day error, both time rows and the save button.
                            item {
                                Column {
                                    // The schedule row uses the same settings-row style as the
                                    // priority order heading.
                                    SettingsRow(
                                        title = stringResource(R.string.schedule),
                                        subtitle = "SubText goes here",
                                        rowType = RowType.BUTTON,
                                        hasSwitch = false,
                                        divider = RowDivider.NONE,
                                        labelStyle = LabelStyle.TEXT,
                                    )
                                    Text(
                                        text = stringResource(R.string.schedule_description),
                                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                                        minLines = 2,
                                        style = TextStyle(
                                            color = LocalAppColors.current.labelText,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight(AppStyle.labelWeight),
                                            fontFamily = AppStyle.fontFamily,
                                            textAlign = TextAlign.Start,
                                        ),
                                    )
                                    // The general error banner is drawn only when
                                    // mainState.errorMessage resolves to a non-empty string, and
                                    // it has no close button, so it clears only when the caller
                                    // clears that message.
                                    if (mainState.errorMessage.asString().isNotEmpty()) {
                                        Box(
                                            modifier = Modifier.padding(
                                                horizontal = AppStyle.horizontalPadding,
                                                vertical = AppStyle.verticalPadding,
                                            ),
                                        ) {
                                            AlertBanner(
                                                message = mainState.errorMessage.asString(),
                                                type = AlertType.ERROR,
                                                hasClose = false,
                                                hasIcon = true,
                                                hasTitle = false,
                                                hasButton = false,
                                            )
                                        }
                                    }
                                    Row(
                                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                    ) {
                                        // Each chip's selected look comes from day.isClicked, and
                                        // a tap only passes the ScheduleDays entry to
                                        // onItemClicked, so the chip changes once the caller
                                        // supplies a new listOfDays.
                                        listOfDays.forEachIndexed { _, day ->
                                            DayChip(day.days, day.isClicked, day.varient) { onItemClicked(day) }
                                        }
                                    }
                                    Spacer(modifier = Modifier.height(18.dp))
                                    // The day error shows under the chips only when
                                    // mainState.dayError is not empty.
                                    if (mainState.dayError.asString().isNotEmpty()) {
                                        Box(modifier = Modifier.padding(horizontal = AppStyle.horizontalPadding)) {
                                            AlertBanner(
                                                message = mainState.dayError.asString(),
                                                type = AlertType.ERROR,
                                                hasClose = false,
                                                hasIcon = true,
                                                hasTitle = false,
                                                hasButton = false,
                                            )
                                        }
                                    }
                                    // The error flag follows startTimeError alone, while the
                                    // destructive button style also needs a chosen time; with an
                                    // error and no time yet, the row is flagged but its button
                                    // stays secondary. The subtitle is always built and is empty
                                    // when there is no error.
                                    ButtonListItem(
                                        data = ListItemData(
                                            value = selectedStartTime,
                                            title = stringResource(R.string.start_time),
                                            buttonVariant = if (mainState.startTimeError.asString().isNotEmpty() &&
                                                selectedStartTime.isNotEmpty()
                                            ) ButtonVariant.DESTRUCTIVE else ButtonVariant.SECONDARY,
                                            subtitle = buildAnnotatedString {
                                                withStyle(SpanStyle(color = LocalAppColors.current.error)) {
                                                    append(mainState.startTimeError.asString())
                                                }
                                            },
                                            onClick = {
                                                showTimePicker(
                                                    apiTimeFormat,
                                                    displayTimeFormat,
                                                    context,
                                                    if (selectedStartTime.isEmpty()) 0 else parseHour(displayTimeFormat, selectedStartTime),
                                                    parseMinute(displayTimeFormat, selectedStartTime),
                                                    isAdding,
                                                ) { selected ->
                                                    selectedStartTime = selected
                                                    // The chosen start time is stored locally and also
                                                    // passed to onCategorySelected, the callback this
                                                    // row uses to report the start time.
                                                    onCategorySelected(selected)
                                                }
                                            },
                                        ),
                                        type = ListItemType.TEXT,
                                        accessory = ListItemAccessory.BUTTON,
                                        error = if (mainState.startTimeError.asString().isNotEmpty()) ErrorFlag.TRUE else ErrorFlag.FALSE,
                                    )
                                    // Like the start row, but with no time chosen the picker opens
                                    // at hour 12 instead of 0; the minute is still parsed from the
                                    // empty value, so a failed parse gives 0.
                                    ButtonListItem(
                                        data = ListItemData(
                                            value = selectedEndTime,
                                            title = stringResource(R.string.end_time),
                                            buttonVariant = if (mainState.endTimeError.asString().isNotEmpty() &&
                                                selectedEndTime.isNotEmpty()
                                            ) ButtonVariant.DESTRUCTIVE else ButtonVariant.SECONDARY,
                                            subtitle = buildAnnotatedString {
                                                withStyle(SpanStyle(color = LocalAppColors.current.error)) {
                                                    append(mainState.endTimeError.asString())
                                                }
                                            },
                                            onClick = {
                                                showTimePicker(
                                                    apiTimeFormat,
                                                    displayTimeFormat,
                                                    context,
                                                    if (selectedEndTime.isEmpty()) 12 else parseHour(displayTimeFormat, selectedEndTime),
                                                    parseMinute(displayTimeFormat, selectedEndTime),
                                                    isAdding,
                                                ) { selected ->
                                                    selectedEndTime = selected
                                                    // The chosen end time is stored locally and also
                                                    // passed to onDaySelected, the callback this row
                                                    // uses to report the end time.
                                                    onDaySelected(selected)
                                                }
                                            },
                                        ),
                                        type = ListItemType.TEXT,
                                        accessory = ListItemAccessory.BUTTON,
                                        error = if (mainState.endTimeError.asString().isNotEmpty()) ErrorFlag.TRUE else ErrorFlag.FALSE,
                                    )
                                    // Keeps 18 dp between the time rows and the save button, the
                                    // same gap left below the day chips.
                                    Spacer(modifier = Modifier.height(18.dp))
                                    Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                                        Column {
                                            // The save button is always enabled and simply calls
                                            // onAction; nothing here checks the name, days or
                                            // times first, so any such check has to happen in
                                            // onAction's handler.
                                            AppButton(
                                                text = stringResource(R.string.save),
                                                icon = ButtonIcon.NONE,
                                                type = ButtonStyle.PRIMARY,
                                                state = ButtonState.ENABLED,
                                                onClick = { onAction() },
                                            )
                                            // The trailing spacer leaves room under the save
                                            // button at the end of the scrolling list.
                                            Spacer(modifier = Modifier.height(16.dp))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}
