/*
 * Shows the time ranges saved for one day of a profile, lets the user add a range through a bottom
 * sheet and remove one after a confirmation dialog. onCreate passes the intent extras to
 * BedtimeViewModel, draws the page and starts coroutines that collect the view model's result
 * flows. Each result sets Compose state: the loading, error, sheet and confirm flags, plus
 * uiState, which holds the day's ranges. onStart fills uiState with the cached dashboard and then
 * requests the list. Whether parent-control or persona calls are used depends on
 * hasDashboardPersona() over that dashboard. After each successful change the list is loaded
 * again, and its result updates uiState, so the page redraws.
 */
package com.bradavo.peopleui.peopleactivities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import app.people.AddTimeRangeUiModel
import app.network.error.Result as ValidationResult
import datetime.DateAndTimeFormat
import dialog.AddTimeBottomSheet
import dialog.GenericDialog
import dialog.ProgressDialog
import parentcontrol.BedtimeViewModel
import people.model.BedTime
import people.model.BedTimeMultipleResponse
import lordezo.AddTimeUi as AddTimeContent
import lordezo.formatTime
import java.util.Date
import kotlinx.coroutines.launch

/**
 * Lets the user add and remove time ranges for one day of a profile.
 *
 * Intent extras:
 *   PROFILE_ID → profile the time ranges belong to
 *   DAY_INDEX  → day whose time ranges are edited
 *   DAY_NAME   → day name shown on the page
 */
class AddTimeRangeActivity : BaseActivity() {

    /**
     * Set in onCreate and read in onStart, so onCreate must run first or the lateinit access
     * throws.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Built in onCreate before setContent, because the page reads it while composing, and built
     * again in every onStart.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat

    /** Slot index of the time range being edited, or -1 for a new slot. */
    private var selectedDayIndex: Int = -1
    /**
     * Last times picked on the page, given to the bottom sheet as its starting times. "0000" and
     * "1200" are the same fallbacks the confirm dialog uses when a range has no times.
     */
    private var startTime = "0000"
    private var endTime = "1200"
    /**
     * Range the user chose to remove; its idx picks the slot sent to the remove call and its times
     * fill the confirm message.
     */
    private var selectedTimeRange: BedTime = BedTime()

    /**
     * Converts a picker time from the display (output) format to the input format the server
     * takes. A parse exception gives an empty string. A null parse result formats the current time
     * instead.
     */
    private fun formatForServer(time: String): String {
        // Parses with the output format and re-formats with the input format, so the text changes
        // from display layout to server layout.
        val input = dateAndTimeFormat.inputFormat()
        val output = dateAndTimeFormat.outputFormat()
        // A parse failure here makes an empty string, which is still passed on to the view model
        // as the start or end time.
        return try {
            input.format(output.parse(time) ?: Date())
        } catch (e: Exception) {
            ""
        }
    }

    /** Whether the error dialog is shown. */
    private var errorVisible = mutableStateOf(false)
    /**
     * Controls AddTimeBottomSheet: set true by onSelectTime, false on dismiss or when saveResult
     * reports Success.
     */
    private var dialogVisible = mutableStateOf(false)
    /**
     * Controls the remove-confirmation dialog; set by selectedSchedule and cleared by either of
     * its buttons.
     */
    private var confirmVisible = mutableStateOf(false)
    /**
     * Set true by onStart and by every Loading result; every other result of every flow clears it.
     */
    private var loadingVisible = mutableStateOf(false)
    /**
     * Text for the error dialog, written by each Error result and by onStart when there is no
     * network.
     */
    private var errorMessage = mutableStateOf("")

    /**
     * Scoped to this activity by the viewModels delegate; its result flows are collected in
     * onCreate.
     */
    private val viewModel by viewModels<BedtimeViewModel>()

    /**
     * Used when the dashboard has a persona. The day is the DAY_INDEX value stored through
     * setSelectedProfile. An index of -1 asks uiState for the next free slot of that day; any
     * other index, say 2, rewrites slot 2.
     */
    private fun addTimeRange(startTime: String, endTime: String, selectedDayIndex: Int) {
        viewModel.setParentControlBedtimes(
            startTime = formatForServer(startTime),
            endTime = formatForServer(endTime),
            profileId = viewModel.getProfileId(),
            day = viewModel.getSelectedProfile(),
            enable = true,
            idx = if (selectedDayIndex == -1) uiState.value.nextSlotIndex(viewModel.getSelectedProfile()) else selectedDayIndex
        )
    }

    /**
     * Same arguments as addTimeRange, but sent through setPersonaBedtimes; chosen when the
     * dashboard has no persona.
     */
    private fun updateTimeRange(startTime: String, endTime: String, selectedDayIndex: Int) {
        viewModel.setPersonaBedtimes(
            startTime = formatForServer(startTime),
            endTime = formatForServer(endTime),
            profileId = viewModel.getProfileId(),
            day = viewModel.getSelectedProfile(),
            enable = true,
            idx = if (selectedDayIndex == -1) uiState.value.nextSlotIndex(viewModel.getSelectedProfile()) else selectedDayIndex
        )
    }

