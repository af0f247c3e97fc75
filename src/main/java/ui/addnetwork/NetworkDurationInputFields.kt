/*
 * Draws a padded column of two labelled rows, each holding two tappable text fields whose text
 * comes from the caller. Tapping a field opens a platform date or time dialog, seeded by parsing
 * that field's current text. The picked value is turned back into a string with the same
 * SimpleDateFormat and passed to a callback. The function keeps no state of its own, so the caller
 * must store the new string and recompose for a label to change. The same format objects parse and
 * format, so text round-trips only when it matches their patterns.
 */
package ui.addnetwork

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import people.getHourOfDay
import people.getMinuteOfDay
import app.ui.R
import theme.appFontFamily

/**
 * Each callback gets a string formatted with displayDateFormat or displayTimeFormat.
 * displayDateFormat must match the date labels' text, or their dialogs open on today.
 */
@Composable
fun durationInputFields(
    onStartDateChanged: (String) -> Unit = {},
    onStartTimeChanged: (String) -> Unit = {},
    onEndDateChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24Hour: Boolean,
    startDate: String = "",
    startTime: String = "",
    endDate: String = "",
    endTime: String = ""
) {
    // LocalContext can only be read during composition, so it is captured here. The click lambdas
    // run later, outside composition, and build their dialogs from this value.
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(start = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StartAndEndTimeText(stringResource(R.string.app_start_date))
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Both boxes in a row have weight 1f, so they split the width left after the 20dp
            // spacer equally.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                timeDateInputField(
                    label = startDate,
                    icon = painterResource(R.drawable.ic_calendar),
                    testId = stringResource(R.string.app_text_start_date),
                    testIdForIcon = stringResource(R.string.app_text_start_date_icon),
                ) {
                    // displayDateFormat is passed twice, once to read the current label and once
                    // to format the pick. The new value therefore comes back in the same pattern
                    // that is shown and that the next tap will parse.
                    showDatePicker(
                        displayDateFormat,
                        context,
                        startDate,
                        displayDateFormat
                    ) { selectedDate ->
                        onStartDateChanged(selectedDate)
                    }
                }
            }

            Spacer(Modifier.width(20.dp))
            Box(
                modifier = Modifier.weight(1f)
            ) {
                timeDateInputField(
                    label = endDate,
                    icon = painterResource(R.drawable.ic_clock),
                    testId = stringResource(R.string.app_text_end_date),
                    testIdForIcon = stringResource(R.string.app_text_end_date_icon),
                ) {
                    // The label is read with the time format so the dialog opens on the time
                    // already shown. Callers pass the start time in this slot, so it goes back
                    // as the start time.
                    val hour = getHourOfDay(displayTimeFormat, endDate)
                    // These two values seed the dialog's initial hour and minute from the field's
                    // current text.
                    val minute = getMinuteOfDay(displayTimeFormat, endDate)
                    showTimePicker(
                        displayTimeFormat,
                        context,
                        is24Hour,
                        {
                            onStartTimeChanged.invoke(it)
                        },
                        hour,
                        minute
                    )
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        StartAndEndTimeText(stringResource(R.string.app_start_end_time))
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Box(
                modifier = Modifier.weight(1f)
            ) {
                timeDateInputField(
                    label = startTime,
                    icon = painterResource(R.drawable.ic_calendar),
                    testId = stringResource(R.string.app_text_start_time),
                    testIdForIcon = stringResource(R.string.app_text_start_time_icon),
                ) {
                    // The dialog is seeded by reading this slot's label with the date format.
                    showDatePicker(
                        displayDateFormat,
                        context,
                        startTime,
                        displayDateFormat
                    ) { selectedDate ->
                        // Callers pass the end date in this slot.
                        onEndDateChanged(selectedDate)
                    }
                }
            }

            Spacer(Modifier.width(20.dp))
            Box(
                modifier = Modifier.weight(1f)
            ) {
                timeDateInputField(
                    label = endTime,
                    icon = painterResource(R.drawable.ic_clock),
                    testId = stringResource(R.string.app_text_end_time),
                    testIdForIcon = stringResource(R.string.app_text_end_time_icon),
                ) {
                    // The end time label is read with the time format so the dialog opens on the
                    // time already shown.
                    val hour = getHourOfDay(displayTimeFormat, endTime)
                    val minute = getMinuteOfDay(displayTimeFormat, endTime)
                    showTimePicker(
                        displayTimeFormat,
                        context,
                        is24Hour,
                        {
                            onEndTimeChanged.invoke(it)
                        },
                        hour,
                        minute
                    )
                }
            }
        }
    }
}

/**
 * Opens a DatePickerDialog on the date parsed from value, or on today if it cannot be read, and
 * forwards the pick to handleDateSelected.
 */
