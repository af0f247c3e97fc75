/*
 * Builds a screen with two stacked time pickers, one for a start time and one for an end time,
 * each shown as a list item whose button shows the time and opens a time picker dialog.
 * TimeForEveryDayUi keeps both times as remembered string state and passes each one to
 * TimeLimitsTimePickerNew as its default. A selection flows back through onSelected: it updates
 * the parent state, calls the matching change callback, then calls onDoneClick. displayTimeFormat
 * is used to read the hour and minute from the strings, while apiTimeFormat is only passed on to
 * showTimePicker.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import app.compose.listitem.CaptionMode
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ContentType2 as ListContentType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import resources.StringRes
import people.getMinuteOfDay as getMinuteFromDefaultTime
import people.getHourOfDay as getTimeFromDefaultTime
import people.showTimePicker
import app.ui.component.ButtonVariant as ButtonStyle
import java.text.SimpleDateFormat

@Composable
fun TimeForEveryDayUi(
    startTime: String,
    endTime: String,
    startLabel: String = "",
    endLabel: String = "",
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    use24HourClock: Boolean,
    onStartTimeChanged: (String) -> Unit = {},
    onEndTimeChanged: (String) -> Unit = {},
    caption: String = "",
    onDoneClick: () -> Unit = {}
) {
    // Seeded once by remember, so a later change to the startTime or endTime arguments is not
    // picked up; after the first composition only a picker selection changes these values.
    var startTimeState by remember { mutableStateOf(startTime) }
    var endTimeState by remember { mutableStateOf(endTime) }
    // These calls run on every recomposition, not only when a value changes, so the caller
    // receives the current pair repeatedly and its callbacks must tolerate repeated identical
    // values.
    onStartTimeChanged(startTimeState)
    onEndTimeChanged(endTimeState)

    val colors = LocalAppColors.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.backgroundColor)
    ) {
        // ifEmpty uses the string resource only when the caller passed an empty label; the end
        // label is chosen the same way.
        val fromLabel = startLabel.ifEmpty { stringResource(StringRes.start_time_label) }
        TimeLimitsTimePickerNew(
            apiTimeFormat = apiTimeFormat,
            displayTimeFormat = displayTimeFormat,
            use24HourClock = use24HourClock,
            label = fromLabel,
            defaultTime = startTimeState,
            onSelected = {
                startTimeState = it
                onStartTimeChanged(it)
                onDoneClick()
            },
            caption = caption
        )

        val toLabel = endLabel.ifEmpty { stringResource(StringRes.end_time_label) }
        // The end picker gets no caption, so it falls back to the secondary button style with the
        // caption hidden.
        TimeLimitsTimePickerNew(
            apiTimeFormat = apiTimeFormat,
            displayTimeFormat = displayTimeFormat,
            use24HourClock = use24HourClock,
            label = toLabel,
            defaultTime = endTimeState,
            onSelected = {
                endTimeState = it
                onEndTimeChanged(it)
                onDoneClick()
            }
        )
    }
}

@Composable
fun TimeLimitsTimePickerNew(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    use24HourClock: Boolean,
    label: String,
    modifier: Modifier = Modifier,
    defaultTime: String,
    onSelected: (String) -> Unit = {},
    caption: String = ""
) {
    val timePickerTitle = stringResource(StringIds.time_picker_title)
    val context = LocalContext.current
    // A local copy used only as the button label, seeded once from defaultTime; the dialog's
    // starting hour and minute are read from defaultTime instead.
    var timeState by remember { mutableStateOf(defaultTime) }

    Column(
        modifier = modifier
    ) {
        // One check drives both the button style and the caption mode, so a caption always appears
        // together with the destructive style.
        val hasCaption = caption.isNotEmpty()
        ListItem(
            listData = ListData(
                label = label,
                annotatedCaption = buildAnnotatedString {
                    // pushStyle returns the style's stack index, and pop(index) in the finally
                    // block restores the builder even if append throws. An empty caption still
                    // produces a valid, empty annotated string.
                    val index = pushStyle(
                        SpanStyle(
                            color = LocalAppColors.current.captionColor
                        )
                    )
                    try {
                        append(caption)
                    } finally {
                        pop(index)
                    }
                },
                buttonLabel = timeState,
                onClickButtonLink = {
                    // An unset picker whose label is the picker title opens at 12 o'clock.
                    val currentHour = if (defaultTime.isEmpty() && label == timePickerTitle) {
                        12
                    } else {
                        // The minute below is always parsed from defaultTime, even when the hour
                        // is forced to 12.
                        getTimeFromDefaultTime(displayTimeFormat, defaultTime)
                    }
                    showTimePicker(
                        apiTimeFormat = apiTimeFormat,
                        displayTimeFormat = displayTimeFormat,
                        context = context,
                        hourOfDay = currentHour,
                        minuteOfDay = getMinuteFromDefaultTime(displayTimeFormat, defaultTime),
                        is24Hour = use24HourClock,
                        onTimeSelected = {
                            timeState = it
                            onSelected(it)
                        }
                    )
                },
                buttonHierarchy = if (hasCaption) {
                    // Any non-empty caption switches the button to the destructive style; without
                    // one it is secondary.
                    ButtonStyle.DESTRUCTIVE
                } else {
                    ButtonStyle.SECONDARY
                }
            ),
            contentType = ListContentType.TEXT,
            leadingType = ItemLeadingType.BUTTON,
            captionMode = if (caption.isNotEmpty()) {
                CaptionMode.TRUE
            } else {
                CaptionMode.FALSE
            }
        )
    }
}
