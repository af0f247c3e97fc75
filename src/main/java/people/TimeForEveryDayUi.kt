/*
 * Shows a start-time field and an end-time field side by side, and each opens the platform
 * TimePickerDialog when tapped. TimeForEveryDay keeps the two selections in remembered state and
 * hands each one to a TimePickerField. The field parses its current text into an hour and a minute
 * to set where the dialog opens. showTimePicker and onTimeSet turn the picked hour and minute into
 * zero-padded text, parse it with apiTimeFormat and format the result with displayTimeFormat. That
 * string travels back through onTimeSelected callbacks to the field's own text, the parent's state
 * and the caller's callbacks.
 */
package people

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Composable
fun TimeForEveryDay(
    startTime: String,
    endTime: String,
    startTimeTitle: String = "",
    endTimeTitle: String = "",
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HoursClock: Boolean,
    onStartTimeSelected:(String) -> Unit = {},
    onEndTimeSelected:(String) -> Unit = {}
) {
    val startDescription = stringResource(R.string.startDescription)
    val endDescription = stringResource(R.string.endDescription)
    // remember has no key, so startTime and endTime only seed the state on first composition. A
    // later, different argument does not replace a selection already held.
    var selectedStartTime by remember { mutableStateOf(startTime) }
    var selectedEndTime by remember { mutableStateOf(endTime) }
    // The current selections are reported on every composition.
    onStartTimeSelected(selectedStartTime)
    onEndTimeSelected(selectedEndTime)
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement =  Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // An empty title falls back to the localized default label. A non-empty title is used as
        // given.
        val reducedTitleStart = startTimeTitle.ifEmpty {
            stringResource(R.string.starttime)
        }
        // The current selection is passed as defaultTime, so after a pick the field recomposes
        // with the new value. That value then decides where the dialog opens next time.
        TimePickerField(
            apiTimeFormat,
            displayTimeFormat,
            is24HoursClock,
            reducedTitleStart,
            modifier = Modifier.weight(1f).semantics { contentDescription = startDescription },
            selectedStartTime,
            onTimeSelected = { startTime ->
                selectedStartTime = startTime
                onStartTimeSelected(startTime)
            },
        )
        // Both fields carry weight(1f), so they split the width that remains after this fixed 18dp
        // gap equally.
        Spacer(modifier = Modifier.width(18.dp))
        val reducedTitleEnd = endTimeTitle.ifEmpty {
            stringResource(R.string.endtime)
        }
        TimePickerField(
            apiTimeFormat,
            displayTimeFormat,
            is24HoursClock,
            reducedTitleEnd,
            modifier = Modifier.weight(1f).semantics { contentDescription = endDescription },
            selectedEndTime,
            onTimeSelected = { endTime ->
                selectedEndTime = endTime
                onEndTimeSelected(endTime)
            },
        )
    }
}
/**
 * Parses time with inputFormat and reads the 0–23 hour from a Calendar. If parse returns null, the
 * calendar keeps the current moment, so the current hour comes back. Any exception, such as empty
 * or mismatched text, yields 0. For example, a format with pattern HH:mm turns "09:30" into 9.
 */
fun getHourOfDay(inputFormat: SimpleDateFormat, time: String): Int {
    return try {
        val date = inputFormat.parse(time)
        val calendar: Calendar = Calendar.getInstance()
        date?.let(calendar::setTime)
        calendar[Calendar.HOUR_OF_DAY]
    } catch (pe: Exception) {
        0
    }
}
/**
 * Works like getHourOfDay but reads MINUTE. "09:30" under HH:mm gives 30, unparseable text gives
 * 0, and a null parse gives the current minute.
 */
fun getMinuteOfDay(inputFormat: SimpleDateFormat, time: String): Int {
    return try {
        val date = inputFormat.parse(time)
        val calendar: Calendar = Calendar.getInstance()
        date?.let {
            calendar.time = it
        }
        calendar[Calendar.MINUTE]
    } catch (pe: Exception) {
        0
    }
}
/**
 * Opens the dialog at hourOfDay:minuteOfDay in 12- or 24-hour mode. The result is delivered only
 * through the dialog listener, which forwards it to onTimeSet; nothing is returned here.
 */
