/*
 * Hosts a Compose screen for viewing and changing a profile's time limits, backed by
 * BedtimeViewModel2. onCreate copies the PROFILE_ID and NAME extras into the view model and sets
 * the content. It then starts six collectors that turn each Result into the shared Compose states:
 * loading, showDialog, dialogMessage and limitsState. TimeLimitPage reads those states, so every
 * write recomposes it. onStart refreshes the date format and the cached dashboard into
 * limitsState, then loads either the parent-control or the persona bedtimes. A successful
 * remove-all or set-all triggers a reload of the matching branch.
 */
package com.bradavo.peopleui.peopleactivities

import lordezo.TimeLimitsUi
import app.people.TimeLimitUiModel
import parentcontrol.BedtimeViewModel2
import people.model.BedTimeMultipleResponse
import people.model.PersonaBedTimeModel
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import android.content.Intent
import android.graphics.Color.parseColor
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import app.network.error.Result
import kotlinx.coroutines.launch
import datetime.DateAndTimeFormat
import commonres.CommonStrings
import peopleres.ColorRes
import resources.StringRes

class TimeLimitsActivity : BaseActivity() {

    /**
     * Lateinit, assigned in both onCreate and onStart. TimeLimitPage dereferences it directly, so
     * it must be set before the composable first runs.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat

    /**
     * Application-wide cache, read only in onStart for the "DASHBOARD" entry.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * These three states are written from the flow collectors and the dialog buttons and read by
     * TimeLimitPage. Changing any of them redraws the dialog or the progress overlay.
     */
    private var showDialog: MutableState<Boolean> = mutableStateOf(false)
    private var loading: MutableState<Boolean> = mutableStateOf(false)
    private var dialogMessage: MutableState<String> = mutableStateOf("")
    private val viewModel: BedtimeViewModel2 by viewModels()
    /**
     * Single model handed to TimeLimitsUi. Each update replaces it with a copy, so Compose sees a
     * new value and recomposes.
     */
    private var limitsState = mutableStateOf(TimeLimitUiModel())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dateAndTimeFormat =
            DateAndTimeFormat.DashboardConfigBuilder(this)
                .build()
        // The cast throws ClassCastException if the application class does not implement
        // IBradavoApplication.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        // The same colour is passed as both the light and the dark scrim, so the navigation bar
        // looks the same in either system theme.
        val barColor = SystemBarStyle.light(
            getResources().getColor(ColorRes.navigationBar),
            getResources().getColor(ColorRes.navigationBar),
        )
        val barColor1 = SystemBarStyle.light(
            getResources().getColor(ColorRes.statusBar),
            getResources().getColor(ColorRes.statusBar),
        )
        // The second positional argument is the navigation bar style.
        enableEdgeToEdge(
            statusBarStyle = barColor1,
            barColor
        )
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Forces dark status bar icons to match the light style chosen above.
        insetsController.isAppearanceLightStatusBars = true

