/*
 * Renders a labelled time field that opens the platform TimePickerDialog when tapped and reports
 * the chosen time as a string. TimePickerSection keeps the last picked value in remembered state,
 * seeds the dialog's hour and minute from it through displayTimeFormat, and hands the dialog
 * result back through a callback. On confirmation, formatAndDeliverTime zero-pads hour and minute,
 * parses them with apiTimeFormat into a Date and formats that Date with displayTimeFormat before
 * it reaches onTimeChange. The visible text comes from the timeValue parameter, so the caller must
 * pass the new string back in for the field to change.
 */
package people

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun TimePickerSection(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24Hour: Boolean, label: String, timeValue: String, onTimeChange: (String) -> Unit
) {
    val context = LocalContext.current
    // Seeded from timeValue only on first composition; remember keeps it across recompositions, so
    // later timeValue changes do not reset it and only the dialog callback writes it.
    var selectedTime by remember { mutableStateOf(timeValue) }
    var interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(bottom = 4.dp),
            style = TextStyle(
                color = colorResource(id = ColorIds.labelText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            ),
        )
        // The whole row is the tap target; indication = null suppresses the ripple, and the
        // interaction source is remembered so it survives recomposition.
        Box(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                showTimePickerDialog(
                    apiTimeFormat,
                    displayTimeFormat,
                    context,
                    getHourOfDay(displayTimeFormat, selectedTime),
                    getMinuteOfDay(displayTimeFormat, selectedTime),
                    is24Hour
                ) {
                    // Local state is updated first so the next dialog opens at the picked time,
                    // then the caller gets the same display-formatted string.
                    selectedTime = it
                    onTimeChange(selectedTime)
                }
            }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows timeValue rather than selectedTime; weight(1f) gives the text all width
                // left after the icon, keeping the icon at the right edge.
                Text(
                    text = timeValue,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    style = TextStyle(
                        color = colorResource(id = ColorIds.timeValueText),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = appFontFamily
                    )
                )
                Icon(
                    painter = painterResource(id = DrawableIds.timePickerIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .height(30.dp)
                        .width(20.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Builds a dialog opened at the given hour and minute and shows it at once; the listener runs only
 * when the user sets a time, so dismissing the dialog delivers nothing.
 */
private fun showTimePickerDialog(apiTimeFormat: SimpleDateFormat, displayTimeFormat: SimpleDateFormat, context: Context, hour: Int, minute: Int, is24Hour: Boolean, onTimeSelected: (String) -> Unit) {
    val timePickerDialog = TimePickerDialog(
        context,
        { _: TimePicker, hourOfDay: Int, minuteOfHour: Int ->
            formatAndDeliverTime(apiTimeFormat, onTimeSelected, displayTimeFormat, hourOfDay, minuteOfHour)
        }, hour, minute, is24Hour
    )
    timePickerDialog.show()
}

private fun formatAndDeliverTime(
    apiTimeFormat: SimpleDateFormat,
    onTimeSelected: (String) -> Unit,
    displayTimeFormat: SimpleDateFormat,
    hourOfDay: Int,
    minuteOfHour: Int
) {
    // Two-digit padding gives a fixed four-character string, e.g. 9:05 becomes "09" + "05" =
    // "0905", which is what apiTimeFormat receives.
    val hour = if (hourOfDay < 10) "0${hourOfDay}" else hourOfDay.toString()
    val minute = if (minuteOfHour < 10) "0${minuteOfHour}" else minuteOfHour.toString()
    // Zero-padded hour and minute are joined and parsed with the API format; falls back to now on failure
    val date =
        try {
            apiTimeFormat.parse(hour + minute) ?: Date()
        } catch (e: Exception) {
            Date()
        }
    // The parsed Date is reformatted for display, so onTimeSelected receives displayTimeFormat
    // output, not the API form.
    onTimeSelected(displayTimeFormat.format(date))
}
