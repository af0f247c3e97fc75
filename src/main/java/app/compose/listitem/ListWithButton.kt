/*
 * Renders a label beside two small buttons that show the caller's date and time strings and open
 * platform date and time picker dialogs when clicked. The composable keeps no state of its own:
 * each pick is formatted with the display format and handed back through a forwarder to the
 * caller's callback. The button labels therefore change only when the caller recomposes with new
 * date or time values. Before a dialog opens, the current label text is parsed with the same
 * display format to seed its starting values.
 */
package app.compose.listitem

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.IconPlacement
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonStyle
import smallbutton.SmallButton
import sdk.pendo.io.pendoTag
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Composable
fun ListWithButton(
    label: String,
    displayDateFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    onDateSelected: (String) -> Unit = DefaultDateCallback,
    onTimeSelected: (String) -> Unit = DefaultTimeCallback,
    date: String = "",
    time: String = "",
    is24Hour:Boolean,
    tag: String =stringResource(id = StringIds.listWithButtonTag)
){
    // Read during composition because the click lambdas run outside it and need a Context to build
    // the dialogs.
    val context= LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        verticalAlignment = Alignment.CenterVertically,


        ) {
        // Weight with fill set to true gives the label all width left over, which pushes the
        // buttons to the row's end.
        Text(
            modifier= Modifier
                .weight(1f,true)
                .pendoTag(tag)
                .semantics {
                    // The same tag string is both the analytics tag and the accessibility
                    // description, so changing the default resource affects both.
                    contentDescription = tag
                },
            text=label,
            style = TextStyle(
                fontSize = AppDimens.labelFontSize,
                fontWeight = FontWeight(AppDimens.labelFontWeight),
                fontFamily = AppDimens.labelFontFamily,
                lineHeight = 17.6.sp,
                color = LocalAppColors.current.labelTextColor
            )
        )
        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
            // The picker is seeded from the shown date, and displayDateFormat is used both to
            // parse that label and to format the result.
            SmallButton(
                label = date,
                onClick = { showDateDialog(displayDateFormat, context, date, displayDateFormat, DateSelectionForwarder(onDateSelected)) },
                state = ButtonState.ENABLED,
                hasIcon = IconPlacement.NONE,
                hierarchy = ButtonStyle.SECONDARY
            )
            Spacer(modifier = Modifier.width(AppDimens.buttonSpacing))
            // Hour and minute are parsed from the shown time on each click; an empty or
            // unparseable time seeds the dialog at 0:00.
            SmallButton(
                label = time,
                onClick = {
                    val hour = parseHour(displayTimeFormat,time)
                    val minute = parseMinute(displayTimeFormat,time)
                    showTimeDialog(displayTimeFormat, context, is24Hour, TimeSelectionForwarder(onTimeSelected), hour, minute)
                          },
                state = ButtonState.ENABLED,
                hasIcon = IconPlacement.NONE,
                hierarchy = ButtonStyle.SECONDARY
            )

        }
    }

}

/**
 * Opens a DatePickerDialog at the date parsed from dateText with inputFormat and routes the chosen
 * day through onDatePicked.
 */
private fun openDatePicker(displayFormat: SimpleDateFormat, context: Context, dateText: String, inputFormat: SimpleDateFormat, onDateSelected: (String) -> Unit) {
    var year = 0
    var month = 0
    var day = 0
    // If parsing throws, for example on an empty dateText, year, month and day stay zero and the
    // dialog is built with them.
    try {
        val parsedDate = inputFormat.parse(dateText)
        val calendar = Calendar.getInstance()
        if (parsedDate != null) calendar.time = parsedDate
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
    } catch (_: Exception) {}

    val datePickerDialog = DatePickerDialog(
        context,
        { _, selectedYear, selectedMonth, selectedDay ->
            onDatePicked(onDateSelected, displayFormat, selectedYear, selectedMonth, selectedDay)
        },
        year,
        month,
        day
    )
    // Days before the current moment cannot be picked.
    datePickerDialog.datePicker.minDate = System.currentTimeMillis()

    datePickerDialog.show()
}

/**
 * Builds a Date from the picked day on a current calendar, so the time of day is now. Month is
 * zero-based in both the dialog and Calendar, so index 2 is the third month.
 */
private fun onDatePicked(onDateSelected: (String) -> Unit, displayDateFormat: SimpleDateFormat, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
    val selectedDate = try {
        Calendar.getInstance().apply {
            set(Calendar.YEAR, selectedYear)
            set(Calendar.MONTH, selectedMonth)
            set(Calendar.DAY_OF_MONTH, selectedDay)
        }.time
    } catch (_: Exception) {
        // If building the date throws, the current moment is formatted instead.
        Date()
    }
    val formattedDate = displayDateFormat.format(selectedDate)
    onDateSelected(formattedDate)
}
/**
 * The time dialog starts at the given hour and minute and uses a 24-hour or AM/PM clock according
 * to is24Hour.
 */
private fun openTimePicker(displayTimeFormat: SimpleDateFormat, context: Context, is24Hour: Boolean, onTimeSelected: (String) -> Unit, hour: Int, minute: Int) {
    TimePickerDialog(
        context,
        { _, selectedHour, selectedMinute ->
            onTimePicked(onTimeSelected, displayTimeFormat, selectedHour, selectedMinute)
        },
        hour,
        minute,
        is24Hour
    ).show()
}
private fun onTimePicked(onTimeSelected: (String) -> Unit, displayTimeFormat: SimpleDateFormat, selectedHour: Int, selectedMinute: Int) {
    val selectedTime = try {
        // Keeps today's date and sets only hour and minute; picking 14 and 5 with a pattern such
        // as HH:mm yields "14:05".
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, selectedHour)
            set(Calendar.MINUTE, selectedMinute)
        }.time
    } catch (_: Exception) {
        Date()
    }
    val formattedTime = displayTimeFormat.format(selectedTime)
    onTimeSelected(formattedTime)
}

    /**
     * Delegates to openDatePicker, passing format as the output format and displayDateFormat as
     * the parse format.
     */
    fun showDateDialog(format: SimpleDateFormat, context: Context, s: String, displayDateFormat: SimpleDateFormat, function: (String) -> Unit) {
        openDatePicker(format, context, s, displayDateFormat, function)
    }

    fun showTimeDialog(format: SimpleDateFormat, context: Context, is24Hour: Boolean, function: (String) -> Unit, hour: Int, minute: Int) {
        openTimePicker(format, context, is24Hour, function, hour, minute)
    }

    /**
     * Returns the 0-23 hour of the parsed time in the calendar's default time zone, or 0 when
     * parsing throws.
     */
    fun parseHour(inputFormat: SimpleDateFormat, time: String): Int {
        return try {
            val parsedDate = inputFormat.parse(time)
            val calendar = Calendar.getInstance()
            if (parsedDate != null) calendar.time = parsedDate
            calendar.get(Calendar.HOUR_OF_DAY)
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Works like parseHour but returns the minute, or 0 on failure.
     */
    fun parseMinute(inputFormat: SimpleDateFormat, time: String): Int {
        return try {
            val parsedDate = inputFormat.parse(time)
            val calendar = Calendar.getInstance()
            if (parsedDate != null) calendar.time = parsedDate
            calendar.get(Calendar.MINUTE)
        } catch (_: Exception) {
            0
        }
    }