        // getStringExtra returns null for a missing extra, and toString() turns that into the text
        // "null" rather than failing.
        val id = intent.getStringExtra("PROFILE_ID").toString()
        viewModel.profileId = id
        val name = intent.getStringExtra("NAME").toString()
        // The NAME extra is stored in timeZoneId, and TimeLimitPage later shows it as peopleName.
        viewModel.timeZoneId = name
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics{ testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                TimeLimitPage()
            }
        }

        // Each flow needs its own coroutine because collect suspends until the flow ends. These
        // run in lifecycleScope until the activity is destroyed.
        lifecycleScope.launch {
            viewModel.bedtimeListFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        // The cast is nullable, so a Success carrying null data clears the stored
                        // response instead of throwing.
                        limitsState.value = limitsState.value.copy(
                            bedTimeMultipleResponse = result.data as BedTimeMultipleResponse?
                        )
                        // Runs after the copy above so that getStatusText sees the response that
                        // just arrived. Reversing the two steps would show the previous status.
                        viewModel.uiState.value =
                            viewModel.uiState.value.copy(timeLimitsType = limitsState.value.getStatusText(this@TimeLimitsActivity))
                        loading.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        dialogMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.bedtimeSettingsFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        // Fills personaBedTimeModel only. Unlike the list flow, it leaves
                        // uiState's timeLimitsType unchanged.
                        limitsState.value = limitsState.value.copy(
                            personaBedTimeModel = result.data as PersonaBedTimeModel?
                        )
                        loading.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        dialogMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.removeAllResultFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        // Drops the removed entries locally before the reload below, so the UI
                        // does not keep showing them while the reload is in flight.
                        limitsState.value = limitsState.value.copy(
                            bedTimeMultipleResponse = null
                        )
                        loading.value = false
                        // Reloads the parent-control bedtimes.
                        viewModel.loadParentControlBedtimes()
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        dialogMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.personaRemoveAllResultFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        // The persona branch also clears bedTimeMultipleResponse rather than
                        // personaBedTimeModel, then reloads persona bedtimes.
                        limitsState.value = limitsState.value.copy(
                            bedTimeMultipleResponse = null
                        )
                        loading.value = false
                        viewModel.loadPersonaBedtimes()
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        dialogMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.setAllResultFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        // Nothing is merged locally on success; the fresh state comes only from
                        // the reload.
                        loading.value = false
                        viewModel.loadParentControlBedtimes()
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        // Uses localizeError rather than mapGenericError, so known time-range
                        // rejections get their specific messages.
                        dialogMessage.value =
                            localizeError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.personaSetAllResultFlow.collect { result ->
                when (result) {
                    is Result.Success<*> -> {
                        loading.value = false
                        viewModel.loadPersonaBedtimes()
                    }

                    is Result.Error -> {
                        loading.value = false
                        showDialog.value = true
                        dialogMessage.value =
                            localizeError(result.errorType, result.errorDesc)

                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showDialog.value = false
                    }
                }
            }
        }

    }

    /**
     * Runs on every return to this screen, including after the add-time-range activity closes, so
     * the data is reloaded each time.
     */
    override fun onStart() {
        dateAndTimeFormat =
            DateAndTimeFormat.DashboardConfigBuilder(this)
                .build()
        // A missing or non-DashboardResponseModel cache entry falls back to an empty
        // DashboardResponseModel. The cache is read twice, once for the check and once for the
        // cast.
        limitsState.value = limitsState.value.copy(
            dateAndTimeFormat = dateAndTimeFormat,
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            else DashboardResponseModel()
        )
        // Offline, nothing is requested; only the no-network dialog is shown.
        if (isNetworkAvailable()) {
            loading.value = true
            // Evaluated after the copy above, so the choice sees this start's dashboard and
            // format. The same flag also decides which branch submitBedtime uses.
            if (limitsState.value.isLimitEnabled()) {
                viewModel.loadParentControlBedtimes()
            } else {
                viewModel.loadPersonaBedtimes()
            }

        } else {
            showDialog.value = true
            dialogMessage.value = this.getString(CommonStrings.noNetwork)
        }
        // super.onStart is called only after the refresh has been queued.
        super.onStart()
    }

    @Composable
    fun TimeLimitPage() {
        // remember returns the field's own state object, so the reassignment keeps the same
        // instance the collectors write to.
        showDialog = remember { showDialog }
        loading = remember { loading }
        // parseColor throws IllegalArgumentException if getAppName() is not a colour string such
        // as "#RRGGBB".
        val color = Color(parseColor(getAppName()))
        val format = dateAndTimeFormat.inputTimeFormat()
        val format1 = dateAndTimeFormat.timeFormat()
        val format2 = dateAndTimeFormat.is24HourFormat()
        // The time-range callback opens the add-range screen through an action intent limited to
        // this package. It passes the profile id, day index and day name; returning from that
        // screen re-runs onStart.
        TimeLimitsUi(
            onPrimaryAction = {
                onBackPressedDispatcher.onBackPressed()
            },
            onSecondaryAction = {
                viewModel.submitBedtime(this, limitsState.value.isLimitEnabled(), dateAndTimeFormat)
            },
            backgroundColor = color,
            onTimeRangeScreenClick = { index, day ->
                val intent = Intent("com.bradavo.peopleui.ADD_TIME_RANGE_ACTIVITY")
                intent.setPackage(packageName)
                intent.putExtra("PROFILE_ID", viewModel.profileId)
                intent.putExtra("DAY_INDEX", index)
                intent.putExtra("DAY_NAME", day)
                startActivity(intent)
            },
            onTypeSelected = viewModel::setBedtimeType,
            onStartTimeSelected = viewModel::setStartTimeEveryDay,
            onEndTimeSelected = { x ->
                viewModel.setEndTimeEveryDay(x)
            },
            peopleName = viewModel.timeZoneId,
            selectedTimeLimitType = viewModel.uiState.value.timeLimitsType,
            timeLimitUiModel = limitsState.value,
            apiTimeFormat = format,
            displayTimeFormat = format1,
            is24HourFormat = format2
        )

        // Both buttons only hide the dialog; neither retries the failed request.
        if (showDialog.value) {
            val brandName = getBrandName()
            // An empty brand name falls back to the default dialog title.
            val title = if (brandName.isNotEmpty()) brandName else stringResource(StringRes.defaultDialogTitle)
            val message = dialogMessage.value
            GenericDialog(
                title = title,
                message = message,
                positiveButtonText = stringResource(StringRes.ok),
                color = Color(parseColor(getAppName())),
                onPositiveClick = {
                    showDialog.value = false
                },
                onNegativeClick = {
                    showDialog.value = false
                }
            )
        }
        // Placed after the dialog, so while loading the progress overlay is drawn above it.
        if (loading.value) {
            ProgressDialog(
                color = Color(parseColor(getAppName()))
            )
        }
    }

    // Maps known time-range server errors to localized messages, falling back to the generic mapping
    private fun localizeError(errorType: Int, errorDesc: String): String {
        // Checks run top to bottom and the first substring match wins. The match is case-sensitive
        // on the exact server wording. For example, "invalid time request at 25:00" maps to
        // invalidTimeRequest, while "Invalid Time Request" falls through to mapGenericError.
        return when {
            errorDesc.contains("duplicated time requested") -> getString(StringRes.duplicatedTimeRequested)
            errorDesc.contains("Maximum time limit per day is 5. This request exceeds that limit") -> getString(
                StringRes.timeLimitExceeded
            )

            errorDesc.contains("invalid time request") -> getString(StringRes.invalidTimeRequest)
            else -> mapGenericError(errorType, errorDesc)
        }
    }

}
