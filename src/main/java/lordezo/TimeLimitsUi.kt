/*
 * Builds the Compose screen where a person's time limits are edited. A Scaffold holds a
 * collapsible header in its top bar, and its two buttons are passed on to caller callbacks. Below
 * it, a scrollable body shows a title item, a line naming the person, a type dropdown and a
 * section chosen by the selected type. The caller receives the dropdown choice through
 * onTypeSelected and sends it back as selectedTimeLimitType, which on recomposition picks either
 * one start/end pair for every day or a per-day list. That same branch sets whether the header is
 * open.
 */
package lordezo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import commonui.R as CommonR
import people.EquipmentUiState
import people.TimeForEveryDay
import people.TimeLimitsPopUpDropDownMenu
import people.DaysSection
import peopleui.R
import app.res.dimens.StringIds
import app.people.TimeLimitUiModel
import app.mynetwork.ButtonItem
import theme.appFontFamily
import java.text.SimpleDateFormat

@Composable
fun TimeLimitsUi(onPrimaryAction: () -> Unit = {},
                 onSecondaryAction:  () -> Unit = {},
                 backgroundColor: Color = colorResource(CommonR.color.header_background),
                 onTimeRangeScreenClick: (dayIndex: Int, day: String) -> Unit,
                 onTypeSelected: (type: String) -> Unit = {},
                 onStartTimeSelected: (time: String) -> Unit = {},
                 onEndTimeSelected: (time: String) -> Unit = {},
                 peopleName: String,
                 selectedTimeLimitType: String,
                 timeLimitUiModel: TimeLimitUiModel,
                 apiTimeFormat: SimpleDateFormat,
                 displayTimeFormat: SimpleDateFormat,
                 is24HourFormat: Boolean)
{
    stringResource(R.string.time_limits_title)
    // Header state; closed only while the per-day section is shown
    val isOpen = remember {mutableStateOf(true)}
    // Recomputed on every recomposition using the current Context, though only the per-day branch
    // reads it.
    val scheduleMap =  timeLimitUiModel.getScheduleByDay(LocalContext.current)

    // Insets padding on the whole Scaffold keeps both header and body clear of the status and
    // navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = Color.White,
        topBar = {
            Box(modifier = Modifier.padding(horizontal = 16.dp))
            {
                // Reads isOpen.value here, so a write from the body branch recomposes the top bar
                // and expands or collapses the header.
                EquipmentUiState(
                    title = stringResource(R.string.time_limits_header_title),
                    message = stringResource(R.string.time_limits_header_message),
                    isOpen = isOpen.value,
                    backgroundColor = backgroundColor,
                    //region buttons
                    leftButton = stringResource(R.string.time_limits_header_left_button),
                    rightButton = stringResource(R.string.time_limits_header_right_button),
                    //endregion
                    onLeftActionClick = {
                        onPrimaryAction.invoke()
                    },
                    onRightActionClick = {
                        onSecondaryAction.invoke()
                    }
                )
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                // The tooltip carries the subtitle text, and the test id reuses the title string.
                ButtonItem(title = stringResource(R.string.time_limits_item_title),
                    infoTooltip = stringResource(R.string.time_limits_item_subtitle),
                    testId = stringResource(R.string.time_limits_item_title), onClick = {})

                Spacer(modifier = Modifier.height(8.dp))

                // The person's name is formatted into the localized string resource, so word order
                // follows the resource.
                Text( modifier = Modifier.padding(horizontal = 16.dp),
                    text = stringResource(R.string.time_limits_for_person, peopleName),
                    style = TextStyle(color = colorResource(R.color.time_limits_text_color),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily())
                )

                Spacer(modifier = Modifier.height(16.dp))

                //region time limit type selection

                TimeLimitsPopUpDropDownMenu(dropDownId = stringResource(R.string.time_limit_type_title), dropDownText = "Selected Time",
                    apiSelect = selectedTimeLimitType,
                    dropDownIconTestID = stringResource(R.string.time_limit_type_placeholder), onSelectedChange = onTypeSelected)

                //endregion

                //region Ui based on selected menu
                when (selectedTimeLimitType)
                {
                    // Branches match against localized strings resolved at composition, so
                    // selectedTimeLimitType must hold the same display text the dropdown emits.
                    // For example, a value equal to the resolved secondOption string shows the
                    // every-day editor.
                    stringResource(StringIds.secondOption) ->
                    {
                        // One start and end time applies to all days. The API format parses the
                        // stored strings, and the display format with is24HoursClock controls how
                        // they are shown.
                        TimeForEveryDay(
                            endTime = timeLimitUiModel.getEndTime(),
                            startTime = timeLimitUiModel.getStartTime(),
                            onStartTimeSelected = onStartTimeSelected,
                            onEndTimeSelected = onEndTimeSelected,
                            apiTimeFormat = apiTimeFormat,
                            displayTimeFormat = displayTimeFormat,
                            is24HoursClock = is24HourFormat)

                        // Written during composition. Because mutableStateOf compares with
                        // structural equality by default, writing true again when it is already
                        // true triggers no extra recomposition.
                        isOpen.value = true
                    }
                    stringResource(StringIds.thirdOption) ->
                    {
                        // Each day row reports its index and day string back through
                        // onTimeRangeScreenClick, so the caller handles navigation to that day's
                        // range screen.
                        DaysSection(onClick = onTimeRangeScreenClick, timeLimitsByDay = scheduleMap,
                            apiTimeFormat = apiTimeFormat, displayTimeFormat = displayTimeFormat)
                        // Collapses the header while the per-day list is shown, giving the list
                        // more vertical room.
                        isOpen.value = false
                    }
                    else ->
                    {
                        // Any other value, including an empty or unmatched type, shows nothing
                        // below the dropdown and reopens the header.
                        isOpen.value = true
                    }
                }

                //endregion
                Spacer(modifier = Modifier.height(16.dp))
            }
        })

}
