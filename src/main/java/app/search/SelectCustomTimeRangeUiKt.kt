/*
 * Shows a modal bottom sheet for choosing a start and end time for one day and adding that range
 * to the day's list of ranges. The two times are read once from the incoming strings, converted
 * from the API format to the display format, and kept as local state. The time picker section
 * updates that state, and the add button passes the current pair and the day index back through
 * onAddTimeLimit. Below the button, each range already stored in dayPlan is listed, and tapping a
 * row's icon hands that range to onExistingTimeRangeClick. Errors are split by content: overlap
 * messages go to a snackbar and all others go to the picker.
 */
package app.search

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.res.dimens.DrawableIds
import app.resources.IconRes
import resources.StringRes
import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDividers
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.conditional
import snackbar.AlertSnackBar
import snackbar.AlertType
import personordevice.PersonOrDeviceTopBarWithText
import personordevice.PersonOrDeviceType
import lordezo.formatTime
import dialog.convertTime
import people.model.BedTime
import people.model.Day
import java.text.SimpleDateFormat

/**
 * Callers must pass apiTimeFormat and displayTimeFormat as the matching parse and display
 * patterns, because every time string here goes through both of them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectCustomTimeRangeUI(
    startTimeApi: String,
    endTimeApi: String,
    isEnabled: Boolean,
    dayIndex: Int,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    onAddTimeLimit: (String, String, Int) -> Unit,
    onDismiss: () -> Unit,
    selectedDay: String,
    errorMessage: String = "",
    dayPlan: Day = Day(),
    onExistingTimeRangeClick: (BedTime) -> Unit = {},
    onTimePickerDismiss: () -> Unit = {},
    isLoading: Boolean = false,
    sheetState: SheetState
) {
    // remember has no key here, so a later change to startTimeApi is ignored while this composable
    // stays in the composition. The state then holds display-format text, not API-format text.
    var startTime by remember {
        mutableStateOf(
            convertTime(
                apiTimeFormat,
                displayTimeFormat,
                startTimeApi
            )
        )
    }
    // Follows the same rule as the start time: endTimeApi is converted once, and edits made
    // through the picker replace the value from then on.
    var endTime by remember {
        mutableStateOf(
            convertTime(
                apiTimeFormat,
                displayTimeFormat,
                endTimeApi
            )
        )
    }
    // Both the drag handle and the top bar's back action call onDismiss, so every way of closing
    // the sheet reaches the caller the same way.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.navigationBarsPadding().conditional(isLoading)
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        }
    ) {
        // The content scrolls vertically, so a day with many stored ranges stays reachable inside
        // the sheet.
        Column(
            modifier = Modifier.background(LocalAppColors.current.background)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // selectedDay appears as the bar title; editing and the info icon are turned off.
            PersonOrDeviceTopBarWithText(
                topBarName = selectedDay,
                type = PersonOrDeviceType.DEVICE,
                arrowVisibility = true,
                alertTitleText = stringResource(StringRes.TITLE),
                isEditable = false,
                iconId = IconRes.DEVICE_ICON,
                showInfoIcon = false,
                onBackClick = onDismiss
            )
            // An error counts as an overlap when its text contains the localized overlap string,
            // ignoring case. This ties the check to resource wording rather than to an error code.
            val isError = errorMessage.contains(
                stringResource(StringRes.OVERLAP_ERROR),
                ignoreCase = true
            )
            // Overlap errors appear here as a banner the user cannot dismiss, shown above the time
            // pickers.
            if (isError) {
                Box(
                    modifier = Modifier.padding(
                        horizontal = AppDimens.horizontalPadding,
                        vertical = AppDimens.verticalPadding
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    AlertSnackBar(
                        message = errorMessage,
                        type = AlertType.ERROR,
                        isDismissible = false,
                        showIcon = true,
                        showAction = false
                    )
                }
            }
            // The current state is passed back in as the initial times on each recomposition, and
            // the change callbacks write into that state. That is how picked values reach the add
            // button. An overlap message is blanked here so the same error never shows in two
            // places.
            TimeForEveryDayUi(
                initialStartTime = startTime,
                initialEndTime = endTime,
                inputDateFormat = apiTimeFormat,
                targetDateFormat = displayTimeFormat,
                isLabelEnabled = isEnabled,
                onStartTimeChange = {
                    startTime = it
                },
                onEndTimeChange = {
                    endTime = it
                },
                errorMessage = if (isError) "" else errorMessage,
                onDismiss = onTimePickerDismiss
            )
            // The button sends the times in display format, as held in state, not converted back
            // to the API format.
            Box(
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // A day holds at most five time ranges; the button is disabled once that is reached
                FullWidthButton(
                    icon = DrawableIds.ADD_BUTTON_ICON,
                    text = stringResource(StringRes.ADD_TIME),
                    iconPlacement = IconPlacement.LEADING,
                    variant = if ((dayPlan.bedTime?.size ?: 0) >= 5) ButtonVariant.PRIMARY else ButtonVariant.TERTIARY,
                    state = if ((dayPlan.bedTime?.size ?: 0) >= 5) ComponentState.DISABLED else ComponentState.ENABLED,
                    onClick = {
                        (dayPlan.bedTime ?: emptyList()).let {
                            // This repeats the five-range limit inside the handler. A day with no
                            // stored ranges (null) counts as none.
                            if (it.size < 5) onAddTimeLimit(startTime, endTime, dayIndex)
                        }
                    }
                )
            }
            // Separates the add controls from the list of stored ranges.
            HorizontalDividers(
                style = DividerStyle.FULL_WIDTH_THICK
            )
            // When bedTime is null, no rows are drawn, while the button logic above treats null as
            // zero ranges.
            dayPlan.bedTime?.forEach {
                // If a stored range has no start, a fixed fallback string is formatted in its
                // place, so the row still renders.
                val start = formatTime(
                    apiTimeFormat,
                    displayTimeFormat,
                    it.startTime ?: "0000"
                )
                // A missing end is handled the same way, using its own fixed fallback string.
                val end = formatTime(
                    apiTimeFormat,
                    displayTimeFormat,
                    it.endTime ?: "1200"
                )
                // Rows are labelled "start - end". Only the icon passes the BedTime on, because
                // the row's own onClick is empty.
                ListWithPadding(
                    listData = ListData(
                        icon = IconRes.TIME_ICON,
                        iconTint = LocalAppColors.current.textColor,
                        title = "$start - $end",
                        onIconClick = {
                            onExistingTimeRangeClick(it)
                        }
                    ),
                    contentType = ContentType2.TEXT,
                    leadingType = ItemLeadingType.ICON,
                    onClick = {},
                    captionMode = CaptionMode.FALSE
                )
            }
            // The loader is added after the list, at the bottom of the scrolling column, so it
            // does not hide the rest of the content.
            if (isLoading) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }

        }
    }
}
