/*
 * Composes an activity screen that manages a person's content restrictions, profile creation,
 * device assignment, profile image and custom time ranges, each in its own bottom sheet or dialog.
 * ExperienceIQPage draws the main screen first, then composes each sheet or dialog only while its
 * boolean state field is true, so opening or closing any of them is a write to that field. Opening
 * sets the flag and then animates the matching SheetState in; closing hides the SheetState and
 * clears the flag only once the hide coroutine completes. User input is passed straight on to the
 * view models, and any error reaches the user through errorMessage and showErrorDialog.
 */
package com.bradavo.peopleui.peopleactivities
import dialog.GenericDialog
import android.app.TimePickerDialog
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import app.compose.dialog.ImageBottomSheetUi
import commonres.CommonStrings
import datetime.DateAndTimeFormat
import app.assign.AssignDeviceUiModel
import people.model.AppEntity
import people.model.AppSearchResponse
import entities.EntryPointHolder
import people.model.WebAddEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.StringRes
import screens.ExperienceIQScreen
import screens.ManageRestrictionBottomSheet
import app.search.SelectCustomTimeRangeUi
import assigndevice.AssignDevicesSheet
import sheets.AssignOrModifyBottomSheet
import assigndevice.CreateProfileBottomSheetUi
import timeutils.formatTime
import uimodels.AppsUiState
import uimodels.ContentRestrictionUiState
import uimodels.DashboardUiState
import uimodels.RestrictionUiState
import uimodels.ScheduleFormState
import uimodels.TimeRangeUiState
import uimodels.WebUrlUiState
import app.validation.UiText