fun showTimePicker(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    context: Context,
    hourOfDay: Int,
    minuteOfDay: Int,
    is24Hour: Boolean,
    onTimeSelected: (String) -> Unit
) {
    val timePickerDialog =
        TimePickerDialog(context, { view, hour, minute ->
            onTimeSet(
                apiTimeFormat,
                onTimeSelected,
                displayTimeFormat,
                view,
                hour,
                minute
            )
        }, hourOfDay, minuteOfDay, is24Hour)
    timePickerDialog.show()
}
/**
 * Converts the dialog's hour (0–23) and minute (0–59) into the display string. For example, 7 and
 * 5 become "0705", which apiTimeFormat must be able to read as four digits. If parsing throws or
 * returns null, the current date and time are formatted instead of the pick.
 */
private fun onTimeSet(
    apiTimeFormat: SimpleDateFormat,
    onTimeSelected: (String) -> Unit,
    displayTimeFormat: SimpleDateFormat,
    view: TimePicker?,
    hour: Int,
    minute: Int
) {
    // Zero-pads to two digits, so 7 becomes "07" and 14 stays "14". The concatenated text is
    // therefore always four characters long.
    val hoursIn24Hours = if (hour < 10) "0${hour}" else hour.toString()
    val minutesIn24Hours = if (minute < 10) "0${minute}" else minute.toString()
    val savingFormat: String = hoursIn24Hours + minutesIn24Hours
    val date = try {
        apiTimeFormat.parse(savingFormat)?: Date()
    }catch (e: Exception){
        Date()
    }
    val showingFormat: String = displayTimeFormat.format(date)
    onTimeSelected(showingFormat)
}
/**
 * One labelled time field that shows its selected text with an icon and an underline, and opens
 * the time picker when tapped. It reports each pick to onTimeSelected.
 */
@Composable
fun TimePickerField(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HoursClock: Boolean,
    label: String,
    modifier: Modifier = Modifier,
    defaultTime: String,
    onTimeSelected: (String) -> Unit = {}
){
    val timeDescription = stringResource(R.string.timeDescription)
    val timeIconDescription = stringResource(R.string.timeIconDescription)
    val makatTime = stringResource(R.string.makatTime)
    val context = LocalContext.current
    // Seeded from defaultTime only on first composition. After that it changes only through the
    // picker callback below.
    var selectedDate by remember { mutableStateOf(defaultTime) }
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Text(text = label,
            modifier = Modifier.padding(1.dp),
            style = TextStyle(
                color = colorResource(R.color.date_title_color),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            ))
        Spacer(modifier = Modifier.height(10.dp))
        // The click area has no ripple (indication = null). defaultTime is parsed with
        // displayTimeFormat, the same format the picker writes out. An empty defaultTime under the
        // makatTime label opens the dialog at hour 12. Any other empty or unparseable text opens
        // it at hour 0. The minute is parsed separately and is 0 for empty text.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxWidth().clickable(
                interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {
                    val currentPickerTime =
                        if (defaultTime.isEmpty() && label == makatTime)
                            12
                        else getHourOfDay(displayTimeFormat, defaultTime)
                    showTimePicker(
                        apiTimeFormat,
                        displayTimeFormat,
                        context,
                        currentPickerTime,
                        getMinuteOfDay(displayTimeFormat, defaultTime),
                        is24Hour = is24HoursClock,
                        onTimeSelected = {
                            selectedDate = it
                            onTimeSelected(it)
                        }
                    )
                })) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the remembered selection, which stays empty until a pick if defaultTime
                // was empty.
                Text(
                    text = selectedDate,
                    modifier = Modifier.semantics {
                        contentDescription = timeDescription
                    },
                    style = TextStyle(
                        color = colorResource(R.color.main_text_color),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily
                    )
                )
                // The contentDescription parameter is null, but the semantics modifier supplies
                // the description instead. Color.Unspecified keeps the drawable's own colors.
                Icon(
                    painter = painterResource(R.drawable.calendar_img),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .height(30.dp)
                        .width(20.dp)
                        .semantics {
                            contentDescription = timeIconDescription
                        },
                )
            }
            // A full-width 1dp line under the time, inside the clickable column, so taps on it
            // also open the picker.
            Divider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = colorResource(R.color.gray10p)
            )
        }
    }
}