    /** Maps known API error descriptions to localized messages. */
    private fun localizeError(errorType: Int, errorDesc: String): String = when {
        // Checked in order by substring of errorDesc, so the first match wins. errorType only
        // matters for the generic fallback. Only saveResult errors go through this mapping.
        errorDesc.contains("duplicated time requested") ->
            getString(app.people.R.string.duplicate_time)

        errorDesc.contains("Maximum time limit per day is 5. This request exceeds that limit") ->
            getString(app.people.R.string.max_time_limit)

        errorDesc.contains("invalid time request") ->
            getString(app.people.R.string.invalid_time_request)

        else -> mapGenericError(errorType, errorDesc)
    }

    /**
     * Reads the Compose state fields, so it recomposes when a flag or uiState changes. Each dialog
     * is drawn only while its flag is true, and more than one can be true at once.
     */
    @Composable
    fun AddTimeRangePage() {
        errorVisible = remember { errorVisible }
        loadingVisible = remember { loadingVisible }
        // toColorInt throws IllegalArgumentException on a colour string it cannot parse. toLong
        // keeps the sign, so an opaque colour, whose Int is negative, stays negative.
        val appColor = getPrimaryColor().toColorInt().toLong()
        AddTimeContent(
            timeStamp = appColor,
            selectedDay = viewModel.getSelectedDay(),
            apiTimeFormat = dateAndTimeFormat.inputFormat(),
            displayTimeFormat = dateAndTimeFormat.outputFormat(),
            moveToBack = {
                this.onBackPressedDispatcher.onBackPressed()
            },
            onSelectTime = { start, end, dayIndex ->
                startTime = start
                endTime = end
                selectedDayIndex = dayIndex
                dialogVisible.value = true
            },
            selectedSchedule = { bed ->
                selectedTimeRange = bed
                confirmVisible.value = true
            },
            dayTimeLimits = uiState.value.findTimeRange(
                viewModel.getSelectedProfile(),
            )
        )
        // onAddTimeLimit picks the parent-control or persona call. The sheet stays open until
        // saveResult reports Success or the user dismisses it.
        if (dialogVisible.value) {
            AddTimeBottomSheet(
                startTimeApi = startTime,
                endTimeApi = endTime,
                isCurrentSystemIs247 = dateAndTimeFormat.use24HourFormat(),
                selectedLimit = selectedDayIndex,
                color = getPrimaryColor().toColorInt().toLong(),
                apiTimeFormat = dateAndTimeFormat.inputFormat(),
                displayTimeFormat = dateAndTimeFormat.outputFormat(),
                onAddTimeLimit = { start, end, dayIndex ->
                    if (uiState.value.hasDashboardPersona())
                        addTimeRange(start, end, dayIndex)
                    else
                        updateTimeRange(start, end, dayIndex)
                },
                onDismiss = {
                    dialogVisible.value = false
                },
            )
        }
        // Message shows the range in display format. Null times fall back to "0000" and "1200",
        // and a null idx removes slot 0.
        if (confirmVisible.value) {
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(app.people.R.string.default_title) },
                message = stringResource(app.people.R.string.confirm_prefix) + " " + formatTime(
                    dateAndTimeFormat.inputFormat(),
                    dateAndTimeFormat.outputFormat(),
                    selectedTimeRange.startTime ?: "0000"
                ) + " " + stringResource(app.people.R.string.to) + " " + formatTime(
                    dateAndTimeFormat.inputFormat(),
                    dateAndTimeFormat.outputFormat(),
                    selectedTimeRange.endTime ?: "1200"
                ) + "?",
                positiveButtonText = stringResource(app.people.R.string.confirm),
                negativeButtonText = stringResource(app.people.R.string.cancel),
                color = Color(getPrimaryColor().toColorInt()),
                onPositiveClick = {
                    if (uiState.value.hasDashboardPersona())
                        viewModel.removeParentControlBedtime(selectedTimeRange.idx ?: 0)
                    else
                        viewModel.removePersonaBedtime(selectedTimeRange.idx ?: 0)
                    confirmVisible.value = false
                },
                onNegativeClick = {
                    confirmVisible.value = false
                },
            )
        }
        // Both buttons only hide the dialog; no request is sent again from here.
        if (errorVisible.value) {
            val errorDescription: String = errorMessage.value
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(app.people.R.string.default_title) },
                color = Color(getPrimaryColor().toColorInt()),
                message = errorDescription,
                positiveButtonText = stringResource(app.people.R.string.error_retry),
                onPositiveClick = { errorVisible.value = false },
                onNegativeClick = { errorVisible.value = false },
            )
        }
        // Stays up until some result, other than Loading, clears loadingVisible.
        if (loadingVisible.value) {
            ProgressDialog(color = Color(getPrimaryColor().toColorInt()))
        }
    }

    /**
     * Holds the list response, date format and dashboard. onStart must fill the dashboard before
     * hasDashboardPersona() is asked which calls to use.
     */
    private var uiState = mutableStateOf(AddTimeRangeUiModel())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContent, since AddTimeRangePage reads this lateinit field while
        // composing.
        this.dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(context = this).build()
        // Runtime state held by the application.
        runtimeState = (application as IBradavoApplication).getCacheStore()

        // ── Edge-to-edge ─────────────────────────────────
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = resources.getColor(app.people.R.color.status_bar_dark),
                darkScrim = resources.getColor(app.people.R.color.status_bar_dark),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = resources.getColor(app.people.R.color.status_bar_light),
                darkScrim = resources.getColor(app.people.R.color.status_bar_light),
            ),
        )
        // Light status-bar appearance makes the status-bar icons dark.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        // A missing string extra becomes the text "null" through toString on a null String.
        viewModel.setProfileId(intent.getStringExtra("PROFILE_ID").toString())
        // A missing DAY_INDEX extra gives day 0.
        viewModel.setSelectedProfile(intent.getIntExtra("DAY_INDEX",0))
        viewModel.setSelectedDay(intent.getStringExtra("DAY_NAME").toString())

        // ── Render UI ─────────────────────────────────────────────────
        setContent {
            // isTraversalGroup makes accessibility services move through the page's content as one
            // group.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(mergeDescendants = false) { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background
            ) {
                AddTimeRangePage()
            }

        }

        // ── Observe the time ranges of the day ──────────────────────────
        lifecycleScope.launch {
            // On Success, result.data is cast to BedTimeMultipleResponse, and the cast throws if
            // it holds another type. Errors use the generic mapping, not localizeError.
            viewModel.listResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        uiState.value = uiState.value.copy(
                            bedTimeMultipleResponse = result.data as BedTimeMultipleResponse
                        )
                        loadingVisible.value = false
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.listResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        uiState.value = uiState.value.copy(
                            bedTimeMultipleResponse = result.data as BedTimeMultipleResponse
                        )
                        loadingVisible.value = false
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            mapGenericError(
                                result.errorType,
                                result.errorDesc
                            )
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }

        // On Success the sheet closes and the list is loaded again through the persona or
        // non-persona path. Errors go through localizeError, so known server messages show
        // localized text.
        lifecycleScope.launch {
            viewModel.saveResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        loadingVisible.value = false
                        dialogVisible.value = false
                        if (uiState.value.hasDashboardPersona())
                            viewModel.reloadBedtimes()
                        else
                            viewModel.loadBedtimes()
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            localizeError(
                                result.errorType,
                                result.errorDesc
                            )
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }

        // On Success the list is loaded with loadBedtimes whatever the persona state.
        lifecycleScope.launch {
            viewModel.toggleResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        loadingVisible.value = false
                        viewModel.loadBedtimes()
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }

        // On Success the list is loaded again with the same persona choice used when saving.
        lifecycleScope.launch {
            viewModel.removeResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        loadingVisible.value = false
                        if (uiState.value.hasDashboardPersona())
                            viewModel.reloadBedtimes()
                        else
                            viewModel.loadBedtimes()
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }

        // On Success the list is loaded with loadBedtimes whatever the persona state.
        lifecycleScope.launch {
            viewModel.updateResult.collect { result ->
                when (result) {
                    is ValidationResult.Success -> {
                        loadingVisible.value = false
                        viewModel.loadBedtimes()
                    }

                    is ValidationResult.Error -> {
                        loadingVisible.value = false
                        errorVisible.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is ValidationResult.Loading -> {
                        loadingVisible.value = true
                    }

                    else -> {
                        loadingVisible.value = false
                        errorVisible.value = false
                    }
                }
            }
        }
    }

    /**
     * The dashboard is read from the cache under "DASHBOARD". If that entry is absent or of
     * another type, an empty DashboardResponseModel is used, and hasDashboardPersona() decides
     * from it.
     */
    override fun onStart() {
        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(context = this).build()
        uiState.value = uiState.value.copy(
            dateAndTimeFormat = dateAndTimeFormat,
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            else
                DashboardResponseModel(),
        )
        // When isNetworkAvailable() is false, no request is sent and the no_network message is
        // shown instead.
        if (isNetworkAvailable()) {
            // Set before the request so the progress dialog shows at once, without waiting for a
            // Loading emission.
            loadingVisible.value = true
            if (uiState.value.hasDashboardPersona())
                viewModel.reloadBedtimes()
            else
                viewModel.loadBedtimes()
        } else {
            errorVisible.value = true
            errorMessage.value = getString(app.common.R.string.no_network)
        }
        // Called only after the dashboard is set and the load has started.
        super.onStart()
    }
}