/**
 * All UI state lives in activity fields rather than in remember blocks, so it lasts as long as
 * this activity instance and survives recomposition; every write to a MutableState field
 * recomposes the parts of ExperienceIQPage that read it.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ExperienceIQActivity : BaseActivity() {    private lateinit var sheetStateCustomTimeRange: SheetState
    /**
     * The lateinit SheetState fields are assigned at the top of ExperienceIQPage on every
     * composition, so no sheet lambda may run before the page has composed once.
     */
    private lateinit var sheetState: SheetState
    private lateinit var secondarySheetState: SheetState
    private lateinit var sheetStateRestriction: SheetState
    private lateinit var sheetStateForAssignDevices: SheetState
    /**
     * Read during composition for the custom name, so it has to be assigned before
     * ExperienceIQPage first composes or the lateinit access throws.
     */
    private lateinit var runtimeState: CacheStore
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    private lateinit var sheetStateForImage: SheetState
    private lateinit var sheetStateForAddPeople: SheetState
    /**
     * A plain copy of isLoadingState taken at the start of each composition; reading the
     * MutableState there is what makes loading changes trigger recomposition.
     */
    private var isLoading: Boolean = false
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var isLoadingState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Called and then reset to a no-op by both buttons of the add-device dialog, so a stored
     * callback runs at most once each time it is set.
     */
    private var onDialogDismiss: () -> Unit = {}
    private var pendingDialogAction: () -> Unit = {}
    private var errorMessage: MutableState<String> = mutableStateOf("")
    private var showRestrictionSheet: MutableState<Boolean> = mutableStateOf(false)
    private var isEditMode: MutableState<Boolean> = mutableStateOf(false)
    private var restrictionUiState: MutableState<RestrictionUiState> = mutableStateOf(RestrictionUiState())
    private var selectedTabIndex: MutableIntState = mutableIntStateOf(0)
    private var appsUiState: MutableState<AppsUiState> = mutableStateOf(AppsUiState())
    private var contentRestrictionState: MutableState<ContentRestrictionUiState> = mutableStateOf(ContentRestrictionUiState())
    private var webUrlState: MutableState<WebUrlUiState> = mutableStateOf(WebUrlUiState())
    private var showPeopleOptions: MutableState<Boolean> = mutableStateOf(false)
    /**
     * The people options sheet is composed while either this flag or showPeopleOptions is true.
     */
    private var showPeopleOptionsPending: MutableState<Boolean> = mutableStateOf(false)
    private var dashboardState: MutableState<DashboardUiState> = mutableStateOf(DashboardUiState())
    private var showTimeRangeOptions: MutableState<Boolean> = mutableStateOf(false)
    private var showCustomTimeRangeSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showTimeRangeConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAddPeopleSheet: MutableState<Boolean> = mutableStateOf(false)
    private var assignDeviceState: MutableState<AssignDeviceUiModel> = mutableStateOf(AssignDeviceUiModel())
    private var showAssignDevicesBottomSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showImageSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Index of the avatar chosen in the create-profile sheet; it is passed back to that sheet as
     * the current selection.
     */
    private var addPeopleSelection: MutableIntState = mutableIntStateOf(0)
    private var showAssignDevicesSheet: MutableState<Boolean> = mutableStateOf(false)
    private var selectionState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Filter index applied to the merged device list in the assign-or-modify sheet.
     */
    private var assignDeviceFilterIndex: MutableIntState = mutableIntStateOf(0)
    private var showAddDeviceDialog: MutableState<Boolean> = mutableStateOf(false)
    private var timeRangeState: MutableState<TimeRangeUiState> = mutableStateOf(TimeRangeUiState())
    /**
     * timeRangeIndex, selectedStartTime and selectedEndTime are plain vars, not state, so a change
     * to them shows up only when some state read elsewhere causes recomposition.
     */
    private var timeRangeIndex: Int = 0
    private var selectedStartTime: String? = null
    private var selectedEndTime: String? = null
    /**
     * Written by the custom time range sheet just before it raises the confirm dialog, which then
     * reads its start, end and id.
     */
    private var selectedTimeRange: EntryPointHolder = EntryPointHolder()
    private var sheetResultState: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var pageHandler: ExperienceIQPageHandler

    @Composable
    fun ExperienceIQPage() {
        // Each remembered sheet state skips the half-expanded position, so show() opens a sheet
        // fully.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateCustomTimeRange = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        secondarySheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateRestriction = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevices = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevicesBottomSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAddPeople = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Stored in a field so that callbacks created later in this composition can launch show
        // and hide animations.
        coroutineScope = rememberCoroutineScope()
        isLoading = isLoadingState.value
        val isServiceEnabled = isServiceEnabledState().value
        // The main screen treats the service as usable only when the dashboard reports a
        // subscription and the service flag is also on.
        val isSubscribedAndEnabled = dashboardState.value.isSubscribed && isServiceEnabledState().value
        val loading = isLoading
        val tablet = isTablet()
        // Theme mode 2 forces the dark theme and 1 the light one, otherwise the system setting decides
        val isDarkTheme = themeSettings().mode == 2 || (themeSettings().mode != 1 && isSystemInDarkTheme())
        val customName = runtimeState.getString("CIEP_CUSTOM_NAME")
        val showCustomName =
            (dashboardState.value.dashboard?.experienceIqEnabled ?: false) && dashboardState.value.isSubscribed

        ExperienceIQScreen(
            {
                // The flag is set before show() so the sheet is already composed when its state
                // starts to animate; the same order is used for the add-people and assign-devices
                // sheets below.
                coroutineScope.launch {
                    showRestrictionSheet.value = true
                    sheetStateRestriction.show()
                }
            },
            {
                coroutineScope.launch {
                    showAddPeopleSheet.value = true
                    sheetStateForAddPeople.show()
                }
            },
            {
                coroutineScope.launch {
                    showAssignDevicesSheet.value = true
                    sheetStateForAssignDevices.show()
                }
            },
            { onBackPressedDispatcher.onBackPressed() },
            customName,
            showCustomName,
            tablet,
            isDarkTheme,
            {
                // On enable button click
                startActivity(
                    Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName)
                        .putExtra("toEnableService", true)
                )
            },
            { tab -> onTabSelected(tab) },
            loading,
            isServiceEnabled,
            isSubscribedAndEnabled
        )

        if (showRestrictionSheet.value) {
            val loading1 = isLoading
            val restrictionSheetState = sheetStateRestriction
            val tablet1 = isTablet()
            // The theme decision is recomputed inside every sheet using the same mode rule as the
            // main screen.
            val isDarkTheme1 = themeSettings().mode == 2 || (themeSettings().mode != 1 && isSystemInDarkTheme())
            // In edit mode the title, primary and secondary button texts switch to their edit
            // variants, and the title takes the profile name as an argument.
            val title = if (isEditMode.value) {
                stringResource(StringRes.restriction_edit_title, profileViewModel.profileName())
            } else {
                stringResource(StringRes.restriction_title)
            }
            val primaryButtonText = stringResource(
                if (isEditMode.value) StringRes.restriction_edit_primary_button else StringRes.restriction_primary_button
            )
            val secondaryButtonText = stringResource(
                if (isEditMode.value) StringRes.restriction_edit_secondary_button else StringRes.restriction_secondary_button
            )
            val selectedTab = selectedTabIndex.intValue
            val restrictionState = restrictionUiState.value
            // A fresh default ScheduleFormState is built on each recomposition; nothing in this
            // method keeps it.
            val scheduleForm = ScheduleFormState()
            val restrictions = contentRestrictionState.value.response?.restrictions ?: emptyList()
            val infoMessage = contentRestrictionState.value.infoMessage(LocalContext.current)
            val searchQuery = searchViewModel.uiState().value.searchQuery
            val selectedApps = appsUiState.value.selectedApps
            val isSelectAllChecked =
                searchViewModel.searchText().isNotEmpty() && restrictionUiState.value.settings.isSelected
            val blockedApps = appsUiState.value.blockedApps
            val webUrls = webUrlState.value.webUrls
            val urlInput = webUrlViewModel.urlInput()

            ManageRestrictionBottomSheet(
                loading1,
                restrictionSheetState,
                title,
                primaryButtonText,
                tablet1,
                isDarkTheme1,
                secondaryButtonText,
                false,
                restrictionState,
                scheduleForm,
                { enabled -> restrictionViewModel.setSafeSearchEnabled(enabled) },
                { enabled -> restrictionViewModel.setYoutubeRestrictEnabled(enabled) },
                { enabled -> restrictionViewModel.setAdBlockEnabled(enabled) },
                { enabled -> restrictionViewModel.setInternetPauseEnabled(enabled) },
                restrictions,
                infoMessage,
                { query -> categoryViewModel.searchCategories(this, query) },
                { isChecked, category -> categoryViewModel.setCategory(isChecked, category) },
                blockedApps,
                selectedApps,
                { app -> searchViewModel.removeApp(app) },
                searchQuery,
                { query ->
                    // Short queries drop the previous search results
                    if (query.length < 2) {
                        // Resetting to an empty AppSearchResponse clears old results when the
                        // query has zero or one character, yet the query is still passed to
                        // searchApps.
                        appsUiState.value = appsUiState.value.copy(searchResponse = AppSearchResponse())
                    }
                    searchViewModel.searchApps(query)
                },
                { accessType, id ->
                    if (accessType == 0) {
                        // Access type 0 sends true as the third AppEntity value and any other type
                        // sends false; both use an empty name and the limit "00:00".
                        searchViewModel.updateApp(AppEntity(id, "", true, "", "00:00"))
                    } else {
                        searchViewModel.updateApp(AppEntity(id, "", false, "", "00:00"))
                    }
                },
                { hour, minute, id ->
                    val hourText = if (hour < 10) "0$hour:" else "$hour:"
                    val limitTime = if (minute < 10) hourText + "0" + minute else hourText + minute
                    searchViewModel.updateApp(AppEntity(id, "", false, "", limitTime))
                },
                { app ->
                    if (appsUiState.value.containsApp(app)) {
                        errorMessage.value = app.name + " " + getString(StringRes.app_already_added_suffix)
                        showErrorDialog.value = true
                    } else {
                        searchViewModel.updateApp(app)
                    }
                },
                { app, hour, minute ->
                    val timeListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                        try {
                            val hourText = if (hourOfDay < 10) "0$hourOfDay:" else "$hourOfDay:"
                            val limitTime =
                                if (minuteOfHour < 10) hourText + "0" + minuteOfHour else hourText + minuteOfHour
                            searchViewModel.updateApp(AppEntity(app.id, "", false, "", limitTime))
                        } catch (e: Exception) {
                        }
                    }
                    // The picker opens at the app's current hour and minute, passed as text.
                    showTimePickerDialog(hour.toString(), minute.toString(), timeListener)
                },
                isSelectAllChecked,
                webUrls,
                { text -> webUrlViewModel.onUrlTextChanged(sanitizeInput(text)) },
                urlInput,
                { webUrl -> webUrlViewModel.removeWebUrl(webUrl) },
                {
                    // The duplicate check runs only after validateUrl succeeds, so a malformed URL
                    // never reaches it.
                    if (webUrlViewModel.validateUrl()) {
                        // A website that is already in the list is rejected with an error
                        if (webUrlState.value.webUrls.any {
                                // Matching ignores case, so "Example.com" is refused when
                                // "example.com" is already listed; the refusal sets an error on
                                // the URL input and nothing is added.
                                it.url.equals(webUrlViewModel.urlInput().url, ignoreCase = true)
                            }
                        ) {
                            webUrlViewModel.setUrlInput(
                                webUrlViewModel.urlInput().copy(
                                    error = UiText.DynamicString(getString(StringRes.website_already_added))
                                )
                            )
                        } else {
                            webUrlViewModel.addWebUrl()
                        }
                    }
                },
                { accessType, webUrl, id ->
                    webUrlViewModel.setWebUrl(WebAddEntity(id, webUrl, accessType == 0))
                },
                selectedTab,
                { index ->
                    selectedTabIndex.intValue = index
                    // Each tab switch resets the state of the tab being opened: 0 restrictions, 1
                    // categories, 2 apps and the search query, 3 the web search text and web URLs.
                    // Tabs 0 to 2 also blank the URL input and its error, and any other index
                    // resets restrictions, apps and web URLs together.
                    when (index) {
                        0 -> {
                            restrictionViewModel.resetRestrictions()
                            webUrlViewModel.setUrlInput(
                                webUrlViewModel.urlInput().copy("", UiText.DynamicString(""))
                            )
                        }

                        1 -> {
                            categoryViewModel.resetCategories()
                            webUrlViewModel.setUrlInput(
                                webUrlViewModel.urlInput().copy("", UiText.DynamicString(""))
                            )
                        }

                        2 -> {
                            searchViewModel.resetApps()
                            webUrlViewModel.setUrlInput(
                                webUrlViewModel.urlInput().copy("", UiText.DynamicString(""))
                            )
                            // copy("") replaces the first field of the search state, the query,
                            // and keeps the other fields.
                            searchViewModel.uiState().value = searchViewModel.uiState().value.copy("")
                        }

                        3 -> {
                            webSearchText.value = ""
                            webUrlViewModel.resetWebUrls()
                        }

                        else -> {
                            restrictionViewModel.resetRestrictions()
                            searchViewModel.resetApps()
                            webUrlViewModel.resetWebUrls()
                        }
                    }
                },
                {
                    // An empty restriction id means a new restriction, so it logs the add event;
                    // otherwise it logs the edit event. The saved action is logged in both cases.
                    if (restrictionViewModel.restrictionId().isEmpty()) {
                        trackEvent(
                            getString(StringRes.event_category_restriction),
                            getString(StringRes.event_add_restriction)
                        )
                    } else {
                        trackEvent(
                            getString(StringRes.event_category_restriction),
                            getString(StringRes.event_edit_restriction)
                        )
                    }
                    trackAction(getString(StringRes.event_restriction_saved))
                },
                {
                    // The flag is cleared in invokeOnCompletion so the sheet stays composed while
                    // it animates out; clearing it first would remove the sheet at once. All the
                    // other sheets close the same way.
                    coroutineScope.launch {
                        sheetStateRestriction.hide()
                    }.invokeOnCompletion {
                        showRestrictionSheet.value = false
                    }
                }
            )
        }

        if (showPeopleOptions.value || showPeopleOptionsPending.value) {
            PeopleOptionsSheet(coroutineScope)
        }

        if (showAddPeopleSheet.value) {
            val loading1 = isLoading
            val tablet1 = isTablet()
            val isDarkTheme1 = themeSettings().mode == 2 || (themeSettings().mode != 1 && isSystemInDarkTheme())
            val addPeopleState = addPeopleViewModel.profileForm()
            val selection = addPeopleSelection.intValue
            val addPeopleSheetState = sheetStateForAddPeople

            CreateProfileBottomSheetUi(
                {
                    coroutineScope.launch {
                        sheetStateForAddPeople.hide()
                    }.invokeOnCompletion {
                        showAddPeopleSheet.value = false
                    }
                },
                {
                    // The profile is created only while the name has no error; before the request,
                    // any earlier error is cleared and the profile loader is shown.
                    if (!hasProfileNameError.value) {
                        showErrorDialog.value = false
                        errorMessage.value = ""
                        showProfileLoader.value = true
                        addPeopleViewModel.createProfile(
                            dashboardState.value.isOwner,
                            this,
                            subscriberId(),
                            accountInfo()
                        )
                    }
                },
                addPeopleState,
                { name -> addPeopleViewModel.onNameChanged(sanitizeInput(name)) },
                { index ->
                    addPeopleSelection.intValue = index
                    // Choosing a preset avatar passes only the index to updateProfileImage and
                    // marks the image as changed.
                    updateProfileImage(null, null, index)
                    isProfileImageChanged.value = true
                },
                selection,
                {
                    coroutineScope.launch {
                        showImageSheet.value = true
                        sheetStateForImage.show()
                    }
                },
                addPeopleSheetState,
                tablet1,
                isDarkTheme1,
                loading1
            )
        }

        if (showAssignDevicesSheet.value) {
            val loading1 = isLoading
            val assignDevicesSheetState = sheetStateForAssignDevices

            AssignDevicesSheet(
                assignDevicesSheetState,
                {
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        showAssignDevicesSheet.value = false
                    }
                },
                {
                    // The continue action closes this sheet and raises the assign-or-modify sheet
                    // only after the hide finishes, so the two sheets never animate at the same
                    // time.
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        showAssignDevicesSheet.value = false
                        showAssignDevicesBottomSheet.value = true
                    }
                },
                loading1
            )
        }

        if (showAssignDevicesBottomSheet.value) {
            val loading1 = isLoading
            val bottomSheetState = sheetStateForAssignDevicesBottomSheet
            val title = stringResource(StringRes.assign_devices_title)
            val tablet1 = isTablet()
            val isDarkTheme1 = themeSettings().mode == 2 || (themeSettings().mode != 1 && isSystemInDarkTheme())
            // Assigned and available devices are merged first, then narrowed by the current filter
            // index.
            val devices = assignDeviceState.value.filteredDevices(
                assignDeviceFilterIndex.intValue,
                assignDeviceState.value.mergeDevices(
                    assignDeviceState.value.assignedDevices,
                    assignDeviceState.value.availableDevices
                )
            )
            val profileDevices = assignDevicesViewModel.devices()
            val deviceQuery = assignDevicesViewModel.searchState().value.query
            // The view model's functions are passed as references, so selection events go straight
            // to assignDevicesViewModel.
            val onDeviceSelected = assignDevicesViewModel::onDeviceSelected
            val onSelectAll = assignDevicesViewModel::onSelectAll

            AssignOrModifyBottomSheet(
                bottomSheetState,
                title,
                deviceQuery,
                { query -> assignDevicesViewModel.searchDevices(query) },
                {
                    // Clearing the device search replaces only the query with an empty string.
                    assignDevicesViewModel.searchState().value =
                        assignDevicesViewModel.searchState().value.copy("")
                },
                { showAddDeviceOptions() },
                devices,
                onDeviceSelected,
                onSelectAll,
                { index -> assignDeviceFilterIndex.intValue = index },
                { saveDeviceAssignment() },
                tablet1,
                isDarkTheme1,
                profileDevices,
                loading1
            )
        }

        if (showAddDeviceDialog.value) {
            // Both buttons run and reset the pending dismiss callback and close the dialog; the
            // positive one then starts the things page inside this app's package.
            GenericDialog(
                stringResource(StringRes.add_device_dialog_title),
                errorMessage.value,
                stringResource(StringRes.add_device_dialog_positive),
                stringResource(StringRes.add_device_dialog_negative),
                onPositiveClick = {
                    onDialogDismiss()
                    onDialogDismiss = {}
                    showAddDeviceDialog.value = false
                    startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
                },
                onNegativeClick = {
                    onDialogDismiss()
                    onDialogDismiss = {}
                    showAddDeviceDialog.value = false
                }
            )
        }

        if (showImageSheet.value) {
            // These holders are remembered only while the image sheet is composed, so they start
            // out null each time it opens.
            val selectedImage = remember { mutableStateOf<Any?>(null) }
            val croppedImage = remember { mutableStateOf<Any?>(null) }
            // A non-null result from the crop launcher becomes the new profile image and marks it
            // as changed; a null result only clears the two holders.
            val cropLauncher = rememberLauncherForActivityResult(e.f_2()) { result ->
                croppedImage.value = result
                selectedImage.value = result
                if (result != null) {
                    updateProfileImage(result, null, null)
                    isProfileImageChanged.value = true
                }
            }
            // A picked image is passed straight to the crop launcher; a null pick, such as a
            // cancelled picker, does nothing.
            val pickImageLauncher = rememberLauncherForActivityResult(e.d_2()) { result ->
                if (result != null) {
                    cropLauncher.launch(result)
                }
            }
            val imageSheetState = sheetStateForImage

            ImageBottomSheetUi(
                { launchCamera() },
                { pickImageLauncher.launch("image/*") },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        showImageSheet.value = false
                    }
                },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        showImageSheet.value = false
                    }
                },
                imageSheetState
            )
        }

        if (showTimeRangeOptions.value) {
            TimeRangeOptionsSheet(coroutineScope)
        }

        if (showCustomTimeRangeSheet.value) {
            val loading1 = isLoading
            val timeRangeSheetState = sheetStateCustomTimeRange
            val inputFormat = dateAndTimeFormat.timeInputFormat()
            val outputFormat = dateAndTimeFormat.timeOutputFormat()
            // The day shown in the sheet comes from the time range state, using the days selected
            // in the bedtime view model.
            val day = timeRangeState.value.dayFor(bedtimeViewModel.selectedDays())
            val scheduleName = bedtimeViewModel.scheduleName()
            val validationMessage = customTimeRangeViewModel.uiState().value.errorMessage
            val startTime = selectedStartTime
            val endTime = selectedEndTime
            val rangeIndex = timeRangeIndex

            SelectCustomTimeRangeUi(
                startTime,
                endTime,
                dateAndTimeFormat.use24HourFormat(),
                rangeIndex,
                inputFormat,
                outputFormat,
                { start, end, index ->
                    if (scheduleState.value.isEditing) {
                        updateScheduleTimeRange(start, end, index)
                    } else {
                        addScheduleTimeRange(start, end, index)
                    }
                },
                {
                    coroutineScope.launch {
                        sheetStateCustomTimeRange.hide()
                    }.invokeOnCompletion {
                        showCustomTimeRangeSheet.value = false
                    }
                },
                scheduleName,
                validationMessage,
                day,
                { timeRange ->
                    selectedTimeRange = timeRange
                    showTimeRangeConfirmDialog.value = true
                },
                {
                    // Dismissing the validation message blanks the error text and leaves the rest
                    // of the custom time range state unchanged.
                    customTimeRangeViewModel.uiState().value =
                        customTimeRangeViewModel.uiState().value.copy(errorMessage = "")
                },
                loading1,
                timeRangeSheetState
            )
        }

        if (showTimeRangeConfirmDialog.value) {
            val appName = appName()
            // An empty app name falls back to the default dialog title string.
            val dialogTitle = if (appName.isEmpty()) stringResource(StringRes.default_dialog_title) else appName
            // parseColor accepts color strings such as "#RRGGBB" and throws
            // IllegalArgumentException for any other format.
            val buttonColor = Color(android.graphics.Color.parseColor(primaryColor()))
            val changePrefix = stringResource(StringRes.time_range_change_prefix)
            val inputFormat = dateAndTimeFormat.timeInputFormat()
            val outputFormat = dateAndTimeFormat.timeOutputFormat()
            // Both times go through formatTime from the input to the output time format, with a
            // fixed fallback string when the range has no value. The message reads "<prefix>
            // <start> <to> <end>?".
            val startTime = formatTime(inputFormat, outputFormat, selectedTimeRange.startTime ?: "0000")
            val toText = stringResource(StringRes.time_range_to)
            val endInputFormat = dateAndTimeFormat.timeInputFormat()
            val endOutputFormat = dateAndTimeFormat.timeOutputFormat()
            val endTime = selectedTimeRange.endTime

            GenericDialog(
                dialogTitle,
                changePrefix + " " + startTime + " " + toText + " " +
                    formatTime(endInputFormat, endOutputFormat, endTime ?: "1200") + "?",
                stringResource(StringRes.time_range_confirm_positive),
                stringResource(StringRes.time_range_confirm_negative),
                buttonColor,
                {
                    // Confirming clears any validation error, then applies the range as an edit or
                    // as a new one, using id 0 when the range has no id.
                    customTimeRangeViewModel.uiState().value =
                        customTimeRangeViewModel.uiState().value.copy(errorMessage = "")
                    if (scheduleState.value.isEditing) {
                        bedtimeViewModel.applyEditedTimeRange(selectedTimeRange.id ?: 0)
                    } else {
                        bedtimeViewModel.applyNewTimeRange(selectedTimeRange.id ?: 0)
                    }
                    showTimeRangeConfirmDialog.value = false
                },
                {
                    showTimeRangeConfirmDialog.value = false
                }
            )
        }

        if (showErrorDialog.value) {
            val message = errorMessage.value
            val silentMessage = CommonStrings.silent_error_message
            // This message is shown as a toast instead of a dialog
            if (message == getString(silentMessage)) {
                showToast(getString(silentMessage))
                showErrorDialog.value = false
            } else {
                val appName = appName()
                val dialogTitle = if (appName.isEmpty()) stringResource(StringRes.default_dialog_title) else appName
                GenericDialog(
                    title = dialogTitle,
                    message = errorMessage.value,
                    positiveButtonText = stringResource(StringRes.error_dialog_positive),
                    onPositiveClick = {
                        restrictionViewModel.clearError()
                        searchViewModel.clearError()
                        categoryViewModel.clearError()
                        webUrlViewModel.clearError()
                        dashboardViewModel.clearError()
                        customTimeRangeViewModel.clearError()
                        bedtimeViewModel.clearError()
                        addPeopleViewModel.clearError()
                        assignDevicesViewModel.clearError()
                        showErrorDialog.value = false
                    },
                    onNegativeClick = {}
                )
            }
        }
    }
}
