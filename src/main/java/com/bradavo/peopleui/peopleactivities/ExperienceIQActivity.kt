/*
 * Hosts a Compose page with sheets for managing a person's content restrictions, time limits, new
 * people and assigned things. onCreate starts one coroutine per view-model flow; each result is
 * copied into a mutable state field or triggers the next request. The composable page reads those
 * fields and opens each sheet from a boolean flag. A sheet is shown by setting its flag and then
 * animating its state. It is closed by hiding the state and clearing the flag once the hide ends.
 * Loading and errors from every request share one loader flag and one error dialog, through
 * collectResult.
 */
package com.bradavo.peopleui.peopleactivities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.content.ContextCompat
import app.assign.AssignDeviceUiModel
import parentcontrol.AddPersonViewModel as ParentControlViewModel
import parentcontrol.ParentControlViewModel6 as StationViewModel
import baseui.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import datetime.DateAndTimeFormat
import image.io.ImageFiles
import kotlinx.coroutines.CoroutineScope
import people.MinuteStepTimePickerDialog
import peopleui.R
import com.bradavo.calixapp.CacheStore as AppSettings
import tabbar.TabModel
import app.people.AddTimeRangeUiModel
import app.people.ApplicationUIModel as ApplicationUiModel
import app.people.AddTimeRangeUiModel as BedtimeUiModel
import app.people.ContentRestrictionUiModel
import app.people.PeopleListUiModel
import app.people.RestrictionUiModel
import app.people.TimeLimitUiModel
import app.people.WebsiteUiModel
import parentcontrol.SearchViewModel as ApplicationViewModel
import parentcontrol.BedtimeViewModel
import parentcontrol.ParentControlViewModel as ContentRestrictionViewModel
import parentcontrol.ParentControlViewModel4 as PeopleListViewModel
import parentcontrol.ExperienceViewModel as RestrictionViewModel
import parentcontrol.BedtimeViewModel2 as TimeLimitViewModel
import parentcontrol.ParentControlViewModel7 as WebsiteViewModel
import java.io.File
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import app.res.dimens.StringIds
import java.util.Date
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.validation.UiText
import kotlinx.coroutines.flow.Flow
import people.model.AppEntity
import people.model.AppSearchResponse
import people.model.WebAddEntity
import screens.ManageRestrictionBottomSheet
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.ui.res.stringResource
import app.search.ExperienceIQUI as ExperienceIQScreen
import app.theme.HomeScreen
import com.bradavo.calixapp.CacheStore
import com.bradavo.home.model.DashboardResponseModel
import core.ICalixApplication
import dialog.GenericDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import resources.StringRes
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.remember
import app.auth.ParentControlViewModel as AddPeopleViewModel
import app.auth.StationViewModel as AssignDevicesViewModel
import app.compose.dialog.ImageBottomSheetUi
import app.model2.AddStationModelWithState
import app.model2.ThingsListItemModel
import assigndevice.AssignDevicesSheetKt as AssignDevicesSheet
import assigndevice.AssignOrModifyBottomSheetUi as AssignOrModifyBottomSheet
import assigndevice.CreateProfileBottomSheetUi
import people.model.AddPeopleModelResponse
import people.model.AddedPersonaModelResponse
import people.model.EditPersonaModelResponse
import people.model.EditStation
import people.model.PersonaStationListModelResponse
import people.model.RemovePersonaStationModel
import people.model.StationListResponse
import app.model2.ProfileListWithAvatar
import app.search.PeopleSelectionUI as PeopleSelectionSheet
import app.search.showTimeLimits
import people.model.BedTimeMultipleResponse
import people.model.PeopleListModel
import people.model.PersonaBedTimeModel
import people.model.ProfileListResponse

