/*
 * Shows a Compose screen for creating, editing or deleting a scheduled traffic-priority profile,
 * backed by QosProfileViewModel. onCreate reads the profile id from the intent, builds the seven
 * day entries and starts one collector for each of five view-model result streams. onStart then
 * asks the view model to load either the existing profile or the default categories. Each
 * collector turns Loading, Error and Success into writes on the shared state fields isLoading,
 * showError and errorMessage, which the page composable reads to show a progress spinner or a
 * dialog. A successful save or delete also sets onSave, so the dialog's OK button leaves the
 * screen.
 */
package com.bradavo.networkui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import common.R as CommonR
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import priorities.model.DefaultPrioritiesModel
import priorities.model.TrafficPriorityModel
import resources.R
import app.network.error.Result
import networkui.recompose.ScheduleDays
import networkui.compose.ScheduledPriorityUi
import app.network.ui.ScheduledPriorityUiModel
import datetime.DateAndTimeFormat
import app.qos2.QosProfileViewModel

class ScheduledPriorityActivity : BaseActivity() {

    /**
     * Scoped to this activity through viewModels(), so it keeps the profile id and form data
     * across configuration changes.
     */
    private val viewModel: QosProfileViewModel by viewModels()
    private lateinit var appComponent: CacheStore
    /**
     * Assigned in onStart; formatDateTime and the page's time pickers both read it.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat

    /**
     * This runs on every start, after onCreate has set the profile id. With an id it loads the
     * existing schedule; without one it only fetches the default categories.
     */
    override fun onStart() {
        // Rebuilt on every start from the activity context, before the fetch whose result handler
        // formats times with it.
        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()
        if (isNetworkAvailable()) {
            if (viewModel.getProfileId().isNotEmpty()) {
                viewModel.fetchProfile()
            } else {
                viewModel.fetchQos()
            }
        } else {
            // No fetch is made when offline. onSave and onBack are still no-ops at this point, so
            // both dialog buttons only close the dialog.
            showError.value = true
            errorMessage.value = getString(CommonR.string.no_internet_connection)
        }
        super.onStart()
    }

