/*
 * Shows a modal bottom sheet where the user picks schedule days and a start and end time, then
 * confirms. Day chips and the confirm button only forward clicks to the caller, which owns the day
 * list, the error texts in mainState and the loading flag. The two times are also held in local
 * state: each list item opens a platform time picker seeded by parsing the current value with
 * displayTimeFormat. The picked hour and minute are joined into a string read with apiTimeFormat,
 * then formatted with displayTimeFormat before being stored and reported, so stored values always
 * use the display format.
 */
package networkui.recompose

import com.jalrizo.smarthome.R
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction
import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarButtonVariant
import app.button.SectionHeaderDelegate as SectionHeader
import app.button.SectionHeaderType
import app.compose.sectionheader.SectionHeaderIconType as SectionHeaderIcon
import app.button.ButtonStyle
import snackbar.AlertSnackBar
import snackbar.AlertType
import app.ui.datepicker.SingleDate
import app.compose.listitem.ButtonListItem as ListItem
import listitem.ListItemData as ListData
import app.compose.listitem.ListItemType as ListType
import app.compose.listitem.ListItemAccessory as ListItemAction
import app.compose.listitem.ListItemFlag as ListCaption
import app.ui.component.ButtonVariant
import app.ui.component.ButtonVariant as ButtonType
import button.AppButton as TextButton
import app.ui.component.IconPlacement as TextButtonIcon
import app.ui.component.ComponentState as TextButtonState
import app.qos2.QosProfileViewModel.MainState

/**
 * Renders the sheet from its parameters and local time state; dismissal by swipe, scrim, drag
 * handle or top bar all call onDismiss, and confirmation calls onConfirm without passing any
 * values, so the caller must already hold the times reported through onStartChange and
 * onEndChange.
 */