private fun showDatePicker(
    displayDateFormat: SimpleDateFormat,
    context: Context,
    value: String,
    valueFormat: SimpleDateFormat,
    onDateSelected: (String) -> Unit
) {
    // c starts at now, and only year, month and day are overwritten below. If parsing throws, the
    // dialog opens on today.
    val c = Calendar.getInstance()
    try {
        // SimpleDateFormat.parse throws ParseException on text it cannot read, which the catch
        // swallows. The let guards a null result, leaving calendar at now.
        val date: Date? = valueFormat.parse(value)
        val calendar = Calendar.getInstance()
        date?.let { calendar.time = it }
        c.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
        // Calendar.MONTH is zero-based, and DatePickerDialog takes the same zero-based month, so
        // it is passed through unchanged. A March date gives 2 on both sides.
        c.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
        c.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
    } catch (e: Exception) {
        // If parsing fails, use current date
    }

    // Show date picker dialog.
    DatePickerDialog(
        context,
        { _, year, monthOfYear, dayOfMonth ->
            handleDateSelected(onDateSelected, displayDateFormat, year, monthOfYear, dayOfMonth)
        },
        c.get(Calendar.YEAR),
        c.get(Calendar.MONTH),
        c.get(Calendar.DAY_OF_MONTH)
    ).show()
}

/**
 * Builds a Date from the dialog's year, zero-based month and day, then formats it for the caller.
 * The time of day stays at the current moment, which only shows if the date pattern includes time
 * fields.
 */
private fun handleDateSelected(
    onDateSelected: (String) -> Unit,
    displayDateFormat: SimpleDateFormat,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int
) {
    val selectedDate = try {
        val calendar = Calendar.getInstance()
        // Calendar.set defers recomputation until the time is read, so setting day before month
        // and year does not clamp or roll the day.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.YEAR, year)
        calendar.time
    } catch (e: Exception) {
        // Falls back to the current date if building the Date throws.
        Date()
    }
    // The same format the label is parsed with, so reopening this field seeds the dialog with the
    // value just picked.
    val formattedDate = displayDateFormat.format(selectedDate)
    onDateSelected.invoke(formattedDate) // Callback to update the selected date.
}

/**
 * is24Hour only changes how the dialog shows its clock. The string handed back is shaped by
 * displayTimeFormat alone.
 */
private fun showTimePicker(
    displayTimeFormat: SimpleDateFormat,
    context: Context,
    is24Hour: Boolean,
    onTimeSelected: (String) -> Unit,
    hour: Int,
    minute: Int
) {
    TimePickerDialog(
        context,
        { _, selectedHour, selectedMinute ->
            handleTimeSelected(
                onTimeSelected,
                displayTimeFormat,
                selectedHour,
                selectedMinute
            )
        },
        hour,
        minute,
        is24Hour
    ).show()
}

/**
 * TimePickerDialog always reports the hour as 0 to 23, whatever the clock style, which is why it
 * goes into HOUR_OF_DAY. For example, 2:30 PM arrives as 14 and 30, and an hh:mm a pattern prints
 * 02:30 PM.
 */
private fun handleTimeSelected(
    onTimeSelected: (String) -> Unit,
    displayTimeFormat: SimpleDateFormat,
    selectedHour: Int,
    selectedMinute: Int
) {
    val selectedTime = try {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour)
        calendar.set(Calendar.MINUTE, selectedMinute)
        // The date part and seconds remain those of the current moment; they appear only if the
        // time pattern includes them.
        calendar.time
    } catch (e: Exception) {
        Date()
    }
    val formattedTime = displayTimeFormat.format(selectedTime)
    onTimeSelected.invoke(formattedTime)
}

/**
 * Draws one field as a label and a trailing icon above a divider. Tapping the row or the icon
 * calls onClick, and test tags on the text and icon let UI tests find each one.
 */
@Composable
fun timeDateInputField(
    label: String,
    icon: Painter,
    testId: String,
    testIdForIcon: String,
    onClick: () -> Unit
) {
    Column(modifier = Modifier) {
        // Display the input field
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {

            // remember keeps the same interaction source across recompositions. It is passed
            // explicitly together with a null indication, so row taps show no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null, // No ripple on the row
                        onClick = { onClick() }
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label shows the caller's string unchanged; this composable does no
                // formatting.
                Text(
                    text = label,
                    modifier = Modifier.semantics { testTag = testId },
                    style = TextStyle(
                        color = colorResource(R.color.input_text),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = appFontFamily
                    )
                )
                // contentDescription is null, so accessibility services skip the icon.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .semantics {
                            testTag = testIdForIcon
                        }
                        .clickable { onClick() },
                    tint = Color.Unspecified
                )
            }
        }
        // The divider under the row serves as the field's underline.
        Divider()
    }
}