    /**
     * This initializer runs at construction, before onCreate, and onCreate replaces the state with
     * one built from getSsoState().
     */
    private var formState = mutableStateOf(ScheduledPriorityUiModel(isBradavoDevice = ssoState.value))
    private var showError = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    /**
     * These are set by the result handlers and run by the dialog buttons. After a successful save
     * or delete, onSave presses back.
     */
    private var onSave: () -> Unit = {}
    private var onBack: () -> Unit = {}
    /**
     * This single default entry is a placeholder until onCreate fills the list with the seven
     * named days.
     */
    private var days = mutableStateListOf(ScheduleDays())

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        formState = mutableStateOf(ScheduledPriorityUiModel(isBradavoDevice = getSsoState().value))
        appComponent = (application as IBradavoApplication).cacheStore
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color),
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color),
            )
        )
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).run {
            // A light status bar means dark status-bar icons, so they stay readable on the light
            // status bar colour.
            isAppearanceLightStatusBars = true
        }
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                ScheduledPriorityPage()
            }
        }
        // The index strings run from "0" for Sunday to "6" for Saturday. handleRecurrenceResult
        // rebuilds this list with the same labels and indices.
        days = mutableStateListOf(
            ScheduleDays(getString(R.string.sunday), "0"),
            ScheduleDays(getString(R.string.monday), "1"),
            ScheduleDays(getString(R.string.tuesday), "2"),
            ScheduleDays(getString(R.string.wednesday), "3"),
            ScheduleDays(getString(R.string.thursday), "4"),
            ScheduleDays(getString(R.string.friday), "5"),
            ScheduleDays(getString(R.string.saturday), "6")
        )
        // A missing extra becomes an empty id. An empty id means create mode for onStart, for
        // showRemoveAll and for the message shown after a save.
        viewModel.setProfileId(intent.getStringExtra("PROFILE_ID") ?: "")
        // Each stream gets its own coroutine in lifecycleScope, so all five stop when the activity
        // is destroyed. They start in onCreate, so they are already collecting when onStart
        // triggers the first fetch.
        lifecycleScope.launch { viewModel.observeValidationState().collect { result -> handleErrorResult(result) } }
        lifecycleScope.launch { viewModel.observeQosState().collect { result -> handleDetailsResult(result) } }
        lifecycleScope.launch { viewModel.observeSaveState().collect { result -> handleScheduleResult(result) } }
        lifecycleScope.launch { viewModel.observeProfileState().collect { result -> handleRecurrenceResult(result) } }
        lifecycleScope.launch { viewModel.observeRemoveState().collect { result -> handleStatusResult(result) } }

    }

    @Composable
    fun ScheduledPriorityPage() {

        // On first composition the composition remembers the field's current state. Later writes
        // from the result handlers go to this same instance, and anything set before is kept.
        showError = remember { showError }

        // parseColor needs getAppName() to return a colour string such as "#RRGGBB"; Android's
        // parser throws IllegalArgumentException for any other text. Each time callback passes the
        // other current time unchanged, so one edit moves only one end of the range. onDayClicked
        // finds the day with indexOf, which uses equality, and writes back a toggled copy; the
        // tapped day must still be in the list, or the index is -1.
        ScheduledPriorityUi(
            colorValue = Color(android.graphics.Color.parseColor(getAppName())),
            onSecondaryAction = {
                onBackPressedDispatcher.onBackPressed()
            }, onPrimaryAction = {
                viewModel.initialize(dateAndTimeFormat, days, this)
            }, onRemoveAll = {
                viewModel.removeCurrentProfile()
            }, mainState = viewModel.getMainState(),
            categoryList = viewModel.getDayList(),
            listOfDays = days,
            swapCategories = { dragItemIndex, dropItemIndex ->
                viewModel.reorderDays(dragItemIndex, dropItemIndex)
            },
            onTextChanged = { newName ->
                viewModel.onNameChanged(sanitizeText(newName))
            },
            onStartTimeChanged = { time -> viewModel.updateTimes(time, viewModel.getMainState().endTime) },
            startTime = viewModel.getMainState().startTime,
            endTime = viewModel.getMainState().endTime,
            onEndTimeChanged = { time -> viewModel.updateTimes(viewModel.getMainState().startTime, time) },
            apiTimeFormat = dateAndTimeFormat.inputFormat(),
            displayTimeFormat = dateAndTimeFormat.getTimeFormat(),
            editable = dateAndTimeFormat.is24HourFormat(),
            showRemoveAll = viewModel.getProfileId().isNotEmpty(),
            onDayClicked = { day ->
                days[days.indexOf(day)] = day.copy(isClicked = day.isClicked.not())
            }
        )

        // The dialog stays shown while showError is true. Either button sets showError to false,
        // which removes the dialog on the next recomposition.
        if (showError.value) {
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(R.string.alert_title) },
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    onSave()
                    // Each button runs its action once, then both fall back to no-ops
                    onSave = {}
                    onBack = {}
                    showError.value = false
                },
                onNegativeClick = {
                    onBack()
                    onSave = {}
                    onBack = {}
                    showError.value = false
                }
            )
        }
        // The same isLoading flag is written by all five handlers, so the last result to arrive
        // decides it.
        if (isLoading.value) {
            ProgressDialog(color = Color(android.graphics.Color.parseColor(getAppName())))
        }
    }

    /**
     * This collects the default-categories stream started by fetchQos in onStart. Only Success
     * changes the form; the other cases only toggle the spinner and the dialog.
     */
    private suspend fun handleDetailsResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                isLoading.value = true
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Success -> {
                isLoading.value = false
                // The payload is cast to DefaultPrioritiesModel?, so any other non-null type throws.
                formState.value = formState.value.copy(categoryListResponse = result.data as DefaultPrioritiesModel?)
                // Rebuilds the view model's item list from the stored categories. The flag tells
                // getPriorityItems whether a profile is being edited.
                viewModel.setDayList(formState.value.getPriorityItems(viewModel.getProfileId().isNotEmpty()))
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    /**
     * This collects the remove stream. Success reuses the alert dialog as a confirmation, and OK
     * then runs onSave to go back.
     */
    private suspend fun handleStatusResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                isLoading.value = true
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Success -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = getString(R.string.schedule_deleted)
                onSave = { onBackPressedDispatcher.onBackPressed() }
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    /**
     * This collects the validation stream. Unlike the other handlers, it shows errorDesc as it is,
     * without mapping, and its fallback branch leaves isLoading unchanged.
     */
    private suspend fun handleErrorResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                isLoading.value = true
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = result.errorDesc
            }
            is Result.Success -> {
                isLoading.value = false
                showError.value = false
            }
            else -> {
                showError.value = false
            }
        }
    }

    /**
     * This collects the profile stream started by fetchProfile. Success fills the form fields and
     * the day selection from the loaded schedule.
     */
    private suspend fun handleRecurrenceResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                isLoading.value = true
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Success -> {
                isLoading.value = false
                formState.value = formState.value.copy(scheduledPrioritiesListResponse = result.data as TrafficPriorityModel?)
                viewModel.setDayList(formState.value.getPriorityItems(viewModel.getProfileId().isNotEmpty()))
                // The cast on the line above smart-casts result.data, so details is typed as
                // TrafficPriorityModel? and its fields can be read directly.
                val details = result.data
                val name = details?.name ?: ""
                // A null time becomes an empty string before formatting, and any input that fails
                // to parse comes back from formatDateTime as an empty string.
                val startTime = formatDateTime(details?.startTime ?: "")
                val endTime = formatDateTime(details?.endTime ?: "")
                viewModel.setMainState(
                    viewModel.getMainState().copy(name = name, startTime = startTime, endTime = endTime)
                )
                // A day is selected when the day string holds that day's index digit, so "135"
                // selects Monday, Wednesday and Friday. A null details or null day leaves all seven
                // unselected.
                days = mutableStateListOf(
                    ScheduleDays(getString(R.string.sunday), "0", details?.day?.contains("0") ?: false),
                    ScheduleDays(getString(R.string.monday), "1", details?.day?.contains("1") ?: false),
                    ScheduleDays(getString(R.string.tuesday), "2", details?.day?.contains("2") ?: false),
                    ScheduleDays(getString(R.string.wednesday), "3", details?.day?.contains("3") ?: false),
                    ScheduleDays(getString(R.string.thursday), "4", details?.day?.contains("4") ?: false),
                    ScheduleDays(getString(R.string.friday), "5", details?.day?.contains("5") ?: false),
                    ScheduleDays(getString(R.string.saturday), "6", details?.day?.contains("6") ?: false)
                )
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    /**
     * This collects the save stream. Success shows "schedule updated" when a profile id is set,
     * otherwise "schedule created", and OK then goes back.
     */
    private suspend fun handleScheduleResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                isLoading.value = true
            }
            is Result.Error -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = getErrorMessageOf(
                    result.errorType, result.errorDesc
                )
            }
            is Result.Success -> {
                isLoading.value = false
                showError.value = true
                errorMessage.value = getString(
                    if (viewModel.getProfileId().isNotEmpty()) R.string.schedule_updated else R.string.schedule_created
                )
                onSave = { onBackPressedDispatcher.onBackPressed() }
            }
            else -> {
                isLoading.value = false
                showError.value = false
            }
        }
    }

    // 406 and 409 carry a message from the server that is shown as it is
    private fun getErrorMessageOf(i: Int, errorDesc: String) = when (i) {
        // For example, a 409 error shows errorDesc as it is, while a 500 error goes through
        // mapGenericError(500, errorDesc).
        406, 409 -> errorDesc
        else -> mapGenericError(i, errorDesc)
    }

    /**
     * Parses with the API format and formats with the display time format. A null parse result or
     * any thrown exception gives an empty string, so a bad time from the server leaves the field
     * blank instead of crashing the handler.
     */
    private fun formatDateTime(isoDateTime: String): String {
        val inputFormatter = dateAndTimeFormat.getApiFormat()
        val outputFormatter = dateAndTimeFormat.getTimeFormat()

        return try {
            val date = inputFormatter.parse(isoDateTime)
            date?.let { outputFormatter.format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

}