@Composable
fun SetDurationDialog(
    prefix: String = "",
    name: String = "",
    subtitle: String = "",
    title: String,
    listOfDays: List<ScheduleDays>,
    onStartChange: (String) -> Unit = {},
    startValue: String = "",
    endValue: String = "",
    onEndChange: (String) -> Unit = {},
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24Hour: Boolean = false,
    showEndTime: Boolean = true,
    mainState: MainState,
    onDayClick: (ScheduleDays) -> Unit = {},
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit,
    sheetState: SheetState,
    isLoading: Boolean = false
) {

    // Seeded once from startValue: remember has no key, so a different startValue on a later
    // recomposition does not replace it; only the picker callback below changes it.
    var startValueState by remember { mutableStateOf(startValue) }
    // Same rule as the start value: only the end picker callback updates this after the first
    // composition.
    var endValueState by remember { mutableStateOf(endValue) }

    // Captured during composition because the click handlers run outside it and TimePickerDialog
    // needs an Android Context.
    val context = LocalContext.current

    // While isLoading is true, blockInteraction is applied to the whole sheet, and the loader
    // further down is shown.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .systemBarsPadding()
            .blockInteraction(isLoading),
        containerColor = LocalAppColors.current.sheetBackground,
        sheetState = sheetState,
        dragHandle = { BackIconButton { onDismiss() } },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {

        Column {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    CenterAlignedTopBar(
                        title = if (prefix.isEmpty()) {
                            // prefix is only tested for emptiness: when empty the caller's title
                            // fills the string resource, otherwise name does, and prefix itself is
                            // never displayed.
                            stringResource(R.string.duration_title, title)
                        } else {
                            stringResource(R.string.duration_title, name)
                        },
                        backIcon = R.drawable.ic_back,
                        onBackClick = { onDismiss() },
                        buttonVariant = TopBarButtonVariant.ICON,
                    )

                    SectionHeader(
                        title = stringResource(R.string.days_section_title),
                        sectionHeaderStyle = SectionHeaderType.BUTTON,
                        showDivider = false,
                        iconPlacement = SectionHeaderIcon.NONE,
                        buttonStyle = ButtonStyle.TEXT,
                    )

                    Text(
                        text = stringResource(R.string.duration_description),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp),
                        minLines = 2,
                        style = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(AppDimens.titleWeight),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Start
                        ),
                    )


                    // An empty dayError string means no error, so the banner is only composed when
                    // the message has text.
                    if (mainState.dayError.asString().isNotEmpty()) {
                        Box(
                            Modifier
                                .padding(AppDimens.horizontalPadding, AppDimens.verticalPadding)
                        ) {
                            AlertSnackBar(
                                message = mainState.dayError.asString(),
                                type = AlertType.ERROR,
                                hasTitle = false,
                                hasIcon = true,
                                hasButton = false,
                                hasClose = false
                            )
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The index is ignored; each chip shows the day's own selected state and
                        // variant, so a click only changes the look after the caller updates
                        // listOfDays and recomposes.
                        listOfDays.forEachIndexed { _, day ->
                            SingleDate(day.days, day.isClicked, day.varient) { onDayClick(day) }
                        }
                    }

                    // The end-time error appears twice: in this banner above both time rows and
                    // again in the end-time row's subtitle.
                    if (mainState.endTimeError.asString().isNotEmpty()) {
                        Box(
                            Modifier
                                .padding(horizontal = AppDimens.horizontalPadding)
                        ) {
                            AlertSnackBar(
                                message = mainState.endTimeError.asString(),
                                type = AlertType.ERROR,
                                hasTitle = false,
                                hasIcon = true,
                                hasButton = false,
                                hasClose = false
                            )
                        }
                    }

                    // The row turns destructive only when there is an error and a value has been
                    // picked, so an empty row with an error stays secondary but still gets the
                    // error flag and red subtitle.
                    ListItem(
                        data = ListData(
                            title = stringResource(R.string.start_time),
                            buttonVariant = if (mainState.startTimeError.asString()
                                    .isNotEmpty() && startValueState.isNotEmpty()
                            ) ButtonType.DESTRUCTIVE else ButtonType.SECONDARY,
                            subtitle = buildAnnotatedString {
                                // Built on every composition; with no error the appended text is
                                // empty, so the subtitle is blank.
                                withStyle(SpanStyle(color = LocalAppColors.current.errorText)) {
                                    append(mainState.startTimeError.asString())
                                }
                            },
                            value = startValueState,
                            onClick = {
                                val hour = if (startValueState.isEmpty()) {
                                    // With no value yet the picker opens at midnight; parseMinute
                                    // on the same empty string fails to parse and falls back to 0,
                                    // giving 00:00.
                                    0
                                } else {
                                    // startValueState holds display-format text, so it is parsed
                                    // with displayTimeFormat, not the API format.
                                    parseHour(displayTimeFormat, startValueState)
                                }
                                val minute = parseMinute(displayTimeFormat, startValueState)

                                showTimePicker(
                                    apiTimeFormat,
                                    displayTimeFormat,
                                    context,
                                    hour,
                                    minute,
                                    is24Hour
                                ) {
                                    // Local state is set first so the row shows the new time at
                                    // once, then the caller is told with the same display-format
                                    // string.
                                    startValueState = it
                                    onStartChange(it)
                                }
                            }
                        ),
                        type = ListType.TEXT,
                        accessory = ListItemAction.BUTTON,
                        error = if (mainState.startTimeError.asString().isNotEmpty())
                            ListCaption.TRUE else ListCaption.FALSE
                    )

                    ListItem(
                        data = ListData(
                            title = stringResource(R.string.end_time),
                            buttonVariant = if (mainState.endTimeError.asString()
                                    .isNotEmpty() && endValueState.isNotEmpty()
                            ) ButtonType.DESTRUCTIVE else ButtonType.SECONDARY,
                            subtitle = buildAnnotatedString {
                                withStyle(SpanStyle(color = LocalAppColors.current.errorText)) {
                                    append(mainState.endTimeError.asString())
                                }
                            },
                            value = endValueState,
                            onClick = {
                                val hour = if (endValueState.isEmpty()) {
                                    // An empty end time opens the picker at 12:00, since the
                                    // minute parse of an empty string also falls back to 0.
                                    12
                                } else {
                                    parseHour(displayTimeFormat, endValueState)
                                }
                                val minute = parseMinute(displayTimeFormat, endValueState)

                                showTimePicker(
                                    apiTimeFormat, displayTimeFormat,
                                    context,
                                    hour,
                                    minute,
                                    is24Hour
                                ) {
                                    // Mirrors the start row: update the shown value, then report
                                    // the display-format string to the caller.
                                    endValueState = it
                                    onEndChange(it)
                                }
                            }
                        ),
                        type = ListType.TEXT,
                        accessory = ListItemAction.BUTTON,
                        error = if (mainState.endTimeError.asString().isNotEmpty())
                            ListCaption.TRUE else ListCaption.FALSE
                    )


                    Spacer(modifier = Modifier.height(18.dp))

                    Box(
                        Modifier
                            .padding(start = 16.dp, end = 16.dp)
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The button is always enabled, so confirming is allowed even while
                            // errors are shown; checks are left to onConfirm and mainState.
                            TextButton(
                                text = stringResource(R.string.confirm),
                                icon = TextButtonIcon.NONE,
                                type = ButtonVariant.PRIMARY,
                                state = TextButtonState.ENABLED,
                                onClick = { onConfirm() }
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                    if (isLoading) {
                        // Shown under the confirm button only while isLoading, in its disabled
                        // style.
                        IndeterministicLoader(
                            modifier = Modifier.fillMaxWidth(),
                            disabled = true
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the 0 to 23 hour of a display-format time; for example, with a pattern such as hh:mm a,
 * "07:30 PM" gives 19. Any parse exception, including one for an empty string, yields 0.
 */
private fun parseHour(inputFormat: SimpleDateFormat, time: String): Int {
    return try {
        val date = inputFormat.parse(time)
        val calendar = Calendar.getInstance().apply {
            // If parse yields null the calendar keeps the current time, so the current hour is
            // returned rather than 0.
            if (date != null)
                this.time = date
        }
        calendar.get(Calendar.HOUR_OF_DAY)
    } catch (e: Exception) {
        0
    }
}

/**
 * Same parse as parseHour but reads the minute, so "07:30 PM" with the pattern above gives 30; on
 * any exception it returns 0.
 */
private fun parseMinute(inputFormat: SimpleDateFormat, time: String): Int {
    return try {
        val date = inputFormat.parse(time)
        val calendar = Calendar.getInstance().apply {
            if (date != null)
                this.time = date
        }
        calendar.get(Calendar.MINUTE)
    } catch (e: Exception) {
        0
    }
}

/**
 * Opens the platform TimePickerDialog at the given hour and minute and, when the user sets a time,
 * passes it to onTimeSelected as display-format text. Nothing is reported if the dialog is
 * cancelled.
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
    // The dialog's listener always gets a 0 to 23 hour, whether or not is24Hour shows a 12-hour
    // clock.
    TimePickerDialog(
        context,
        { _, selectedHour, selectedMinute ->

            val hh = selectedHour.let {
                // Zero-pads to two digits so the joined string always has four characters, for
                // example 9 becomes "09".
                if (selectedHour < 10) "0$selectedHour" else selectedHour.toString()
            }
            val mm = selectedMinute.let {
                if (selectedMinute < 10) "0$selectedMinute" else selectedMinute.toString()
            }

            // Joins with no separator: 14 and 5 give "1405", so apiTimeFormat must read a
            // four-digit time with no colon for the parse to keep the picked value.
            val timeString = hh.plus(mm)

            val apiTimeFormatDate: SimpleDateFormat = apiTimeFormat


            // Read the picked time in the API format, then hand it on in the display format
            val parsedTime = try {
                // A null result or any parse exception falls back to Date(), the current moment,
                // so the reported time then becomes the current time instead of the picked one.
                apiTimeFormatDate.parse(timeString) ?: Date()
            } catch (e: Exception) {
                Date()
            }

            // Formatting with displayTimeFormat gives text that parseHour and parseMinute can read
            // back the next time the picker opens.
            onTimeSelected(displayTimeFormat.format(parsedTime))
        },
        hour,
        minute,
        is24Hour
    ).show()
}
