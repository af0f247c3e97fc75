/*
 * Builds the two bottom sheets for this activity: one for time limits and one for people
 * selection. Each composable gathers its display values from the person view model, the theme
 * settings and the date and time format. It wraps user actions in handler objects bound to the
 * coroutine scope and the activity, then passes everything positionally to showTimeLimits or
 * PeopleSelectionSheet. The sheets react to writes to the activity's mutable state fields, but
 * assignmentPending is a plain field, so changing only that does not recompose them.
 */
package com.bradavo.peopleui.peopleactivities
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import datetime.DateAndTimeFormat
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.StringRes
import peoplesheets.PeopleSelectionSheet
import peoplesheets.showTimeLimits
import app.people.PeopleListUiModel
import app.people.TimeLimitUiModel
import app.model2.ProfileListWithAvatar

/**
 * Hosts two bottom sheets, people selection and time limits, built from the state fields
 * below.
 */
class ExperienceIQActivity : BaseActivity() {

    /**
     * Each state field starts with a plain value, so either composable can read it before anything
     * else assigns it.
     */
    private var deviceListState: MutableState<List<ProfileListWithAvatar>> = mutableStateOf(emptyList())
    private var deviceListState2: MutableState<List<ProfileListWithAvatar>> = mutableStateOf(emptyList())
    private var deviceCountState: MutableIntState = mutableIntStateOf(0)
    private var isExpanded: MutableState<Boolean> = mutableStateOf(false)
    private var uiState: MutableState<PeopleListUiModel> = mutableStateOf(PeopleListUiModel(dateAndTimeFormat = null))
    /**
     * Lazy, so Density(this) reads the activity's resources on first use instead of while the
     * activity is being constructed; both sheets skip the partially expanded stop.
     */
    private val sheetState: SheetState by lazy { SheetState(skipPartiallyExpanded = true, density = Density(this)) }
    private val sheetStateTimeLimits: SheetState by lazy { SheetState(skipPartiallyExpanded = true, density = Density(this)) }
    private var dateFormatState: MutableState<TimeLimitUiModel> = mutableStateOf(TimeLimitUiModel())

    @Composable
    fun ManageTimeLimits(coroutineScope: CoroutineScope) {
        // Copied once per composition, so a later change to assignmentPending only shows after
        // something else recomposes.
        val isAssignmentPending = assignmentPending
        val sheetState = sheetStateTimeLimits
        val isDeviceEnabled = isDeviceEnabled()
        // Theme setting 2 forces dark mode and 1 light mode; otherwise the system setting decides.
        val isDarkMode = themeSettings().darkTheme() == 2 || (themeSettings().darkTheme() != 1 && isSystemInDarkTheme())
        // The label is the time zone string resource formatted with the view model's time zone id.
        val timeZoneTxt = stringResource(StringRes.timeZoneLabel, getPersonViewModel().getTimeZoneId())
        val dateDisplayFormat = dateAndTimeFormat.dateFormat()
        val timeDisplayFormat = dateAndTimeFormat.timeFormat()
        val isTwentyFourHourFormat = dateAndTimeFormat.isTwentyFourHour()
        val handleWeekdaySelection = SelectionChangeHandler2(getPersonViewModel())
        val handleStartTime = StartTimeHandler(getPersonViewModel())
        // A new end time is applied to every day through the view model.
        val handleEndTime: (String) -> Unit = {
            getPersonViewModel().setEndTimeEveryDay(it)
        }
        val timeLimitsType =
            getPersonViewModel().getUiState().value.getTimeLimitsType()
        val errorMessage =
            getPersonViewModel().getUiState().value.getErrorMessage()
        // Assigns a copy with an empty errorMessage rather than mutating the model, so observers
        // of the ui state see a new value.
        val errorMessageReset = {
            getPersonViewModel().getUiState().value =
                getPersonViewModel().getUiState().value.copy(errorMessage = "")
        }
        // Reading dateFormatState.value here makes this sheet recompose when a new
        // TimeLimitUiModel is assigned.
        val timeLimitModel = dateFormatState.value
        // The limit-enabled flag is read when the user submits, not when the sheet is composed,
        // because the read sits inside the lambda.
        val onSubmitTimeLimits = {
            getPersonViewModel().submitBedtime(
                this,
                getSummaryState(this).value.isLimitEnabled(),
                dateAndTimeFormat
            )
        }

        showTimeLimits(
            sheetState,
            timeZoneTxt,
            isDeviceEnabled,
            isDarkMode,
            TimeLimitsSheetOpener(coroutineScope, this),
            onSubmitTimeLimits,
            DaySelectedHandler(coroutineScope, this),
            handleWeekdaySelection,
            handleStartTime,
            handleEndTime,
            timeLimitsType,
            timeLimitModel,
            dateDisplayFormat,
            timeDisplayFormat,
            isTwentyFourHourFormat,
            errorMessage,
            errorMessageReset,
            isAssignmentPending
        )
    }

    @Composable
    fun PeopleSelection(coroutineScope: CoroutineScope) {

        val isAssignmentPending = assignmentPending
        val selectionSheetState = sheetState
        val isDeviceEnabled2 = isDeviceEnabled()
        val isDarkMode2 = themeSettings().darkTheme() == 2 || (themeSettings().darkTheme() != 1 && isSystemInDarkTheme())

        // Reading isExpanded.value subscribes this composable, so toggling the flag swaps between
        // the two title strings.
        val dynamicTitle = if (isExpanded.value) {
            stringResource(StringRes.peopleSelectionTitleExpanded)
        } else {
            stringResource(StringRes.peopleSelectionTitle)
        }

        // Every click first sets the save-requested flag. It then launches ShowSheetCoroutine when
        // getExpanded(this) is true, for example after expanding, and
        // ShowRestrictionSheetCoroutine when it is false.
        val showSheetOnClick: (ProfileListWithAvatar) -> Unit = { profile ->
            getSaveRequested(this).value = true

            if (getExpanded(this).value) {
                coroutineScope.launch(block = ShowSheetCoroutine(this, profile))
            } else {
                coroutineScope.launch(block = ShowRestrictionSheetCoroutine(this, profile))
            }
        }

        // The item list is rebuilt from uiState on each composition, so assigning a new
        // PeopleListUiModel refreshes the sheet.
        PeopleSelectionSheet(
            selectionSheetState,
            this,
            dynamicTitle,
            isDeviceEnabled2,
            isDarkMode2,
            uiState.value.buildPeopleItems(this),
            OpenSheetHandler(coroutineScope, this),
            HideSheetLambda(coroutineScope, this),
            showSheetOnClick,
            isAssignmentPending
        )
    }

    /**
     * Starts false; both sheets read it to know whether an assignment is still pending.
     */
    private var assignmentPending: Boolean = false
    private var onConfirm: (() -> Unit)? = null
}
