/*
 * Hosts a Compose screen for searching apps and managing a saved list of them, where each saved
 * app can be blocked or given a time-usage value. onCreate reads the cache store, configures the
 * system bars, seeds the view model's keyword from the intent, sets the content and starts four
 * collectors on the view model's list, save, remove and search flows. The collectors write into
 * the mutableState fields that PeopleApplicationPage reads, so results, loading and dialogs appear
 * through recomposition. UI callbacks call the view model, and a successful save or remove calls
 * loadAppList again. onStart reads feature flags from the cache, so runtimeState must already be
 * set by onCreate.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.people.ApplicationUIModel as ApplicationUiModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.res.dimens.StringIds
import parentcontrol.SearchViewModel
import people.MinuteStepTimePickerDialog
import people.model.AppEntity
import people.model.AppSearchResponse
import lordezo.ApplicationUi
import dialog.GenericDialog
import dialog.ProgressDialog
import model.DashboardAvailabilityModel
import resources.StringResources
import resources.StringRes
import app.resources.ThemeColors as PeopleColors
import peopleres.PeopleStyles
import kotlinx.coroutines.launch

class ApplicationActivity : BaseActivity() {

    /**
     * Kept so onDestroy can dismiss the picker if it is still showing when the activity is
     * destroyed.
     */
    private var timePicker: MinuteStepTimePickerDialog? = null
    /**
     * Assigned in onCreate and read in onStart, which relies on onCreate running first.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * These state holders are shared by the flow collectors and the composable; a write from
     * either side triggers recomposition.
     */
    private var errorDialogState = mutableStateOf(false)
    private var loadingState = mutableStateOf(false)
    private var confirmDialogState = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    private val viewModel: SearchViewModel by viewModels()
    private var uiState = mutableStateOf(ApplicationUiModel())
    private var confirmMessage = mutableStateOf("")
    /**
     * These are plain fields, not state. onPersonSelected sets them before it raises
     * confirmDialogState, so the dialog always runs the pair set for the app it is asking about.
     */
    private var confirmAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}

    @Composable
    fun PeopleApplicationPage() {
        // remember returns the instance the field held at first composition, so the collectors and
        // the UI keep sharing one state object across recompositions.
        errorDialogState = remember { errorDialogState }
        loadingState = remember { loadingState }
        confirmDialogState = remember { confirmDialogState }

        val brandColor = Color(getAppName().toColorInt())

        // Search dividers show only when a keyword exists and the cached timeLimit feature flag is
        // on; both are read on every recomposition.
        val canSearch =
            (viewModel.keyword.isNotEmpty()) &&
                    uiState.value.featuresResponse.timeLimit

        val displaySearchApps =
            uiState.value.getVisibleSearchApps()

        val currentKeyword =
            viewModel.keywordState.value.searchTextChanged

        val savedApps =
            uiState.value.getSavedApps()

        // getAppName() is parsed as a colour string with toColorInt, which throws on a value it
        // cannot parse; the dialogs below parse it the same way.
        ApplicationUi(
            highlightColor     = getAppName().toColorInt().toLong(),
            onTopAction        = { onBackPressedDispatcher.onBackPressed() },
            applicationSearch  = displaySearchApps,
            savedList          = savedApps,
            onPersonSelected   = { appToRemove ->
                confirmMessage.value = getString(StringRes.removeAppPrompt) + " \"" + appToRemove.name + "\"?"
                confirmAction = {
                    viewModel.removeApp(appToRemove)
                    confirmDialogState.value = false
                }
                cancelAction = {
                    confirmDialogState.value = false
                }
                confirmDialogState.value = true
            },
            searchText         = currentKeyword,
            onSearchTextChanged = { newKeyword ->
                if (newKeyword.length < 2) {
                    // Under two characters the stale results are cleared, for example after typing
                    // "a", but the keyword is still forwarded to the view model.
                    uiState.value = uiState.value.copy(appSearchResponse = AppSearchResponse())
                }
                viewModel.onKeywordChanged(newKeyword)
            },
            showDividers       = canSearch,
            onSearchTextCommitted = { newKeyword ->
                viewModel.onKeywordSubmitted(newKeyword)
            },
            onPersonLongPress  = { app ->
                if (uiState.value.containsApp(app)) {
                    // Guards against duplicates: an app already in the saved list raises the error
                    // dialog instead of a second save.
                    errorMessage.value = app.name + " " + getString(StringRes.alreadyAddedSuffix)
                    errorDialogState.value = true
                } else {
                    viewModel.saveApp(app)
                }
            },
            onIndexedText      = { isBlocked, appId ->
                if (isBlocked == 0) {
                    // A flag of 0 saves the app as blocked and any other value saves it as
                    // unblocked. Only the id and the flag carry data; name and icon are empty and
                    // the time is "00:00". onPairSelected below builds its time string the same
                    // way as the time picker listener.
                    viewModel.saveApp(
                        AppEntity(
                            id = appId, name = "", isBlocked = true, iconUrl = "",
                            timeUsage = "00:00"
                        )
                    )
                } else {
                    viewModel.saveApp(
                        AppEntity(
                            id = appId, name = "", isBlocked = false, iconUrl = "",
                            timeUsage = "00:00"
                        )
                    )
                }
            },
            onPairSelected     = { hours, mins, appId ->
                val withHour =
                    if (hours < 10) "0$hours:" else "$hours:"
                val finalTime =
                    if (mins < 10) "${withHour}0$mins" else withHour + mins
                viewModel.saveApp(
                    AppEntity(
                        id = appId, name = "", isBlocked = false, iconUrl = "",
                        timeUsage = finalTime
                    )
                )
            },
            onPersonAtIndex    = { app, hours, mins ->
                val activity = this
                val listener = TimePickerDialog.OnTimeSetListener { v, h, m ->
                    try {
                        // Builds a zero-padded HH:MM string, for example h=7 and m=5 give "07:"
                        // and then "07:05", while h=12 and m=30 give "12:30".
                        val withH =
                            if (h < 10) "0$h:" else "$h:"

                        val t =
                            if (m < 10) "${withH}0$m" else withH + m

                        // Saves only the id and the new time with blocking off. Any exception
                        // thrown inside the listener is swallowed, so a failed save leaves no
                        // trace in the UI.
                        activity.viewModel.saveApp(
                            AppEntity(
                                app.id,
                                "",
                                false,
                                "",
                                t
                            )
                        )
                    } catch (e: Exception) {
                        // no-op
                    }
                }
                showTimePickerDialog(hours.toString(), mins.toString(), listener)
            },
        )

        // The title falls back to the default dialog title when getBrandName() is empty. Both
        // buttons only close the dialog.
        if (errorDialogState.value) {
            val rawBrand = getBrandName()
            val brandTitle = if (rawBrand.isEmpty()) stringResource(StringRes.defaultDialogTitle) else rawBrand
            val errorColor = Color(getAppName().toColorInt())
            GenericDialog(
                title = brandTitle,
                message = errorMessage.value,
                positiveButtonText = stringResource(StringRes.okButton),
                color = errorColor,
                onPositiveClick = { errorDialogState.value = false },
                onNegativeClick = { errorDialogState.value = false }
            )
        }

        // Confirm runs the stored action and cancel runs the stored cancel action. Each is then
        // reset to a no-op, so a repeated click cannot run the removal twice.
        if (confirmDialogState.value) {
            val rawBrand = getBrandName()
            val brandTitle = if (rawBrand.isEmpty()) stringResource(StringRes.defaultDialogTitle) else rawBrand
            val errorColor = Color(getAppName().toColorInt())
            GenericDialog(
                title = brandTitle,
                message = confirmMessage.value,
                positiveButtonText = stringResource(StringRes.confirmButton),
                negativeButtonText = stringResource(StringRes.cancelButton),
                color = errorColor,
                onPositiveClick = {
                    confirmAction.invoke()
                    confirmAction = { }
                    confirmAction = { }
                    confirmDialogState.value = false
                },
                onNegativeClick = {
                    cancelAction.invoke()
                    cancelAction  = { }
                    cancelAction  = { }
                    confirmDialogState.value = false
                }
            )
        }

        // Any flow that emits Loading raises this overlay, and it stays up until a Success, Error
        // or other result clears it.
        if (loadingState.value) {
            val loaderColor = Color(getAppName().toColorInt())
            ProgressDialog(loaderColor)
        }
    }

    /**
     * Two server descriptions, matched case-insensitively, map to localized strings; every other
     * error goes through mapGenericError with its type.
     */
    private fun resolveMessageText(errorType: Int, errorDesc: String): String {
        if (errorDesc.equals("Select an application to get started", true)) {
            return getString(StringRes.selectApplicationMessage)
        }
        if (errorDesc.equals("No app found", true)) {
            return getString(StringRes.noAppFoundMessage)
        }
        return mapGenericError(errorType, errorDesc)
    }

    private fun showTimePickerDialog(
        currentHours: String,
        currentMinutes: String,
        onTimeSetListener: TimePickerDialog.OnTimeSetListener
    ) {
        // toInt throws on non-numeric text. The only caller passes Int.toString() values, so the
        // input is numeric.
        var hours = currentHours.toInt()
        var mins  = currentMinutes.toInt()
        // An hour of 24 becomes 0, and an exact 0:00 becomes 1:00. For example "24","0" gives 0,0
        // and then 1:00, while "24","15" gives 0:15.
        if (hours == 24) hours = 0
        if ((hours == 0) && (mins == 0)) {
            hours = 1
            mins = 0
        }

        val dialogTheme = PeopleStyles.timePickerTheme

        // The dialog is stored in timePicker before it is shown, so onDestroy can dismiss it.
        val picker = MinuteStepTimePickerDialog(
            this,
            dialogTheme,
            onTimeSetListener,
            hours,
            mins,
            true,
            5
        )
        timePicker = picker

        val okText = getString(StringIds.okButton)
        // Both buttons use the picker itself as their click listener, with localized labels.
        picker.setButton(DialogInterface.BUTTON_POSITIVE, okText, picker)

        val cancelText = getString(StringRes.timePickerCancel)
        picker.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, picker)

        picker.setMinTime(0, 1)
        picker.show()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the application class does not implement
        // IBradavoApplication.
        val app = application as IBradavoApplication
        runtimeState = app.getCacheStore()

        // Each bar uses the same colour resource for both light and dark styles.
        enableEdgeToEdge(
            SystemBarStyle.auto(
                resources.getColor(PeopleColors.statusBarColor),
                resources.getColor(PeopleColors.statusBarColor)
            ),
            SystemBarStyle.auto(
                resources.getColor(PeopleColors.navigationBarColor),
                resources.getColor(PeopleColors.navigationBarColor)
            )
        )

        val statusBarController =
            WindowInsetsControllerCompat(window, window.decorView)
        // Requests dark status bar icons, drawn over the light status bar colour.
        statusBarController.isAppearanceLightStatusBars = true

        // A missing extra gives an empty keyword, which keeps canSearch false until the user
        // types.
        viewModel.keyword = intent.getStringExtra("PROFILE_ID") ?: ""

        setContent {
            // testTagsAsResourceId lets UI testing tools find composables by their test tags as
            // resource ids.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                PeopleApplicationPage()
            }
        }

        // Each collector runs in lifecycleScope, so it stays active until the activity is
        // destroyed, including while it is stopped.
        lifecycleScope.launch {
            viewModel.appListFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState.value = false
                        // result.data is cast to AppSearchResponse?, which throws if the flow
                        // delivers another type.
                        uiState.value = uiState.value.copy(savedAppResponse = result.data as AppSearchResponse?)
                    }
                    is Result.Error -> {
                        // On error the saved list is emptied so that stale entries are not shown
                        // behind the dialog.
                        uiState.value = uiState.value.copy(savedAppResponse = AppSearchResponse())
                        loadingState.value   = false
                        errorDialogState.value = true
                        errorMessage.value        = resolveMessageText(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> loadingState.value = true
                    else -> {
                        // Any other Result subtype clears both loading and the error dialog.
                        loadingState.value = false
                        errorDialogState.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.saveFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        // After a save, search results are cleared and the saved list is reloaded.
                        // Loading is cleared only when appListFlow reports back.
                        uiState.value = uiState.value.copy(appSearchResponse = AppSearchResponse())
                        viewModel.loadAppList()
                    }
                    is Result.Error -> {
                        loadingState.value   = false
                        errorDialogState.value = true
                        errorMessage.value        = resolveMessageText(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> loadingState.value = true
                    else -> {
                        loadingState.value = false
                        errorDialogState.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.removeFlow.collect { result ->
                when (result) {
                    is Result.Success -> viewModel.loadAppList()
                    is Result.Error -> {
                        loadingState.value   = false
                        errorDialogState.value = true
                        errorMessage.value        = resolveMessageText(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> loadingState.value = true
                    else -> {
                        loadingState.value = false
                        errorDialogState.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.searchFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        // The search result replaces only appSearchResponse and leaves the saved
                        // list untouched.
                        uiState.value = uiState.value.copy(appSearchResponse = result.data as AppSearchResponse?)
                        loadingState.value = false
                    }
                    is Result.Error -> {
                        uiState.value = uiState.value.copy(appSearchResponse = AppSearchResponse())
                        loadingState.value = false
                        errorDialogState.value = true
                        errorMessage.value = resolveMessageText(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> loadingState.value = true
                    else -> {
                        loadingState.value = false
                        errorDialogState.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Pull current feature flags from cache into UI state
        uiState.value = uiState.value.copy(
            featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                // When the cache has no entry of this type, defaults are used, and their timeLimit
                // value controls canSearch.
                DashboardAvailabilityModel()
            }
        )

        // If network is available, load the app list; otherwise show an error
        if (isNetworkAvailable()) {
            // This runs on every start, so the saved list refreshes whenever the activity returns
            // to the foreground.
            viewModel.loadAppList()
        } else {
            errorDialogState.value = true
            // Without a network no request is made; the error dialog reuses the same state that
            // the flow collectors use.
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
    }

    override fun onDestroy() {
        // The picker is dismissed and its reference dropped before the superclass teardown, so the
        // dialog does not outlive the activity window.
        timePicker?.dismiss()
        timePicker = null
        super.onDestroy()
    }
}