/**
 * The activity owns every sheet flag and every UI model as fields. Those fields are replaced when
 * the activity is recreated, while the view models from viewModels() are kept across configuration
 * changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ExperienceIQActivity : BaseActivity() {

    /**
     * Holds the chosen photo file and the add-person form state. saveSelectedImage writes to it,
     * and onProfileCreated and onPersonAdded read and clear it.
     */
    private val deviceRepository: ParentControlViewModel by viewModels()
    /**
     * Read only by toggleDateRange, which copies its full station list into one of its two station
     * settings.
     */
    private val assignmentRepository: StationViewModel by viewModels()

    /**
     * Gallery picker result. A picked uri goes through saveSelectedImage. A cancelled pick gives
     * null and only closes the image sheet flag.
     */
    private val registration = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { saveSelectedImage(it, null, null) } ?: run { isPhotoPickerOpen.value = false }
    }


    private fun assignUri(state: MutableState<Uri?>, uri: Uri?) {
        state.value = uri
    }

    /**
     * Saves one image source to a file and stores it as the new person's photo. The first usable
     * source wins, in the order uri, camera bitmap, avatar resource.
     */
    private fun saveSelectedImage(uri: Uri?, bitmap: Bitmap?, avatarRes: Int?) {
        // With no source at all, for example a cancelled camera preview, nothing changes and the
        // image sheet stays open.
        if (uri == null && bitmap == null && avatarRes == null) return
        var saved: File? = null
        // A uri whose file path cannot be resolved gives null here, so the code falls through to
        // the bitmap or avatar branch.
        val uriPath = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) } ?: null
        // An avatar resource is turned into a bitmap through its drawable. A resource with no
        // drawable leaves avatarBitmap null.
        val avatarBitmap = avatarRes?.let { res ->
            val drawable = ContextCompat.getDrawable(applicationContext, res)
            drawable?.let { ImageFiles.drawableToBitmap(it) }
        }
        when {
            // uriPath is non-null only when uri was non-null, so the uri!! below holds.
            uriPath != null -> {
                imageMode = ImageMode.PHOTO
                // Uri and camera images both count as PHOTO, and only the avatar branch sets
                // AVATAR. getImageMode reports this value.
                saved = ImageFiles.uriToTempFile(uri!!, applicationContext)
            }
            bitmap != null -> {
                imageMode = ImageMode.PHOTO
                saved = ImageFiles.saveAsJpeg(bitmap, applicationContext)
            }
            avatarBitmap != null -> {
                imageMode = ImageMode.AVATAR
                saved = ImageFiles.saveAsPng(avatarBitmap, applicationContext)
            }
        }
        // Only a file that was actually written updates the form's imageUri and closes the image
        // sheet. If saving fails, the sheet stays open.
        saved?.let {
            deviceRepository.setPhotoFile(it)
            deviceRepository.setFormState(
                deviceRepository.getFormState().copy(imageUri = it.absolutePath)
            )
            isPhotoPickerOpen.value = false
        }
    }

    /**
     * Which station setter receives the full list depends on the isNotSmartTown flag of the
     * assignment form.
     */
    private fun toggleDateRange() {
        if (assignmentFormState.value.isNotSmartTown) {
            assignmentRepository.setStationSettings(assignmentRepository.getAllStations())
        } else {
            assignmentRepository.setStationListModel(assignmentRepository.getAllStations())
        }
    }

    /**
     * Compares a message with the three localized time-error texts, ignoring case. This is the
     * form that getTimeErrorMessage produces.
     */
    private fun isKnownTimeError(message: String): Boolean {
        return message.equals(getString(R.string.time_error_duplicate), ignoreCase = true) ||
            message.equals(getString(R.string.time_error_max), ignoreCase = true) ||
            message.equals(getString(R.string.time_error_invalid), ignoreCase = true)
    }

    /**
     * Maps a time-range error from the server to its localized text. The tests are case-sensitive
     * substring checks, and the first match wins.
     */
    private fun getTimeErrorMessage(code: Int, message: String): String {
        return when {
            // For example, a message containing "duplicated time requested" returns
            // time_error_duplicate, whatever code came with it.
            message.contains("duplicated time requested") -> getString(R.string.time_error_duplicate)
            message.contains("Maximum time limit per day is 5. This request exceeds that limit") ->
                getString(R.string.time_error_max)
            message.contains("invalid time request") -> getString(R.string.time_error_invalid)
            else -> mapGenericError(code, message)
        }
    }

    /**
     * A tab with an empty activity name opens nothing. Otherwise its name is used as an intent
     * action and limited to this app's package.
     */
    private fun openTab(tab: TabModel) {
        if (tab.activityName.isNotEmpty()) {
            startActivity(Intent(tab.activityName).setPackage(packageName))
        }
    }

    /**
     * Opens the system content picker limited to image MIME types. The result arrives in
     * registration.
     */
    private fun launchImagePicker() {
        registration.launch("image/*")
    }

    /**
     * The two "not found" messages map to an empty string. collectResult then leaves the error
     * dialog hidden, so a missing persona is not reported.
     */
    private fun getProfileErrorMessage(code: Int, message: String): String {
        return when {
            message.equals("not communicating with router", ignoreCase = true) ->
                getString(R.string.router_not_communicating)
            message.equals("no persona found for user", ignoreCase = true) -> ""
            message.equals("persona not found", ignoreCase = true) -> ""
            else -> mapGenericError(code, message)
        }
    }

    /**
     * Opens the minute-step picker with currentTime parsed as the hour and currentDate parsed as
     * the minute. Both strings must hold plain integers.
     */
    private fun showTimePicker(
        currentTime: String,
        currentDate: String,
        onTimeSet: TimePickerDialog.OnTimeSetListener,
    ) {
        // toInt throws on a non-numeric string. The app-limit caller passes Int values turned into
        // strings.
        var hour = currentTime.toInt()
        var minute = currentDate.toInt()
        // Hour 24 is shown as 0, so a value of 24:00 opens at 00:00. The rule below then moves it
        // to 01:00.
        if (hour == 24) hour = 0

        // A zero time opens the picker at one hour.
        if (hour == 0 && minute == 0) {
            hour = 1
            minute = 0
        }

        // The picker theme follows the configuration's night bit, not themeSettings.mode. The
        // page's own theme can differ from the picker's.
        val isDarkMode =
            (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val theme = if (isDarkMode) R.style.R_THEME_DARK else R.style.R_THEME_LIGHT
        // The dialog is kept in a field so that its buttons can be given the dialog itself as
        // their click listener.
        timePicker =
            MinuteStepTimePickerDialog(this, theme, onTimeSet, hour, minute, true, 5)
        // Both buttons pass timePicker as the DialogInterface.OnClickListener, so the dialog
        // handles its own OK and Cancel clicks.
        timePicker.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(BaseR.string.ok),
            timePicker,
        )
        timePicker.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            this.getString(R.string.cancel),
            timePicker,
        )
        timePicker.setMinTime(0, 1)
        timePicker.show()
    }

    /**
     * Maps the "url already existing" message, ignoring case, to its localized text. Every other
     * message goes to mapGenericError.
     */
    private fun getUrlErrorMessage(code: Int, message: String): String {
        return when {
            message.equals("url already existing", ignoreCase = true) ->
                getString(R.string.url_already_existing)
            else -> mapGenericError(code, message)
        }
    }

    /**
     * Set on every onStart. ManageTimeLimits and formatDate read it, so neither may run before the
     * first onStart.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Assigned from rememberCoroutineScope during composition. Every method that shows or hides a
     * sheet uses it, so those methods need the page to have composed at least once.
     */
    private lateinit var coroutineScope: CoroutineScope
    private var cancelSheetState: SheetState? = null
    private var detailSheetState: SheetState? = null
    private var dateSheetState: SheetState? = null
    private var editSheetState: SheetState? = null
    private var cameraSheetState: SheetState? = null
    private var appSettings: AppSettings? = null
    private var filterSheetState: SheetState? = null
    private var deleteSheetState: SheetState? = null
    private var timeSheetState: SheetState? = null
    /**
     * Created anew by each showTimePicker call. It is uninitialized until the first call.
     */
    private lateinit var timePicker: MinuteStepTimePickerDialog
    private var urlState = false
    /**
     * When true, picking a person in PeopleSelection opens the time-limit sheet; otherwise it
     * opens the restriction sheet. The time-limit card sets it to true.
     */
    private var isExpanded = mutableStateOf(false)
    private var isEditing = mutableStateOf(false)
    /**
     * Text of the shared error dialog. collectResult and the sheet handlers write it. The
     * add-device dialog also reads it as its message.
     */
    var errorText = mutableStateOf("")
    /**
     * Shared loader flag. Any collectResult flow sets it on Loading and clears it on every other
     * result. Every sheet reads it as its busy state, and the add-person submit is ignored while
     * it is set.
     */
    var isDeleting = mutableStateOf(false)
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var urlFormValue = mutableStateOf("")
    /**
     * Shows the error dialog. Only the dialog's positive button sets it back to false.
     */
    var errorVisible = mutableStateOf(false)
    private var isSuccess = mutableStateOf(false)
    private val peopleListViewModel: PeopleListViewModel by viewModels()
    /**
     * Starts with a null date format. onCreate fills in the dashboard and the format right after
     * the content is set.
     */
    private var peopleListState = mutableStateOf(PeopleListUiModel(dateAndTimeFormat = null))
    private var selectedAppName = mutableStateOf("")
    private var selectedCount = mutableIntStateOf(0)
    val contentRestrictionViewModel: ContentRestrictionViewModel by viewModels()
    var contentRestrictionState = mutableStateOf(ContentRestrictionUiModel())
    private val applicationViewModel: ApplicationViewModel by viewModels()
    private var applicationState = mutableStateOf(ApplicationUiModel())
    private val timeLimitViewModel: TimeLimitViewModel by viewModels()
    private var timeLimitState = mutableStateOf(TimeLimitUiModel())
    private var isServiceToggled = mutableStateOf(false)
    private var isSaveRequested = mutableStateOf(false)
    val websiteViewModel: WebsiteViewModel by viewModels()
    var websiteState = mutableStateOf(WebsiteUiModel())
    private val bedtimeViewModel: BedtimeViewModel by viewModels()
    private var isFiltered = mutableStateOf(false)
    private var bedtimeState = mutableStateOf(BedtimeUiModel())
    val restrictionViewModel: RestrictionViewModel by viewModels()
    private var isVisible = mutableStateOf(false)
    private var featuresState = mutableStateOf(false)
    private var featureEnabledState = mutableStateOf(false)
    private var isRequestPending = mutableStateOf(false)
    /**
     * Collects the station lists, the dashboard and the persona stations used by the
     * assign-devices sheets and by saveDeviceAssignment.
     */
    private var assignmentFormState = mutableStateOf(AssignDeviceUiModel())
    private var downloadTrigger = mutableStateOf(false)
    var isPhotoPickerOpen = mutableStateOf(false)
    /**
     * Index of the chosen avatar, -1 while none is chosen. The same index is passed to
     * saveSelectedImage as the avatar resource value.
     */
    private var selectedIndex = mutableIntStateOf(-1)
    private var isDatePickerShown = mutableStateOf(false)
    private var filterState = mutableStateOf(false)
    /**
     * Sort option for the assign sheet's list, passed to sortStations. It is reset to 0 whenever
     * that sheet closes.
     */
    private var deviceFilterOptions = mutableIntStateOf(0)
    private var dateState = mutableStateOf(false)
    /**
     * Runs once on either button of the add-device dialog and is then replaced by an empty lambda,
     * so a stored action cannot run twice.
     */
    private var onDialogDismiss: () -> Unit = {}
    var restrictionState = mutableStateOf(RestrictionUiModel())
    private var pendingRequestId = -1
    private var startTime = "0000"
    private var endTime = "1200"
    private var timeRangeUI = AddTimeRangeUiModel()
    private var appListState = mutableStateOf("")

    /**
     * The application's runtime cache, read by key string. It is set in onCreate after setContent,
     * before the page or onStart reads it.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * Sets up edge-to-edge drawing and the content, then seeds the UI models from the runtime
     * cache. It then starts one collector coroutine per view-model flow, all bound to
     * lifecycleScope.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Night mode 1 asks for dark status-bar icons and 2 for light ones. Any other value leaves
        // the system default.
        if (getThemeState().nightMode == 1)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        else if (getThemeState().nightMode == 2)
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        // Composition reads runtimeState and coroutine state later, so the lateinit fields set
        // below are ready before the first frame.
        setContent {
            HomeScreen(
                appName = getAppName(),
                themeMode = getThemeState().nightMode,
            ) {
                ScaffoldLambda(this@ExperienceIQActivity)()
            }
        }

        // The application object must implement ICalixApplication; otherwise this cast throws.
        val bradavoApplication = application as ICalixApplication
        runtimeState = bradavoApplication.getRuntimeState()
        // A DASHBOARD entry of another type, or a missing entry, falls back to an empty
        // DashboardResponseModel instead of failing.
        peopleListState.value = peopleListState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                "DASHBOARD") as DashboardResponseModel else DashboardResponseModel(),
            dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build(),
        )
        // Time limits get the dashboard once, here. The assign form refreshes its copy on every
        // onStart.
        timeLimitState.value = timeLimitState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                "DASHBOARD") as DashboardResponseModel else DashboardResponseModel(),
        )
        // The restriction sheet's flows are collected from creation until destroy. Every write
        // reloads the list it changed, and the reload's result is what the sheet shows.
        lifecycleScope.launch {
            restrictionViewModel.restrictionsFlow.collect(ResultCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            restrictionViewModel.safeSearchFlow.collect(ErrorCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            restrictionViewModel.youtubeFlow.collect(StatusCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            restrictionViewModel.dnsOverHttpsFlow.collect(StatusCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            restrictionViewModel.icloudRelayFlow.collect(StatusCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            // The same restrictionsResults flow is collected twice, in separate coroutines, each
            // with its own collector.
            contentRestrictionViewModel.restrictionsResults.collect(SelectAllResultCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            contentRestrictionViewModel.restrictionsResults.collect(ItemsResultCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            contentRestrictionViewModel.groupResults.collect(ConnectResultCollector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            contentRestrictionViewModel.categoryResults.collect(RefreshResultCollector(this@ExperienceIQActivity))
        }
        // Each collectResult call below starts its own coroutine. The lambda runs only for
        // Success, with the data cast to the type that flow is expected to carry.
        collectResult(applicationViewModel.appListFlow) {
            applicationState.value = applicationState.value.copy(savedAppResponse = it as AppSearchResponse?)
        }
        collectResult(applicationViewModel.searchFlow) {
            applicationState.value = applicationState.value.copy(appSearchResponse = it as AppSearchResponse?)
        }
        collectResult(applicationViewModel.saveFlow) {
            // A saved app leaves the search results, and the list is read again.
            applicationState.value = applicationState.value.copy(appSearchResponse = AppSearchResponse())
            // Reloading after a save refreshes savedAppResponse through appListFlow above.
            applicationViewModel.loadAppList()
        }
        // Removing an app also reloads the saved list, so the sheet drops the removed entry.
        collectResult(applicationViewModel.removeFlow) { applicationViewModel.loadAppList() }
        lifecycleScope.launch {
            websiteViewModel.listStateFlow.collect(ExperienceIQActivityK0Collector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            websiteViewModel.addStateFlow.collect(ExperienceIQActivityL0Collector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            websiteViewModel.removeStateFlow.collect(ExperienceIQActivityM0Collector(this@ExperienceIQActivity))
        }
        lifecycleScope.launch {
            websiteViewModel.setStateFlow.collect(ExperienceIQActivityM0Collector(this@ExperienceIQActivity))
        }
        // The add-person and assign-devices sheets.
        val profileError: (Int, String) -> String = { code, message -> getProfileErrorMessage(code, message) }
        // Both create flows map errors with getProfileErrorMessage. A failed cast gives an empty
        // profile id through orEmpty.
        collectResult(addPeopleViewModel.parentControlFlow, profileError) {
            onProfileCreated((it as? AddPeopleModelResponse)?.profileId.orEmpty())
        }
        collectResult(addPeopleViewModel.personaFlow, profileError) {
            onProfileCreated((it as? AddedPersonaModelResponse)?.personaId.orEmpty())
        }
        collectResult(addPeopleViewModel.parentAvatarFlow) { onPersonAdded() }
        collectResult(addPeopleViewModel.personaAvatarFlow) { onPersonAdded() }
        // The full station list for the parent-control mode, which mergeStations later joins with
        // the assigned ones.
        collectResult(assignDevicesViewModel.parentControlStationListAllStateFlow) {
            assignmentFormState.value =
                assignmentFormState.value.copy(stationListModelResponseParentControlAll = it as StationListResponse?)
        }
        collectResult(assignDevicesViewModel.personaStationListAllStateFlow) {
            assignmentFormState.value =
                assignmentFormState.value.copy(personaStationListModelResponse = it as PersonaStationListModelResponse?)
        }
        // The person's own things start checked in the assign sheet.
        collectResult(assignDevicesViewModel.parentControlStationsStateFlow) {
            assignmentFormState.value =
                assignmentFormState.value.copy(stationListModelResponseParentControlForProfile = it as StationListResponse?)
            // The person's assigned stations are copied into the sheet's selection, so they start
            // checked.
            assignDevicesViewModel.selectedItems = assignmentFormState.value.assignedStations.map { s ->
                ThingsListItemModel(deviceId = s.deviceId, macAddr = s.macAddr, name = s.name, type = s.type, isOnline = s.isOnline)
            }
        }
        collectResult(assignDevicesViewModel.personaStationsStateFlow) {
            // A null response gives an empty station list, and with it an EditPersonaModelResponse
            // that has no stations.
            val stations = (it as PersonaStationListModelResponse?)?.stations.orEmpty()
            // Persona stations are rebuilt as EditStation entries so that assignedStations can
            // read them the same way in both modes.
            assignmentFormState.value = assignmentFormState.value.copy(editPersonaModelResponse = EditPersonaModelResponse(stations = stations.map { s ->
                EditStation(s.blocked, s.deviceId, s.ifType, s.ipAddress, s.isOnline, s.macAddr, s.name, s.subType, s.type)
            }))
            assignDevicesViewModel.selectedItems = assignmentFormState.value.assignedStations.map { s ->
                ThingsListItemModel(deviceId = s.deviceId, macAddr = s.macAddr, name = s.name, type = s.type, isOnline = s.isOnline)
            }
        }
        // Any successful add or removal closes the assign sheet. hideAssignSheet then clears the
        // selection and reloads the people list.
        collectResult(assignDevicesViewModel.addStationsStateFlow) { hideAssignSheet() }
        collectResult(assignDevicesViewModel.removeParentControlStationsStateFlow) { hideAssignSheet() }
        collectResult(assignDevicesViewModel.removePersonaStationsStateFlow) { hideAssignSheet() }
        // The people to pick from, and the picked person's time limits.
        collectResult(peopleListViewModel.getSummaryFlow()) {
            // reloadList decides which of these two people flows is requested. The picker builds
            // its items from whichever model is filled.
            peopleListState.value = peopleListState.value.copy(peopleListModel = it as PeopleListModel?)
        }
        collectResult(peopleListViewModel.getPersonaListFlow()) {
            peopleListState.value = peopleListState.value.copy(profileListResponse = it as ProfileListResponse?)
        }
        // A new bedtime list also sets the menu label. For example, a status equal to
        // secondOption's text gives index 1 and the label timeLimitTypeEveryDay.
        collectResult(timeLimitViewModel.bedtimeListFlow) {
            timeLimitState.value = timeLimitState.value.copy(bedTimeMultipleResponse = it as BedTimeMultipleResponse?)
            // The sheet's menu names the saved type (the person page's option) by its own label.
            val status = timeLimitState.value.getStatusText(this)
            // The status is expected to match one of the three option labels. Index i picks the
            // i-th entry of the type list below.
            val type = listOf(StringIds.firstOption, StringIds.secondOption, StringIds.thirdOption).indexOfFirst { getString(it) == status }
            // uiState's timeLimitsType is the text the sheet receives as timeLimitsType in
            // ManageTimeLimits.
            timeLimitViewModel.uiState.value = timeLimitViewModel.uiState.value.copy(timeLimitsType =
                getString(listOf(StringRes.timeLimitTypeNone, StringRes.timeLimitTypeEveryDay, StringRes.timeLimitTypeCustom)[type]))
        }
        // The settings of the chosen person fill personaBedTimeModel for the time-limit sheet.
        collectResult(timeLimitViewModel.bedtimeSettingsFlow) {
            timeLimitState.value = timeLimitState.value.copy(personaBedTimeModel = it as PersonaBedTimeModel?)
        }
        // A saved limit closes the sheet; a refused time range shows its own message.
        val timeError: (Int, String) -> String = { code, message -> getTimeErrorMessage(code, message) }
        // Only the two set flows map errors through getTimeErrorMessage. The remove flows use the
        // generic mapping.
        collectResult(timeLimitViewModel.setAllResultFlow, timeError) { hideTimeLimits() }
        collectResult(timeLimitViewModel.personaSetAllResultFlow, timeError) { hideTimeLimits() }
        // A successful removal closes the sheet too. hideTimeLimits then clears the start time and
        // the type.
        collectResult(timeLimitViewModel.removeAllResultFlow) { hideTimeLimits() }
        collectResult(timeLimitViewModel.personaRemoveAllResultFlow) { hideTimeLimits() }
    }

    /**
     * Loading shows the sheet's loader, an error shows its message in the error dialog, and a
     * success hands the data on.
     */
    private fun collectResult(
        flow: Flow<Result<*>>,
        mapError: (Int, String) -> String = { code, message -> mapGenericError(code, message) },
        onSuccess: (Any?) -> Unit
    ) {
        // Runs until the activity is destroyed. Every flow passed here shares isDeleting,
        // errorText and errorVisible, so overlapping requests share one loader.
        lifecycleScope.launch {
            flow.collect { state ->
                when (state) {
                    is Result.Loading -> isDeleting.value = true
                    is Result.Error -> {
                        // The loader is cleared before the dialog text is set, so the sheet is no
                        // longer busy behind the dialog.
                        isDeleting.value = false
                        // mapError receives the error's code and description. The default maps
                        // them through mapGenericError.
                        errorText.value = mapError(state.errorType, state.errorDesc)
                        // A message mapped to no text shows nothing.
                        errorVisible.value = errorText.value.isNotEmpty()
                    }
                    is Result.Success<*> -> {
                        // Success clears the loader before onSuccess runs, so a callback that
                        // starts a new request can set it again.
                        isDeleting.value = false
                        // data may be null. Each caller casts it with as or as? to its expected
                        // type.
                        onSuccess(state.data)
                    }
                    else -> isDeleting.value = false
                }
            }
        }
    }

    /**
     * Stores the tab and loads that tab's data. Tabs 0 to 2 also clear the website input and its
     * error, so a stale URL error does not carry over.
     */
    private fun selectRestrictionTab(index: Int) {
        selectedTabIndex.intValue = index
        when (index) {
            // Tab 0 reloads the restriction toggles read by restrictionsFlow.
            0 -> {
                restrictionViewModel.setRestrictions()
                // The copy is given an empty URL and an empty error text as its first two values.
                websiteViewModel.uiState = websiteViewModel.uiState.copy("", UiText.DynamicString(""))
            }

            1 -> {
                contentRestrictionViewModel.fetchCategoryList()
                websiteViewModel.uiState = websiteViewModel.uiState.copy("", UiText.DynamicString(""))
            }

            2 -> {
                applicationViewModel.loadAppList()
                websiteViewModel.uiState = websiteViewModel.uiState.copy("", UiText.DynamicString(""))
                // Tab 2 also clears the app search keyword, so the search field opens empty.
                applicationViewModel.keywordState.value = applicationViewModel.keywordState.value.copy("")
            }

            // Tab 3 clears the local URL field and lists the saved websites. It does not reset the
            // view model's input.
            3 -> {
                urlFormValue.value = ""
                websiteViewModel.listWebUrls()
            }

            else -> {
                // Any other index reloads the toggles, the saved apps and the websites together.
                restrictionViewModel.setRestrictions()
                applicationViewModel.loadAppList()
                websiteViewModel.listWebUrls()
            }
        }
    }

    /**
     * Runs before super.onStart, so the state is current on every return to the page, including
     * after the add-time-range activity.
     */
    public override fun onStart() {
        // Reload the time format and take the features and dashboard data from the runtime state
        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()

        // The time-limit model gets the freshly built format. The same object is kept in the
        // lateinit field.
        timeLimitState.value = timeLimitState.value.copy(dateAndTimeFormat = dateAndTimeFormat)

        // A FEATURES entry of another type, or a missing one, gives an empty
        // DashboardAvailabilityModel.
        restrictionState.value = restrictionState.value.copy(
            featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            else
                DashboardAvailabilityModel(),
        )

        // The assign form's dashboard is refreshed on every start, unlike the people list, which
        // reads it only in onCreate.
        assignmentFormState.value = assignmentFormState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            else
                DashboardResponseModel(),
        )

        // super.onStart is called only after the state fields are updated.
        super.onStart()
    }

    /**
     * Builds the page and each open sheet. The sheet states are stored in fields so that the
     * non-composable show and hide methods can reach them.
     */
    @Composable
    fun ExperienceIQPage() {
        // rememberModalBottomSheetState keeps the same state across recompositions. Reassigning it
        // on each pass changes the field only when the composition is new.
        sheetStateRestriction = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAddPeople = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevices = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevicesBottomSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForPeople = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateTimeLimits = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The scope is tied to this composition, so the coroutines launched from the handlers end
        // when the page leaves composition.
        coroutineScope = rememberCoroutineScope()
        val loading = isRequestPending.value
        val isServiceEnabled = featureEnabledState.value
        val dashboard = peopleListState.value.dashboardResponse
        // The screen gets two flags: the raw feature flag, and a combined one that also needs the
        // dashboard to report a subscription.
        val isSubscribedAndEnabled = dashboard?.ciepSubscribed == true && featureEnabledState.value
        val tablet = isTablet()
        // Theme mode 2 forces the dark theme and 1 the light one, otherwise the system setting decides
        val isDarkTheme = themeSettings.mode == 2 || (themeSettings.mode != 1 && isSystemInDarkTheme())
        // The custom name is read from the runtime cache on each recomposition. It is passed to
        // the screen together with showCustomName.
        val customName = runtimeState.getString("CIEP_CUSTOM_NAME")
        // A null dashboard counts as not installed and not subscribed, so no custom name is shown.
        val showCustomName = (dashboard?.ciepInstalled ?: false) && dashboard?.ciepSubscribed == true

        ExperienceIQScreen(
            {
                // Each of these openers sets its flag before show(), so the sheet is composed when
                // the animation starts.
                coroutineScope.launch {
                    // The restriction sheet reopens on the last selected tab, and that tab's data
                    // is reloaded first.
                    selectRestrictionTab(selectedTabIndex.intValue)
                    showRestrictionSheet.value = true
                    sheetStateRestriction.show()
                }
            },
            {
                // The add-person sheet opens empty because onPersonAdded cleared the name and
                // avatar after the last save.
                coroutineScope.launch {
                    showAddPeopleSheet.value = true
                    sheetStateForAddPeople.show()
                }
            },
            {
                // The time-limit card asks whose limits to set first.
                coroutineScope.launch {
                    // Setting isExpanded before opening routes the next pick in PeopleSelection to
                    // the time-limit sheet.
                    isExpanded.value = true
                    // reloadList loads the people the picker offers.
                    reloadList()
                    showPeopleOptions.value = true
                    sheetStateForPeople.show()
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
            { tab -> openTab(tab) },
            loading,
            isServiceEnabled,
            isSubscribedAndEnabled
        )

        // The sheet stays composed while its flag is true. Closing clears the flag only after the
        // hide completes, so the sheet can animate out.
        if (showRestrictionSheet.value) {
            val loading1 = isDeleting.value
            val restrictionSheetState = sheetStateRestriction
            // isEditing is set by showRestrictionsFor. The edit title then includes
            // restrictionViewModel.childName.
            val title = if (isEditing.value) {
                stringResource(StringRes.restriction_edit_title, restrictionViewModel.childName)
            } else {
                stringResource(StringRes.restriction_title)
            }
            val primaryButtonText = stringResource(
                if (isEditing.value) StringRes.restriction_edit_primary_button else StringRes.restriction_primary_button
            )
            val secondaryButtonText = stringResource(
                if (isEditing.value) StringRes.restriction_edit_secondary_button else StringRes.restriction_secondary_button
            )
            val selectedTab = selectedTabIndex.intValue
            // With no category response yet, the category list is empty.
            val restrictions = contentRestrictionState.value.contentRestrictionModelResponse?.categories ?: emptyList()
            val infoMessage = contentRestrictionState.value.getRestrictionLabel(LocalContext.current)
            // The search text comes from the view model's keyword state, which
            // selectRestrictionTab(2) clears.
            val searchQuery = applicationViewModel.keywordState.value.searchTextChanged
            // getVisibleSearchApps and getSavedApps read the two responses filled by searchFlow
            // and appListFlow.
            val searchApps = applicationState.value.getVisibleSearchApps()
            val savedApps = applicationState.value.getSavedApps()
            val webUrls = websiteState.value.getWebList()
            val urlInput = websiteViewModel.uiState

            // The parameters follow the sheet's positional order: toggles, then categories, apps,
            // websites, the tab, and the save and close actions.
            ManageRestrictionBottomSheet(
                loading1,
                restrictionSheetState,
                title,
                primaryButtonText,
                secondaryButtonText,
                restrictionState.value,
                { enabled -> restrictionViewModel.setSafeSearch(enabled) },
                { enabled -> restrictionViewModel.setYoutubeRestriction(enabled) },
                { enabled -> restrictionViewModel.setDnsOverHttps(enabled) },
                { enabled -> restrictionViewModel.setIcloudRelay(enabled) },
                restrictions,
                infoMessage,
                { group -> contentRestrictionViewModel.fetchGroup(this, group) },
                { isChecked, category -> contentRestrictionViewModel.setCategory(isChecked, category) },
                searchApps,
                savedApps,
                { app -> applicationViewModel.removeApp(app) },
                searchQuery,
                { query ->
                    // Short queries drop the previous search results
                    if (query.length < 2) {
                        // For example, typing "a" clears the shown results and still submits "a".
                        // A query of "ab" keeps the old results until searchFlow sends new ones.
                        applicationState.value = applicationState.value.copy(appSearchResponse = AppSearchResponse())
                    }
                    applicationViewModel.onKeywordSubmitted(query)
                },
                { accessType, id ->
                    if (accessType == 0) {
                        // Access type 0 saves the app with true as its third value, and any other
                        // type with false. Both use "00:00" as the time.
                        applicationViewModel.saveApp(AppEntity(id, "", true, "", "00:00"))
                    } else {
                        applicationViewModel.saveApp(AppEntity(id, "", false, "", "00:00"))
                    }
                },
                { app ->
                    if (applicationState.value.containsApp(app)) {
                        // An app that is already saved is not sent again. The dialog shows its
                        // name followed by the localized suffix.
                        errorText.value = app.name + " " + getString(StringRes.app_already_added_suffix)
                        errorVisible.value = true
                    } else {
                        applicationViewModel.saveApp(app)
                    }
                },
                { app, hour, minute ->
                    val timeListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                        try {
                            // Hours and minutes get a leading zero, so 7 and 5 give "07:05" and 14
                            // and 30 give "14:30".
                            val hourText = if (hourOfDay < 10) "0$hourOfDay:" else "$hourOfDay:"
                            val limitTime =
                                if (minuteOfHour < 10) hourText + "0" + minuteOfHour else hourText + minuteOfHour
                            applicationViewModel.saveApp(AppEntity(app.id, "", false, "", limitTime))
                        } catch (e: Exception) {
                        }
                    }
                    // The app's current hour and minute open the picker. showTimePicker turns 0:00
                    // into 1:00 and hour 24 into 0.
                    showTimePicker(hour.toString(), minute.toString(), timeListener)
                },
                webUrls,
                { text -> websiteViewModel.onWebUrlChanged(sanitizeText(text)) },
                urlInput,
                { webUrl -> websiteViewModel.removeWebUrl(webUrl) },
                {
                    // Duplicates are checked only after the input passes validation. An invalid
                    // entry keeps the error that validateWebUrl set.
                    if (websiteViewModel.validateWebUrl()) {
                        // A website that is already in the list is rejected with an error
                        if (websiteState.value.getWebList().any {
                                // The duplicate test ignores case, so "Example.com" matches a
                                // saved "example.com".
                                it.webUrl.equals(websiteViewModel.uiState.webUrl, ignoreCase = true)
                            }
                        ) {
                            // A duplicate shows its error through the same uiState that validation
                            // uses. Nothing is sent.
                            websiteViewModel.uiState = websiteViewModel.uiState.copy(
                                webUrlError = UiText.DynamicString(getString(StringRes.website_already_added))
                            )
                        } else {
                            websiteViewModel.addWebUrl(websiteViewModel.uiState.webUrl)
                        }
                    }
                },
                { accessType, webUrl, id ->
                    websiteViewModel.setWebUrl(WebAddEntity(id, webUrl, accessType == 0))
                },
                selectedTab,
                { index -> selectRestrictionTab(index) },
                {
                    // An empty childId means the sheet was opened without a picked person, so the
                    // add event is tracked instead of the edit event.
                    if (restrictionViewModel.childId.isEmpty()) {
                        trackPendoEvent(
                            getString(StringRes.event_add_restriction),
                            getString(StringRes.event_category_restriction)
                        )
                    } else {
                        trackPendoEvent(
                            getString(StringRes.event_edit_restriction),
                            getString(StringRes.event_category_restriction)
                        )
                    }
                    // The saved event is logged in both cases, after the tracking event.
                    logEvent(getString(StringRes.event_restriction_saved))
                },
                {
                    // Closing is handled by the coroutine and completion-handler objects given
                    // this activity.
                    coroutineScope.launch(block = HideRestrictionSheetCoroutine(this))
                        .invokeOnCompletion(HideRestrictionSheetCompletionHandler(this))
                }
            )
        }

        // The people picker and the time-limit sheet are composed only while their flags are true.
        // Each flag is cleared once its hide completes.
        if (showPeopleOptions.value) {
            PeopleSelection(coroutineScope)
        }

        if (showTimeRangeOptions.value) {
            ManageTimeLimits(coroutineScope)
        }

        // The add-person sheet reads the profile draft in addPeopleViewModel and reports the busy
        // state through isDeleting.
        if (showAddPeopleSheet.value) {
            val loading1 = isDeleting.value
            val tablet1 = isTablet()
            val isDarkTheme1 = themeSettings.mode == 2 || (themeSettings.mode != 1 && isSystemInDarkTheme())
            // Name edits are passed through sanitizeText before they reach the profile draft.
            val addPeopleState = addPeopleViewModel.profile
            val selection = selectedIndex.intValue
            val addPeopleSheetState = sheetStateForAddPeople

            CreateProfileBottomSheetUi(
                {
                    // Closing only hides the sheet. The draft, photo file and avatar index are
                    // kept for the next time it opens.
                    coroutineScope.launch {
                        sheetStateForAddPeople.hide()
                    }.invokeOnCompletion {
                        showAddPeopleSheet.value = false
                    }
                },
                {
                    // A profile is created only when no request is running. Any earlier error is
                    // cleared before the request starts.
                    if (!isDeleting.value) {
                        // Clearing the dialog first means that a mapped error from this request is
                        // the only one shown.
                        errorVisible.value = false
                        errorText.value = ""
                        // The first value chooses the mode, the same isAssignable flag that
                        // onProfileCreated uses to pick the avatar upload.
                        addPeopleViewModel.submitBlockedList(
                            assignmentFormState.value.isAssignable,
                            this,
                            true,
                            mutableListOf()
                        )
                    }
                },
                addPeopleState,
                { name -> addPeopleViewModel.updateFirstName(sanitizeText(name)) },
                { index ->
                    selectedIndex.intValue = index
                    // Choosing an avatar saves it right away as the photo file and sets imageMode
                    // to AVATAR.
                    saveSelectedImage(null, null, index)
                },
                selection,
                {
                    // The flag composes the image sheet and its camera launcher before show()
                    // animates it.
                    coroutineScope.launch {
                        isPhotoPickerOpen.value = true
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
            val loading1 = isDeleting.value
            val assignDevicesSheetState = sheetStateForAssignDevices

            // A prompt after a person is added. One action just closes it; the other moves on to
            // the device list.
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
                    // The list sheet opens and stations load only after the prompt has hidden, so
                    // the two sheets never animate at the same time.
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        showAssignDevicesSheet.value = false
                        showAssignDevicesBottomSheet.value = true
                        // profileId was stored by onProfileCreated, so the stations belong to the
                        // new person.
                        loadStations()
                    }
                },
                loading1
            )
        }

        if (showAssignDevicesBottomSheet.value) {
            val loading1 = isDeleting.value
            val bottomSheetState = sheetStateForAssignDevicesBottomSheet
            val title = stringResource(StringRes.assign_devices_title)
            val tablet1 = isTablet()
            val isDarkTheme1 = themeSettings.mode == 2 || (themeSettings.mode != 1 && isSystemInDarkTheme())
            // Assigned and all stations are merged, sorted by the chosen option, then turned into
            // list items with isChecked taken from isSelected.
            val devices = assignmentFormState.value.sortStations(
                deviceFilterOptions.intValue,
                assignmentFormState.value.mergeStations(
                    assignmentFormState.value.assignedStations,
                    assignmentFormState.value.allStations
                )
            ).map {
                // ipAddress and isChecked are kept here, while the selection copies in onCreate
                // omit them.
                ThingsListItemModel(deviceId = it.deviceId, macAddr = it.macAddr, name = it.name, type = it.type,
                    isOnline = it.isOnline, isChecked = it.isSelected, ipAddress = it.ipAddress)
            }
            // The checked items are the view model's selectedItems, which the two toggle
            // references update.
            val profileDevices = assignDevicesViewModel.selectedItems
            val deviceQuery = assignDevicesViewModel.filterType.value.searchTextChanged
            val onDeviceSelected = assignDevicesViewModel::toggleItemSelection
            val onSelectAll = assignDevicesViewModel::toggleSelectAll

            AssignOrModifyBottomSheet(
                bottomSheetState,
                title,
                deviceQuery,
                { query -> assignDevicesViewModel.setFilterType(query) },
                {
                    // Clearing the search resets only the filter text, not the sort option.
                    assignDevicesViewModel.filterType.value =
                        assignDevicesViewModel.filterType.value.copy("")
                },
                { saveDeviceAssignment() },
                devices,
                onDeviceSelected,
                onSelectAll,
                { index -> deviceFilterOptions.intValue = index },
                { hideAssignSheet() },
                tablet1,
                isDarkTheme1,
                profileDevices,
                loading1
            )
        }

        // Shown when online things would be moved. errorText holds their names, set by
        // saveDeviceAssignment.
        if (showAddDeviceDialog.value) {
            GenericDialog(
                stringResource(StringRes.add_device_dialog_title),
                errorText.value,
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

        // The camera launcher exists only while the image sheet is composed. Its result reuses
        // saveSelectedImage with a bitmap source.
        if (isPhotoPickerOpen.value) {
            // TakePicturePreview gives a null bitmap when the user cancels; nothing is saved then.
            val cameraLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                    saveSelectedImage(null, bitmap, null)
                }
            val imageSheetState = sheetStateForImage

            // Camera, gallery and two close actions, in the order the sheet takes them. Both
            // closes hide first and clear the flag afterwards.
            ImageBottomSheetUi(
                { cameraLauncher.launch(null) },
                { launchImagePicker() },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        isPhotoPickerOpen.value = false
                    }
                },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        isPhotoPickerOpen.value = false
                    }
                },
                imageSheetState
            )
        }

        // One dialog serves every error path. Its title falls back to a default when appName is
        // empty.
        if (errorVisible.value) {
            val appName = appName
            // appName is read from the activity on each recomposition.
            val dialogTitle = if (appName.isEmpty()) stringResource(StringRes.default_dialog_title) else appName
            // The dialog is dismissed only by the positive button. The negative action does
            // nothing.
            GenericDialog(
                title = dialogTitle,
                message = errorText.value,
                positiveButtonText = stringResource(StringRes.error_dialog_positive),
                onPositiveClick = {
                    errorVisible.value = false
                },
                onNegativeClick = {}
            )
        }
    }

    /**
     * Assigned on each composition of ExperienceIQPage. It is shown by the page's opener and by
     * showRestrictionsFor.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    lateinit var sheetStateRestriction: SheetState
    lateinit var sheetStateForImage: SheetState
    /**
     * Composes the restriction sheet. It is set to true before each show.
     */
    var showRestrictionSheet = mutableStateOf(false)
    /**
     * Current restriction tab, written only by selectRestrictionTab. The page's opener reopens at
     * this index.
     */
    var selectedTabIndex = mutableIntStateOf(0)
    /**
     * Set by the page's add button, by an empty people picker and by nothing else that is shown.
     * onPersonAdded and the close action clear it.
     */
    internal var showAddPeopleSheet = mutableStateOf(false)
    private var showAssignDevicesSheet = mutableStateOf(false)
    /**
     * Hidden by onPersonAdded and by the sheet's close action before the flag is cleared.
     */
    internal lateinit var sheetStateForAddPeople: SheetState
    internal lateinit var sheetStateForAssignDevices: SheetState
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    private var showAssignDevicesBottomSheet = mutableStateOf(false)
    private var showAddDeviceDialog = mutableStateOf(false)
    /**
     * Holds the new person's draft and runs the create and avatar-upload requests whose flows
     * onCreate collects.
     */
    private val addPeopleViewModel: AddPeopleViewModel by viewModels()
    private lateinit var sheetStateForPeople: SheetState
    private lateinit var sheetStateTimeLimits: SheetState
    /**
     * Composes the people picker. Only the time-limit card of the page sets it.
     */
    private var showPeopleOptions = mutableStateOf(false)
    /**
     * Composes the time-limit sheet. showTimeLimitsFor sets it and hideTimeLimits clears it once
     * the sheet is hidden.
     */
    private var showTimeRangeOptions = mutableStateOf(false)

    /**
     * Feeds the time-limit sheet from timeLimitViewModel and timeLimitState. It reads
     * dateAndTimeFormat, so onStart must have run.
     */
    @Composable
    fun ManageTimeLimits(coroutineScope: CoroutineScope) {
        val isAssignmentPending = isDeleting.value
        val sheetState = sheetStateTimeLimits
        val isDeviceEnabled = isTablet()
        // Theme setting 2 forces dark mode and 1 light mode; otherwise the system setting decides.
        val isDarkMode = themeSettings.mode == 2 || (themeSettings.mode != 1 && isSystemInDarkTheme())
        // The label is built from timeZoneId, which showTimeLimitsFor sets from the picked
        // profile's name.
        val timeZoneTxt = stringResource(StringRes.timeZoneLabel, timeLimitViewModel.timeZoneId)
        val dateDisplayFormat = dateAndTimeFormat.inputTimeFormat()
        val timeDisplayFormat = dateAndTimeFormat.timeFormat()
        val isTwentyFourHourFormat = dateAndTimeFormat.is24HourFormat()
        // The weekday and start-time handlers are objects built around the view model. The
        // end-time handler calls setEndTimeEveryDay directly.
        val handleWeekdaySelection = SelectionChangeHandler2(timeLimitViewModel)
        val handleStartTime = StartTimeHandler(timeLimitViewModel)
        // Each end-time change goes straight to the every-day setter.
        val handleEndTime: (String) -> Unit = {
            timeLimitViewModel.setEndTimeEveryDay(it)
        }
        // timeLimitsType comes from the bedtime list collector in onCreate and is cleared by
        // hideTimeLimits.
        val timeLimitsType = timeLimitViewModel.uiState.value.timeLimitsType
        val errorMessage = timeLimitViewModel.uiState.value.errorMessage
        val errorMessageReset = {
            timeLimitViewModel.uiState.value = timeLimitViewModel.uiState.value.copy(errorMessage = "")
        }
        val timeLimitModel = timeLimitState.value
        // The submit mode follows isLimitEnabled, the same test showTimeLimitsFor uses to choose
        // which bedtimes to load.
        val onSubmitTimeLimits = {
            timeLimitViewModel.submitBedtime(this, timeLimitState.value.isLimitEnabled(), dateAndTimeFormat)
        }

        // The results of the submit come back through the four set and remove flows, and each
        // success calls hideTimeLimits.
        showTimeLimits(
            sheetState,
            timeZoneTxt,
            isDeviceEnabled,
            isDarkMode,
            { hideTimeLimits() },
            onSubmitTimeLimits,
            { index, day ->
                // A day's own ranges are edited on the add-time-range screen.
                startActivity(
                    Intent("com.bradavo.peopleui.ADD_TIME_RANGE_ACTIVITY").setPackage(packageName)
                        .putExtra("PROFILE_ID", timeLimitViewModel.profileId)
                        .putExtra("DAY_INDEX", index)
                        .putExtra("DAY_NAME", day)
                )
            },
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

    /**
     * Lists the people to pick from, built by peopleListState from whichever people response
     * reloadList requested.
     */
    @Composable
    fun PeopleSelection(coroutineScope: CoroutineScope) {
        val isAssignmentPending = isDeleting.value
        val selectionSheetState = sheetStateForPeople
        val isDeviceEnabled2 = isTablet()
        val isDarkMode2 = themeSettings.mode == 2 || (themeSettings.mode != 1 && isSystemInDarkTheme())

        // The title switches on isExpanded, the same flag that routes the click.
        val dynamicTitle = if (isExpanded.value) {
            stringResource(StringRes.peopleSelectionTitleExpanded)
        } else {
            stringResource(StringRes.peopleSelectionTitle)
        }

        // The expanded flag, read on each click, chooses the time-limit sheet or the restriction
        // sheet for the picked person.
        val showSheetOnClick: (ProfileListWithAvatar) -> Unit = { profile ->
            isSaveRequested.value = true
            coroutineScope.launch {
                sheetStateForPeople.hide()
            }.invokeOnCompletion {
                showPeopleOptions.value = false
                if (isExpanded.value) showTimeLimitsFor(profile) else showRestrictionsFor(profile)
            }
        }

        // Parameters in order: state, context, title, layout flags, items, the empty-list action,
        // the close action, the pick action and the busy flag.
        PeopleSelectionSheet(
            selectionSheetState,
            this,
            dynamicTitle,
            isDeviceEnabled2,
            isDarkMode2,
            peopleListState.value.buildPeopleItems(this),
            {
                // With nobody to pick, the add-person sheet opens instead.
                coroutineScope.launch {
                    sheetStateForPeople.hide()
                }.invokeOnCompletion {
                    showPeopleOptions.value = false
                    showAddPeopleSheet.value = true
                }
            },
            {
                coroutineScope.launch {
                    sheetStateForPeople.hide()
                }.invokeOnCompletion {
                    showPeopleOptions.value = false
                }
            },
            showSheetOnClick,
            isAssignmentPending
        )
    }

    /**
     * The person's bedtimes load in the mode the limits are saved in, and the time-limit sheet
     * opens.
     */
    private fun showTimeLimitsFor(profile: ProfileListWithAvatar) {
        // The chosen profile's id is the key for the bedtime loads and for the day intent sent
        // from ManageTimeLimits.
        timeLimitViewModel.profileId = profile.profileId
        // A profile without a name gives an empty string here.
        timeLimitViewModel.timeZoneId = profile.name ?: ""
        // The result arrives through bedtimeListFlow, which also sets the type label the sheet
        // shows.
        if (timeLimitState.value.isLimitEnabled()) {
            timeLimitViewModel.loadParentControlBedtimes()
        } else {
            timeLimitViewModel.loadPersonaBedtimes()
        }
        // The flag composes the sheet before the show animation starts in the coroutine.
        showTimeRangeOptions.value = true
        coroutineScope.launch { sheetStateTimeLimits.show() }
    }

    /**
     * Every restriction view model gets the picked person's id, and the restriction sheet opens
     * on its first tab.
     */
    private fun showRestrictionsFor(profile: ProfileListWithAvatar) {
        // Every restriction view model is given the same profile id through its own field, so each
        // tab's request targets the picked person.
        restrictionViewModel.childId = profile.profileId
        restrictionViewModel.childName = profile.name ?: ""
        contentRestrictionViewModel.profileId = profile.profileId
        contentRestrictionViewModel.groupName = profile.name ?: ""
        applicationViewModel.keyword = profile.profileId
        websiteViewModel.baseUrl = profile.profileId
        // isEditing switches the sheet's title and button texts to their edit forms.
        isEditing.value = true
        // Tab 0 is selected first, which loads the restriction toggles for this person.
        selectRestrictionTab(0)
        showRestrictionSheet.value = true
        coroutineScope.launch { sheetStateRestriction.show() }
    }

    private fun hideTimeLimits() {
        // invokeOnCompletion runs even when the hide is cancelled. The isVisible check keeps the
        // state if the sheet is still on screen.
        coroutineScope.launch {
            sheetStateTimeLimits.hide()
        }.invokeOnCompletion {
            // When the sheet is hidden, the start time and the type are cleared: the next person's
            // load picks the type, whose editor then opens at that person's times.
            if (!sheetStateTimeLimits.isVisible) {
                timeLimitViewModel.uiState.value = timeLimitViewModel.uiState.value.copy(startTime = "", timeLimitsType = "")
                showTimeRangeOptions.value = false
            }
        }
    }
    /**
     * Holds the profile id, the selection and the filter for the assign sheets. Its flows are
     * collected in onCreate.
     */
    private val assignDevicesViewModel: AssignDevicesViewModel by viewModels()

    /**
     * Maps API error to UI error message.
     */
    private fun getAppErrorMessage(code: Int, message: String): String {
        return when {
            // Matching is a case-insensitive substring test on the backend message, and the first
            // matching branch wins. Any other message falls back to mapGenericError with the
            // code.
            message.contains("Select an application to get started", ignoreCase = true) -> getString(R.string.select_app_to_get)
            message.contains("No app found", ignoreCase = true) -> getString(R.string.no_apps_found)
            else -> mapGenericError(code, message)
        }
    }

    /**
     * Refreshes list based on dashboard mode.
     */
    private fun reloadList() {
        // The summary result arrives through getSummaryFlow and the persona list through
        // getPersonaListFlow. Each fills its own field of peopleListState.
        val isDashboard = peopleListState.value.isDashboardAvailable()
        if (isDashboard) {
            peopleListViewModel.loadSummary()
        } else {
            peopleListViewModel.loadPersonaList()
        }
    }

    /**
     * Marks the cached entry of the runtime key for refresh.
     */
    private fun cacheRuntimeState(runtimeKey: String) {
        // Only a CacheEntry is replaced. A missing key or a value of another type leaves the cache
        // as it is.
        val value = runtimeState.get(runtimeKey)
        if (value is CacheEntry) {
            val cachedValue = runtimeState.get(runtimeKey) as CacheEntry
            // The entry is replaced under the same key by the value CacheHelper.forceRefresh
            // returns for it.
            runtimeState.put(
                runtimeKey,
                CacheHelper.forceRefresh(cachedValue)
            )
        }
    }

    /**
     * Converts backend time into display format.
     */
    private fun formatDate(inputDate: String): String {
        // The parser reads the backend format and the formatter writes the display format, both
        // from dateAndTimeFormat.
        val sourceFormat = dateAndTimeFormat.parser
        val targetFormat = dateAndTimeFormat.formatter
        return try {
            // A parse that returns null formats the current date instead.
            val date = sourceFormat.parse(inputDate) ?: Date()
            targetFormat.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The new person's stations are listed in the mode the assign sheet saves in.
     */
    private fun loadStations() {
        // isAssignable picks the parent-control or persona fetch, the same mode test
        // saveDeviceAssignment uses.
        if (assignmentFormState.value.isAssignable) {
            assignDevicesViewModel.fetchParentControlStations(assignDevicesViewModel.profileId)
        } else {
            assignDevicesViewModel.fetchPersonaStations(assignDevicesViewModel.profileId)
        }
    }

    /**
     * A new person: a chosen photo or avatar is uploaded first; then the add sheet closes, the list
     * is read again and the assign-devices prompt offers the new person's things.
     */
    private fun onProfileCreated(profileId: String) {
        // The id is stored before any upload, so loadStations and saveDeviceAssignment use the new
        // person's id later.
        assignDevicesViewModel.profileId = profileId
        // The file was stored by saveSelectedImage. onPersonAdded clears it once the person has
        // been added.
        val file = deviceRepository.getPhotoFile()
        // Without a photo the flow continues at once. With one, the avatar flows collected in
        // onCreate call onPersonAdded after a successful upload.
        when {
            file == null -> onPersonAdded()
            assignmentFormState.value.isAssignable -> addPeopleViewModel.uploadParentAvatar(file, profileId)
            else -> addPeopleViewModel.uploadPersonaAvatar(file, profileId)
        }
    }

    private fun onPersonAdded() {
        // Resets the draft so that the add sheet opens empty next time.
        addPeopleViewModel.resetStates()
        // Clearing the photo file keeps the next person from inheriting this image.
        deviceRepository.setPhotoFile(null)
        addPeopleViewModel.profile = addPeopleViewModel.profile.copy(firstName = "", avatarPath = "")
        // The assign prompt appears only after the add sheet has finished hiding.
        coroutineScope.launch { sheetStateForAddPeople.hide() }.invokeOnCompletion {
            showAddPeopleSheet.value = false
            showAssignDevicesSheet.value = true
        }
        // The reload runs at once, without waiting for the hide.
        reloadList()
    }

    private fun hideAssignSheet() {
        // Called on a successful add or removal and on the sheet's own close action.
        coroutineScope.launch { sheetStateForAssignDevicesBottomSheet.hide() }
            .invokeOnCompletion {
                // The reset runs only once the sheet is actually hidden. A cancelled hide keeps
                // the selection and filter.
                if (!sheetStateForAssignDevicesBottomSheet.isVisible) {
                    // The selection is cleared so that the next person's assigned stations can
                    // seed it again.
                    assignDevicesViewModel.selectedItems = emptyList()
                    showAssignDevicesBottomSheet.value = false
                    assignDevicesViewModel.filterType.value =
                        assignDevicesViewModel.filterType.value.copy("")
                    // The sort option returns to 0, the first option.
                    deviceFilterOptions.intValue = 0
                    // Reload the parent control list
                    reloadList()
                }
            }
    }

    // The checked things of the assign sheet, in the form the station lists take.
    private fun getSelectedStations(): List<AddStationModelWithState> = assignDevicesViewModel.selectedItems.map {
        // Every selected thing becomes an entry whose last value is true.
        AddStationModelWithState(it.deviceId, it.macAddr, it.name, it.isOnline, it.ipAddress, it.type, true)
    }

    /**
     * Builds both request payloads from the selection, checks them, then adds or removes stations
     * in the mode given by isAssignable.
     */
    private fun saveDeviceAssignment() {
        // stationList holds only the selected stations that filterNewStations keeps, converted
        // back to list items.
        assignDevicesViewModel.stationList =
            assignmentFormState.value.filterNewStations(getSelectedStations().toMutableList()).map { s ->
                ThingsListItemModel(deviceId = s.deviceId, macAddr = s.macAddr, name = s.name, type = s.type, isOnline = s.isOnline)
            }
        // The parent-control payload is built before the empty check, so it reflects the current
        // selection.
        assignDevicesViewModel.stationListModel =
            assignmentFormState.value.buildProfileStationList(assignDevicesViewModel.profileId, getSelectedStations())
        // A selection that isStationListEmpty rejects shows the assign error. No request is sent.
        if (assignDevicesViewModel.isStationListEmpty(assignDevicesViewModel.selectedItems)) {
            errorText.value = getString(R.string.assign_devices_error)
            errorVisible.value = true
            return
        }

        // If persona device assignment flow.
        if (assignmentFormState.value.isAssignable) {
            // Selected stations take precedence, and removal is sent only when nothing is selected
            // and the station list model still holds entries.
            if (assignDevicesViewModel.selectedItems.isNotEmpty()) {
                // The add request targets the stored profile id. Its result closes the sheet
                // through addStationsStateFlow.
                assignDevicesViewModel.addParentControlStation(assignDevicesViewModel.profileId)
            } else if (!assignDevicesViewModel.stationListModel.stations.isNullOrEmpty()) {
                assignDevicesViewModel.removeParentControlStation(assignDevicesViewModel.stationListModel)
            }
        } else {
            //Edit Persona Screen
            assignDevicesViewModel.personaStationModel =
                assignmentFormState.value.buildEditPersonaStationList(assignDevicesViewModel.profileId, getSelectedStations())
            // Persona mode runs its own empty check on the freshly built personaStationModel.
            if (assignDevicesViewModel.isPersonaStationListEmpty(assignDevicesViewModel.selectedItems)) {
                errorText.value = getString(R.string.assign_devices_error)
                errorVisible.value = true
                return
            }
            // When no selected thing matches an online persona station, the stations are added or
            // removed. Otherwise the add-device dialog lists the online ones.
            if (hasNoMatchingContacts()) {
                if (assignDevicesViewModel.selectedItems.isNotEmpty()) {
                    assignDevicesViewModel.addPersonaStation(assignDevicesViewModel.profileId)
                } else if (!assignDevicesViewModel.personaStationModel.stations.isNullOrEmpty()) {
                    // Each persona station is removed with its own request carrying a one-element
                    // list.
                    lifecycleScope.launch {
                        // The removals run in one lifecycle coroutine, one request per station in
                        // list order.
                        assignDevicesViewModel.personaStationModel.stations?.forEach { station ->
                            assignDevicesViewModel.removePersonaStation(
                                RemovePersonaStationModel(assignDevicesViewModel.profileId, listOf(station))
                            )
                        }
                    }
                }
            } else {
                // Online things are not moved; the dialog lists them and offers the things page.
                errorText.value = getString(app.R.string.blocked_stations_list) +
                    blockedStations.joinToString("") { "\n" + it.name }
                // The dialog's message is the blocked-stations label followed by one line per
                // blocked name.
                showAddDeviceDialog.value = true
            }
        }
    }

    /**
     * Filled by hasNoMatchingContacts and read right after it to build the dialog text.
     */
    private var blockedStations = mutableListOf<ThingsListItemModel>()

    /**
     * Compares the persona stations with the current selection by MAC address, ignoring case, and
     * collects the selected things whose station is online.
     */
    fun hasNoMatchingContacts(): Boolean {
        // The list is rebuilt on every call, so names from an earlier check are not kept.
        blockedStations = emptyList<ThingsListItemModel>().toMutableList()
        //take the first device matching each station and keep it when the station is online
        for (station in assignmentFormState.value.personaStationListModelResponse?.stations.orEmpty()) {
            // The inner loop stops at the first match, so each station adds at most one thing.
            for (model in assignDevicesViewModel.selectedItems) {
                // For example, stations A online and B offline, with A and B both selected, give
                // blocked = [A] and a result of false.
                if (model.macAddr.equals(station.macAddr, ignoreCase = true)) {
                    if (station.isOnline == true)
                        blockedStations.add(model)
                    break
                }
            }
        }

        // True when no online station matched a device, including when the station list is empty.
        return (blockedStations.size == 0)
    }

    /**
     * Returns the source of the last saved image: PHOTO, AVATAR, or EMPTY before any image has
     * been saved.
     */
    fun getImageMode(): ImageMode {
        return imageMode
    }

    /**
     * saveSelectedImage is the only place that changes this value.
     */
    private var imageMode = ImageMode.EMPTY

    /**
     * Source of the image stored in the add-person form.
     */
    enum class ImageMode {
        AVATAR,
        PHOTO,
        EMPTY,
    }

}
