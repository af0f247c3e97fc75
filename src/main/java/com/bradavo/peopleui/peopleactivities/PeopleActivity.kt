/*
 * Shows the people list of the home network and runs the flows started from it: adding a person
 * with a photo or avatar, assigning things (stations) to a person, pausing, extending or resuming
 * a person's access, search, and navigation to other screens. Compose content reads the activity's
 * mutableStateOf fields, and its callbacks call three view models. Most result flows are collected
 * in onCreate through collectResult, which drives the progress and message dialogs and writes
 * successful data back into those fields, so the UI recomposes. Two modes run side by side, picked
 * by isDashboardAvailable on the list state: dashboard profiles with parent-control stations, and
 * personas with persona stations. onStart fills the dashboard data and starts the first load, and
 * the lateinit scope and sheet states exist only after PeoplePageRecompose has composed once.
 */
package com.bradavo.peopleui.peopleactivities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.assign.AssignDeviceUiModel
import assigndevice.CreateProfileBottomSheetUi as AddPeopleBottomSheet
import assigndevice.AssignOrModifyBottomSheetUi as AssignDevicesBottomSheet
import assigndevice.AssignDevicesSheetKt as AssignDevicesPromptSheet
import ui.basic.BottomMenuItem
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import com.bradavo.home.model.DashboardResponseModel
import app.compose.dialog.ImageBottomSheetUi as ImagePickerBottomSheet
import dialog.GenericDialog
import commonresources.R as CommonR
import dialog.ProgressDialog
import image.io.ImageFiles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tabbar.TabModel
import lordezo.ZalteTiaInternetUi as ExtendTimeDialog
import lordezo.PeopleUi as PeopleListScreen
import lordezo.InternetAccessResumeUi as UnblockDialog
import app.people.AddPeopleUiModel
import app.people.PeopleListUiModel
import peopleresources.R as PeopleR
import app.search.PeopleUi as PeopleScreen
import app.auth.ParentControlViewModel
import parentcontrol.ParentControlViewModel4 as PeopleViewModel
import app.auth.StationViewModel as DevicesViewModel
import app.auth.ParentControlViewModel as PersonViewModel
import app.model2.ProfileListWithAvatar
import app.model2.ThingsListItemModel
import people.model.RemovePersonaStationModel
import people.model.Station
import people.model.StationInfo
import app.theme.HomeScreen as AppTheme
import datetime.DateAndTimeFormat
import androidx.compose.ui.graphics.toArgb
import app.model2.AddStationModelWithState
import app.network.error.Result
import kotlinx.coroutines.flow.Flow
import people.model.PeopleListModel
import people.model.PersonaStationListModelResponse
import people.model.ProfileListResponse
import people.model.StationListResponse
import people.model.AddPeopleModelResponse
import people.model.AddedPersonaModelResponse
import people.model.EditPersonaModelResponse
import people.model.EditStation
import resources.StringResources
import resources.StringRes
import model.HearBeatResponse
import people.model.PeopleSummaryModelResponse
import people.model.PersonaSummaryModelResponse
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Material 3 bottom sheet state APIs used below are experimental, so the whole class opts in
 * to them.
 */
@OptIn(ExperimentalMaterial3Api::class)
class PeopleActivity : BaseActivity() {

    /**
     * Records where the current profile image came from. saveImage sets it to PHOTO for a gallery
     * or camera picture and to AVATAR for a drawable; it stays EMPTY until a picture is saved.
     */
    enum class ImageSource { AVATAR, PHOTO, EMPTY }

    /**
     * Assigned from rememberCoroutineScope on each composition of PeoplePageRecompose; a callback
     * that reaches it before the first composition throws, because the field is lateinit.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Holds the last search result. Only the search callback writes it, which is why the display
     * list checks isInitialized before reading it.
     */
    private lateinit var updatedList: List<ProfileListWithAvatar>
    /**
     * These sheet states are assigned from rememberModalBottomSheetState during composition, so
     * they are usable only after the first composition; remember keeps the same objects across
     * recompositions.
     */
    internal lateinit var sheetState: SheetState
    internal lateinit var sheetStateForImage: SheetState
    internal lateinit var sheetStateForAssignDevices: SheetState
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    /**
     * A plain copy of showProgress taken at each composition and passed to the screen and the
     * sheets as their loading flag.
     */
    private var isLoading = false
    private lateinit var runtimeState: RuntimeState
    private val peopleViewModel: PeopleViewModel by viewModels()
    /**
     * Holds the dashboard response, the summary, the persona list and the date format; its methods
     * choose the mode and build the rows the screen shows.
     */
    private val profileListState = mutableStateOf(PeopleListUiModel(dateAndTimeFormat = null))
    /**
     * Keeps the add-person sheet in composition. It is set before the show animation starts and
     * cleared only after the hide animation has finished.
     */
    internal var showBottomSheet = mutableStateOf(false)
    /**
     * Starts at -1, which matches no avatar position, until an avatar is tapped in the add-person
     * sheet.
     */
    private var selectedAvatarIndex = mutableIntStateOf(-1)
    private var isAvatarSelected = mutableStateOf(false)
    private val personViewModel: PersonViewModel by viewModels()
    /**
     * Carries the dashboard response for the add-person flow; its hasDashboardPersona result tells
     * submitBlockedList which mode to use.
     */
    private var deviceConfigState = mutableStateOf(AddPeopleUiModel())
    internal var showPhotoPicker = mutableStateOf(false)
    private var showMessage = mutableStateOf(false)
    private var showProgress = mutableStateOf(false)
    private var showUnblockDialog = mutableStateOf(false)
    private var showExtendDialog = mutableStateOf(false)
    private var showAssignDevices = mutableStateOf(false)
    private var isSaveClicked = mutableStateOf(false)
    private var showAssignSheet = mutableStateOf(false)
    private val parentControlViewModel: ParentControlViewModel by viewModels()
    private val devicesViewModel: DevicesViewModel by viewModels()
    /**
     * Combines the station responses of both modes; assignedStations, allStations, isAssignable
     * and the sort and merge helpers are derived from it.
     */
    private var assignDeviceState = mutableStateOf(AssignDeviceUiModel())
    /**
     * Set from the launching intent in onCreate and cleared by most screen callbacks, so the
     * deleted-person notice goes away after the first interaction.
     */
    internal var accountDeleted = mutableStateOf(false)
    /**
     * The person that the dialogs and the summary flows act on. Tap handlers set it before a
     * summary load, and the pause, extend and unblock actions read it later.
     */
    private var selectedProfileId = mutableStateOf("")
    private var deletedProfileName = mutableStateOf("")
    private var errorMessage = mutableStateOf("")
    /**
     * Minutes sent by the extend dialog; 30 unless the dialog's picker reports another value.
     */
    private var extendMinutes = mutableStateOf(30)
    /**
     * One-shot actions for the message dialog. Both dialog buttons reset them to no-ops after
     * running, so a later dialog cannot run an action left over from an earlier one.
     * pauseAfterSummary, for example, stores the pause call here.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    /**
     * Passed to the message dialog and cleared whenever the dialog is dismissed.
     */
    private var errorCode = mutableStateOf("")
    /**
     * The sort choice of the assign sheet; hideAssignSheet resets it to 0.
     */
    private var selectedFilterIndex = mutableIntStateOf(0)
    private var showThingsDialog = mutableStateOf(false)
    private var showSearch = mutableStateOf(false)
    /**
     * The current OS version, app version, notification permission and check time. loadDeviceInfo
     * sets them, and the keyValueStore stores them only after a heartbeat succeeds.
     */
    private var osVersion = mutableStateOf("")
    private var appVersionName = mutableStateOf("")
    private var notificationStatus = mutableStateOf(false)
    private var timeStamp = mutableStateOf(0L)
    /**
     * Read from the runtime state in onStart and passed to the list screens as their filter value.
     */
    private var customName: String = ""
    // Things chosen for a new person that are online in the persona station list (see isAssignable).
    private var selectedThings: MutableList<ThingsListItemModel> = mutableListOf()
    /**
     * registerForActivityResult must be called before the activity starts, so the gallery launcher
     * is created as a property initializer; its result goes to onImagePicked.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(uri)
    }
    /**
     * Readable from outside, but only saveImage changes it.
     */
    var imageSource: ImageSource = ImageSource.EMPTY
        private set

    /**
     * Formats the phone's current Wi-Fi address into dotted form and returns true at the first
     * station with the same address text, ignoring case. Dashboard summaries use it to tell
     * whether this phone is one of the person's things. Any exception, such as a missing Wi-Fi
     * service, is printed and gives false. An empty list gives false.
     */
    private fun isDeviceOnNetwork(stationList: List<StationInfo>): Boolean {
        try {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ip = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            for (station in stationList) {
                if (station.ipAddress.equals(ip, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Same check as isDeviceOnNetwork, but for the Station type of persona summaries, whose
     * address field is ipAddr.
     */
    private fun isDeviceOnNetworkOther(stationList: List<Station>): Boolean {
        try {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ip = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            for (station in stationList) {
                if (station.ipAddr.equals(ip, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Animates the assign sheet closed on the composition scope. invokeOnCompletion runs even if
     * the hide is cancelled, so the reset runs only when the sheet is really hidden. The reset
     * clears the selection, the pending station list, the search text and the sort index, then
     * reloads the people list in the current mode so new assignments show.
     */
    private fun hideAssignSheet() {
        coroutineScope.launch {
            sheetStateForAssignDevicesBottomSheet.hide()
        }.invokeOnCompletion {
            if (!sheetStateForAssignDevicesBottomSheet.isVisible) {
                devicesViewModel.selectedItems = emptyList()
                devicesViewModel.stationList = emptyList()
                showAssignSheet.value = false
                // Copies the filter with an empty first argument, the same call the clear-search
                // callback of the assign sheet makes.
                devicesViewModel.filterType.value = devicesViewModel.filterType.value.copy("")
                selectedFilterIndex.intValue = 0
                if (profileListState.value.isDashboardAvailable()) {
                    peopleViewModel.loadSummary()
                } else {
                    peopleViewModel.loadPersonaList()
                }
            }
        }
    }

    /**
     * The implicit intent is limited to this app's package. The profile id is added only for
     * admins, so a non-admin opens the detail screen without one.
     */
    private fun startDetailActivity(profileId: String) {
        val intent = Intent("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY")
        intent.setPackage(packageName)
        if (getAdminState().value) intent.putExtra("PROFILE_ID", profileId)

        startActivity(intent)
    }

    /**
     * Turns one picture source into a file for the new person's avatar. When several are given, a
     * gallery uri wins over a camera bitmap, which wins over a drawable. All null returns at once.
     */
    private fun saveImage(uri: Uri?, bitmap: Bitmap?, resId: Int?) {

        if (uri == null && bitmap == null && resId == null) return

        // The path only confirms that the uri resolves; the file is then copied from the uri
        // itself.
        val filePath: String? = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }

        // resId is looked up as a drawable and converted to a bitmap; a missing drawable gives
        // null, and the when below then yields no file.
        val resBitmap = resId?.let {
            ContextCompat.getDrawable(applicationContext, it)
                ?.let { drawable -> ImageFiles.drawableToBitmap(drawable) }
        }

        // Branch order sets priority, and each branch records the image source before the file is
        // written.
        val file: File? = when {
            filePath != null -> {
                imageSource = ImageSource.PHOTO
                ImageFiles.uriToTempFile(uri, applicationContext)
            }

            bitmap != null -> {
                imageSource = ImageSource.PHOTO
                ImageFiles.saveAsJpeg(bitmap, applicationContext)
            }

            resBitmap != null -> {
                imageSource = ImageSource.AVATAR
                ImageFiles.saveAsPng(resBitmap, applicationContext)
            }

            else -> null
        }

        // Only a written file updates the view model and closes the picker; on failure the picker
        // stays open and the previous avatar is kept.
        file?.let {
            personViewModel.avatarFile = it
            personViewModel.profile = personViewModel.profile.copy(avatarPath = it.absolutePath)
            showPhotoPicker.value = false
        }
    }

    /**
     * Sends a heartbeat when the OS version, the notification permission or the app version
     * differs from what was last reported, or when the stored interval has passed. Example: 24
     * stored hours is 86,400,000 ms; last sent at 1,000,000 and now 87,400,000 gives a difference
     * of 86,400,000, which is not less than the interval, so it sends. A stored interval of 0
     * sends on every start.
     */
    private fun loadDeviceInfo() {
        lifecycleScope.launch {
            val keyValueStore = (application as IBradavoApplication).keyValueStore
            val oldOsVersion = keyValueStore.getString("OS_VERSION")
            val oldNotificationStatus = keyValueStore.getBoolean("NOTIFICATION_STATUS")
            val lastTimeStamp = keyValueStore.getLong("TIME_STAMP")
            val initialAppVersion = keyValueStore.getString("APP_VERSION")
            val heartBeatDuration = TimeUnit.HOURS.toMillis(keyValueStore.getLong("HEART_BEAT_HOURS"))
            osVersion.value = Build.VERSION.RELEASE
            appVersionName.value =
                (application as IBradavoApplication).runtimeConfig.getStringConfig("key.app.version.name")
                    .take(6)
            notificationStatus.value =
                NotificationManagerCompat.from(this@PeopleActivity).areNotificationsEnabled()
            timeStamp.value = System.currentTimeMillis()
            if (oldOsVersion != osVersion.value ||
                oldNotificationStatus != notificationStatus.value ||
                initialAppVersion != appVersionName.value ||
                heartBeatDuration <= timeStamp.value - lastTimeStamp
            ) {
                peopleViewModel.sendHeartbeat(
                    appVersionName.value,
                    osVersion.value,
                    notificationStatus.value.toString()
                )
            }
        }
    }

    /**
     * A null uri means the user left the gallery without a choice; the picker sheet is then just
     * closed.
     */
    private fun onImagePicked(uri: Uri?) {
        if (uri != null) saveImage(uri, null, null)
        else showPhotoPicker.value = false
    }

    /**
     * Picks the fetch by the mode flag of assignDeviceState, which is not the isAssignable()
     * method below. The profile id was stored on devicesViewModel when the person was created.
     */
    private fun loadStations() {
        if (assignDeviceState.value.isAssignable) {
            devicesViewModel.fetchParentControlStations(devicesViewModel.profileId)
            return
        }
        devicesViewModel.fetchPersonaStations(devicesViewModel.profileId)
    }

    /**
     * A tab with no activity name does nothing. Home is opened with CLEAR_TOP, so the activities
     * above an existing home are closed; other targets are only kept single on top.
     */
    private fun handleThingSelection(selectedItem: TabModel) {

        if (selectedItem.activityName.isNotEmpty()) {
            val intent = Intent(selectedItem.activityName).setPackage(packageName)

            intent.addFlags(
                when (selectedItem.activityName) {
                    "com.bradavo.home.HOME_PAGE" -> Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    else -> Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            )

            startActivity(intent)
        }
    }

    /**
     * Each bottom menu item opens its screen through an implicit intent limited to this package;
     * any other item is ignored.
     */
    private fun handleNavigationItem(item: BottomMenuItem) {

        when (item) {

            BottomMenuItem.HOME -> startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            BottomMenuItem.NETWORK -> startActivity(Intent("com.bradavo.networksui.MY_NETWORKS_PAGE").setPackage(packageName))
            BottomMenuItem.PLACES -> startActivity(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY").setPackage(packageName))
            BottomMenuItem.THINGS -> startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
            BottomMenuItem.SETTINGS -> startActivity(Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName))
            else -> {}
        }
    }

    private fun launchImagePicker() {
        imagePicker.launch("image/*")
    }

    /**
     * Matches known server messages, ignoring case. The router message gets a localized text. Both
     * persona-missing messages map to an empty string, which collectResult treats as nothing to
     * show. Anything else goes to the base activity's code mapping.
     */
    private fun translateError(code: Int, message: String): String {

        return when {

            message.equals("not communicating with router", ignoreCase = true) ->
                getString(CommonR.string.router_not_communicating)

            message.equals("no persona found for user", ignoreCase = true) ->
                ""

            message.equals("persona not found", ignoreCase = true) ->
                ""

            else ->
                getErrorMessageString(code, message)
        }
    }

    /**
     * Indexes the same list the screen was built from. An index outside it starts nothing and logs
     * an analytics event instead.
     */
    private fun openProfileAt(index: Int) {
        val list = profileListState.value.buildPeopleItems(this)
        if (index >= 0 && index < list.size) {
            startDetailActivity(list[index].profileId)
            return
        }
        (application as IBradavoApplication).analytics.log("things", "profiles")
    }

    /**
     * Renders the list screen with its message, progress, extend and unblock dialogs, but without
     * the search, add-person, photo and assign flows of PeoplePageRecompose.
     */
    @Composable
    fun PeoplePage() {

        // parseColor throws IllegalArgumentException if the primary color string is not in a form
        // it accepts.
        val statusBarColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        val isAdmin = getAdminState().value
        val totalPeople = profileListState.value.getDisplayList().size
        val displayList = profileListState.value.buildPeopleItems(this)
        val isDashboard = profileListState.value.isDashboardAvailable()
        val filterValue = customName
        val profileState = profileListState.value

        PeopleListScreen(
            statusBarColor.toArgb().toLong(),
            isAdmin,
            true,
            totalPeople,
            { startActivity(Intent("com.bradavo.peopleui.ADD_PEOPLE_ACTIVITY").setPackage(packageName)) },
            profileState,
            { index ->
                openProfileAt(index)
            },
            displayList,
            { item ->
                handleNavigationItem(item)
            },
            { profile ->

                if (profileListState.value.isDashboardAvailable()) {

                    // Dashboard mode: a scheduled block offers to resume, a manual block offers
                    // more time, and otherwise the summary is loaded, whose collector in onCreate
                    // then pauses the person.
                    selectedProfileId.value = profile.profileId

                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true

                    } else if (profile.isBlocked) {
                        showExtendDialog.value = true

                    } else {
                        peopleViewModel.loadProfileSummary(selectedProfileId.value)
                    }

                } else {
                    // Persona mode has no extend path: anyone not on a scheduled block goes to the
                    // summary and then to a pause.
                    selectedProfileId.value = profile.profileId

                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true

                    } else {
                        peopleViewModel.loadPersonaSummary(selectedProfileId.value)
                    }
                }
            },
            filterValue,
            isDashboard
        )

        // Either button runs its pending action once, then clears both actions, the dialog flag
        // and the error code.
        if (showMessage.value) {
            val errorTitle = getDialogTitle()
            // A base-activity title is used when there is one; otherwise the default error title.
            val title = if (errorTitle.isEmpty()) stringResource(CommonR.string.default_error_title) else errorTitle
            val dialogColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
            GenericDialog(
                title,
                errorMessage.value,
                stringResource(CommonR.string.dialog_ok),
                errorCode.value,
                dialogColor,
                {
                    onConfirm()
                    onCancel = {}
                    onConfirm = {}
                    showMessage.value = false
                    errorCode.value = ""
                },
                {
                    onCancel()
                    onConfirm = {}
                    onCancel = {}
                    showMessage.value = false
                    errorCode.value = ""
                }
            )
        }

        if (showProgress.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(getPrimaryColor())))
        }

        // The name is looked up in the shown list by the selected id and is empty if the person is
        // no longer shown. Confirm sends the current extendMinutes.
        if (showExtendDialog.value) {
            ExtendTimeDialog(
                android.graphics.Color.parseColor(getPrimaryColor()).toLong(),
                displayList.firstOrNull { it.profileId == selectedProfileId.value }?.name.orEmpty(),
                { showExtendDialog.value = false },
                { minutes -> extendMinutes.value = minutes },
                {
                    showExtendDialog.value = false
                    peopleViewModel.extendBedtime(selectedProfileId.value, extendMinutes.value)
                }
            )
        }

        // Resuming uses the dashboard or the persona call, matching the mode the list was loaded
        // in.
        if (showUnblockDialog.value) {
            UnblockDialog(
                android.graphics.Color.parseColor(getPrimaryColor()).toLong(),
                { showUnblockDialog.value = false },
                { _ ->
                    showUnblockDialog.value = false
                    if (profileListState.value.isDashboardAvailable()) {
                        peopleViewModel.setProfileBlocked(false, selectedProfileId.value)
                    } else {
                        peopleViewModel.unblockPersona(selectedProfileId.value)
                    }
                }
            )
        }
    }

    /**
     * The content set by onCreate. Besides the list it composes the add-person sheet, the assign
     * prompt and sheet, the photo picker and all dialogs, each kept in composition by its own
     * flag.
     */
    @Composable
    fun PeoplePageRecompose() {
        // The field is replaced by a remembered state on composition, so the flag survives
        // recompositions, and the callbacks below write the same state object the UI reads.
        showPhotoPicker = remember { mutableStateOf(false) }

        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevices = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevicesBottomSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Sheet animations in callbacks run on this scope, which is cancelled when this composable
        // leaves the composition.
        coroutineScope = rememberCoroutineScope()
        // Copied on each composition, so the screens and sheets get the progress value current at
        // that pass.
        isLoading = showProgress.value

        val statusBarColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        val isAdmin = getAdminState().value
        val tablet = isTablet()
        // Dark styling applies when themeMode is 2, or the system is dark and mode 1 does not force
        // light.
        val isDark = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
        val totalPeople = profileListState.value.getDisplayList().size
        val searchValue = peopleViewModel.getSearchState().searchText
        val isSearchShown = showSearch.value
        // updatedList is assigned only in the search callback below. A non-empty search text
        // may be kept before that callback has run, as after recreation, and the list is then
        // filtered here.
        val displayList = if (peopleViewModel.getSearchState().searchText.isNotEmpty()) {
            if (::updatedList.isInitialized) updatedList else profileListState.value.filterByType(
                searchValue,
                profileListState.value.buildPeopleItems(this)
            )
        } else {
            profileListState.value.buildPeopleItems(this)
        }
        // Mode, filter, list state and the deleted-person notice are read once per composition and
        // passed to the screen.
        val isDashboard = profileListState.value.isDashboardAvailable()
        val filterValue = customName
        val profileState = profileListState.value
        val isAccountDeleted = accountDeleted.value
        val deletedName = deletedProfileName.value

        PeopleScreen(
            isLoading,
            statusBarColor.toArgb().toLong(),
            isAdmin,
            true,
            tablet,
            isDark,
            totalPeople,
            {
                // The flag goes first so the sheet is in composition before show() animates it
                // open.
                coroutineScope.launch {
                    showBottomSheet.value = true
                    sheetState.show()
                }
            },
            isAccountDeleted,
            deletedName,
            { accountDeleted.value = false },
            {
                // Opening search also hides the deleted-person notice.
                showSearch.value = true
                accountDeleted.value = false
            },
            isSearchShown,
            searchValue,
            { searchText ->
                peopleViewModel.updateSearchText(searchText)
                // Each keystroke filters the full built list again, so results follow the latest
                // text and not the previous result.
                updatedList = profileListState.value.filterByType(
                    searchText,
                    profileListState.value.buildPeopleItems(this@PeopleActivity)
                )
                if (searchText.isEmpty()) {
                    peopleViewModel.updateSearchText("")
                }
            },
            { peopleViewModel.updateSearchText("") },
            {
                // Closing search clears the text, so the full list comes back on the next
                // composition.
                showSearch.value = false
                accountDeleted.value = false
                peopleViewModel.updateSearchText("")
            },
            profileState,
            { profileId ->
                startDetailActivity(profileId)
                // Leaving for the detail screen resets search and the notice, so the list comes
                // back unfiltered.
                accountDeleted.value = false
                showSearch.value = false
                peopleViewModel.updateSearchText("")
            },
            displayList,
            { item ->
                handleThingSelection(item)
                accountDeleted.value = false
            },
            { profile ->
                accountDeleted.value = false
                // The same decision as in PeoplePage: resume for scheduled blocks, extend for
                // manual blocks in dashboard mode, otherwise a summary load that leads to a pause.
                if (profileListState.value.isDashboardAvailable()) {
                    selectedProfileId.value = profile.profileId
                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true
                    } else if (profile.isBlocked) {
                        showExtendDialog.value = true
                    } else {
                        peopleViewModel.loadProfileSummary(selectedProfileId.value)
                    }
                } else {
                    selectedProfileId.value = profile.profileId
                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true
                    } else {
                        peopleViewModel.loadPersonaSummary(selectedProfileId.value)
                    }
                }
            },
            filterValue,
            isDashboard
        )

        // The add-person sheet; its values are read from the activity and the person view model on
        // each composition.
        if (showBottomSheet.value) {
            val loading = isLoading
            val sheetTablet = isTablet()
            val sheetDark = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
            val profile = personViewModel.profile
            val avatarIndex = selectedAvatarIndex.intValue
            AddPeopleBottomSheet(
                {
                    // Hide first, then drop the sheet from composition only once it is no longer
                    // visible.
                    coroutineScope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        if (!sheetState.isVisible) showBottomSheet.value = false
                    }
                },
                {
                    // Save is ignored while the progress dialog shows, so a second tap cannot
                    // submit twice. The old error is cleared first. isAssignable() also refills
                    // selectedThings, which is passed on.
                    if (!showProgress.value) {
                        showMessage.value = false
                        errorMessage.value = ""
                        isSaveClicked.value = true
                        personViewModel.submitBlockedList(
                            deviceConfigState.value.hasDashboardPersona(),
                            this@PeopleActivity,
                            isAssignable(),
                            selectedThings
                        )
                    }
                },
                profile,
                { name -> personViewModel.updateFirstName(formatName(name)) },
                { index ->
                    selectedAvatarIndex.intValue = index
                    // The tapped avatar goes through saveImage as a drawable, which writes a PNG
                    // and sets imageSource to AVATAR.
                    saveImage(null, null, index)
                    isAvatarSelected.value = true
                },
                avatarIndex,
                {
                    // The flag is set before show() so the image sheet is composed before it
                    // animates.
                    coroutineScope.launch {
                        showPhotoPicker.value = true
                        sheetStateForImage.show()
                    }
                },
                sheetState,
                sheetTablet,
                sheetDark,
                loading
            )
        }

        // Offered after a person is added. Dismiss only closes it; accept closes it, opens the
        // assign sheet and fetches stations for the new person.
        if (showAssignDevices.value) {
            val loading = isLoading
            AssignDevicesPromptSheet(
                sheetStateForAssignDevices,
                {
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        if (!sheetStateForAssignDevices.isVisible) showAssignDevices.value = false
                    }
                },
                {
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        if (!sheetStateForAssignDevices.isVisible) {
                            showAssignDevices.value = false
                            showAssignSheet.value = true
                            // Runs only after the prompt is hidden, so the two sheets do not
                            // animate at the same time.
                            loadStations()
                        }
                    }
                },
                loading
            )
        }

        if (showAssignSheet.value) {
            val loading = isLoading
            val sheetTablet = isTablet()
            val sheetDark = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
            val title = stringResource(CommonR.string.assign_devices_title)
            // Assigned and all stations are merged, sorted by the chosen filter index, then mapped
            // to list items whose checked state comes from isSelected.
            val stations = assignDeviceState.value.sortStations(
                selectedFilterIndex.intValue,
                assignDeviceState.value.mergeStations(
                    assignDeviceState.value.assignedStations,
                    assignDeviceState.value.allStations
                )
            ).map {
                ThingsListItemModel(deviceId = it.deviceId, macAddr = it.macAddr, name = it.name, type = it.type,
                    isOnline = it.isOnline, isChecked = it.isSelected, ipAddress = it.ipAddress)
            }
            // The current selection is passed so the sheet marks the checked things.
            val assignedStations = devicesViewModel.selectedItems
            val stationSearchText = devicesViewModel.filterType.value.searchTextChanged
            // Search, clear, save, toggles, sort and close are all routed to devicesViewModel or
            // the helpers below; save runs assignDevices.
            AssignDevicesBottomSheet(
                sheetStateForAssignDevicesBottomSheet,
                title,
                stationSearchText,
                { text -> devicesViewModel.setFilterType(text) },
                { devicesViewModel.filterType.value = devicesViewModel.filterType.value.copy("") },
                { assignDevices() },
                stations,
                devicesViewModel::toggleItemSelection,
                devicesViewModel::toggleSelectAll,
                { index -> selectedFilterIndex.intValue = index },
                { hideAssignSheet() },
                sheetTablet,
                sheetDark,
                assignedStations,
                loading
            )
        }

        (application as IBradavoApplication).analytics.log("Entered compose", "Compose condition" + showMessage.value)
        // One string is shown as a toast instead of a dialog and the flag is cleared at once.
        // Other messages open the dialog, whose buttons also reset the network flags of all three
        // view models and the person view model's states.
        if (showMessage.value) {
            (application as IBradavoApplication).analytics.log("Entered compose", "Compose condition")
            val message = errorMessage.value
            if (message == getString(PeopleR.string.message_shown_as_toast)) {
                showToast(getString(PeopleR.string.message_shown_as_toast))
                showMessage.value = false
            } else {
                val errorTitle = getDialogTitle()
                val title = if (errorTitle.isEmpty()) stringResource(CommonR.string.default_error_title) else errorTitle
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(CommonR.string.dialog_ok),
                    errorCode.value,
                    Color(android.graphics.Color.parseColor(getPrimaryColor())),
                    {
                        onConfirm()
                        onCancel = {}
                        onConfirm = {}
                        // Resetting these states lets an earlier offline or failure state produce
                        // a message again later.
                        peopleViewModel.markNetworkAvailable()
                        personViewModel.resetStates()
                        devicesViewModel.markNetworkConnected()
                        showMessage.value = false
                        showMessage.value = false
                        errorCode.value = ""
                    },
                    {
                        onCancel()
                        onConfirm = {}
                        onCancel = {}
                        peopleViewModel.markNetworkAvailable()
                        personViewModel.resetStates()
                        devicesViewModel.markNetworkConnected()
                        showMessage.value = false
                        errorCode.value = ""
                    }
                )
            }
        }

        // Warns that some selected things are online. Confirm runs the pending action and opens
        // the things page; cancel runs onCancel and clears both actions.
        if (showThingsDialog.value) {
            val message = errorMessage.value
            if (message == getString(PeopleR.string.message_shown_as_toast)) {
                showToast(getString(PeopleR.string.message_shown_as_toast))
                showThingsDialog.value = false
            } else {
                GenericDialog(
                    stringResource(CommonR.string.things_dialog_title),
                    errorMessage.value,
                    stringResource(CommonR.string.things_dialog_confirm),
                    stringResource(CommonR.string.things_dialog_cancel),
                    Color(android.graphics.Color.parseColor(getPrimaryColor())),
                    {
                        onConfirm()
                        // Confirm clears only onConfirm here, so onCancel keeps any action stored
                        // earlier.
                        onConfirm = {}
                        showThingsDialog.value = false
                        startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
                    },
                    {
                        onCancel()
                        onConfirm = {}
                        onCancel = {}
                        showThingsDialog.value = false
                    }
                )
            }
        }

        // The photo picker sheet offers the camera or the gallery. The camera needs the CAMERA
        // permission, and the launchers are remembered so they survive recompositions.
        if (showPhotoPicker.value) {
            val context = LocalContext.current
            var imageUri by remember { mutableStateOf<Uri?>(null) }
            var capturedBitmap by remember { mutableStateOf<Bitmap?>(null) }
            val cameraLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                    capturedBitmap = bitmap
                    imageUri = null
                    saveImage(null, capturedBitmap, null)
                }
            // The camera is launched whenever the permission is granted; a denial does nothing.
            val permissionLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                    if (isGranted && context is PeopleActivity) cameraLauncher.launch(null)
                    else if (isGranted) cameraLauncher.launch(null)
                }
            // The first callback asks for the camera, the second opens the gallery, and both close
            // callbacks hide the sheet before removing it.
            ImagePickerBottomSheet(
                { permissionLauncher.launch(Manifest.permission.CAMERA) },
                { launchImagePicker() },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        if (!sheetStateForImage.isVisible) showPhotoPicker.value = false
                    }
                },
                {
                    coroutineScope.launch {
                        sheetStateForImage.hide()
                    }.invokeOnCompletion {
                        if (!sheetStateForImage.isVisible) showPhotoPicker.value = false
                    }
                },
                sheetStateForImage
            )
        }

        // The same extend and unblock dialogs as in PeoplePage, fed from this screen's display
        // list.
        if (showExtendDialog.value) {
            ExtendTimeDialog(
                android.graphics.Color.parseColor(getPrimaryColor()).toLong(),
                displayList.firstOrNull { it.profileId == selectedProfileId.value }?.name.orEmpty(),
                { showExtendDialog.value = false },
                { minutes -> extendMinutes.value = minutes },
                {
                    showExtendDialog.value = false
                    peopleViewModel.extendBedtime(selectedProfileId.value, extendMinutes.value)
                }
            )
        }

        if (showUnblockDialog.value) {
            UnblockDialog(
                android.graphics.Color.parseColor(getPrimaryColor()).toLong(),
                { showUnblockDialog.value = false },
                { _ ->
                    showUnblockDialog.value = false
                    if (profileListState.value.isDashboardAvailable()) {
                        peopleViewModel.setProfileBlocked(false, selectedProfileId.value)
                    } else {
                        peopleViewModel.unblockPersona(selectedProfileId.value)
                    }
                }
            )
        }
    }

    // True when none of the selected things is online in the persona station list.
    fun isAssignable(): Boolean {
        // selectedThings is rebuilt on each call, so it holds only this call's matches. For each
        // station the first selected thing with the same MAC ends the inner loop and is kept only
        // if that station is online. Example: A online and B offline give [A] and false. No
        // stations give true.
        selectedThings = emptyList<ThingsListItemModel>().toMutableList()
        val stations = assignDeviceState.value.personaStationListModelResponse?.stations
        for (station in stations.orEmpty()) {
            for (thing in devicesViewModel.selectedItems) {
                if (thing.macAddr.equals(station.macAddr, ignoreCase = true)) {
                    if (station.isOnline == true) {
                        selectedThings.add(thing)
                    }
                    break
                }
            }
        }
        return selectedThings.size == 0
    }

    /**
     * Applies the assign sheet's selection. Dashboard mode adds the selection, or removes the
     * built list when nothing is selected. Persona mode does the same but first needs every
     * selected thing to be offline; otherwise it lists the online ones in the things dialog.
     */
    fun assignDevices() {
        devicesViewModel.stationList = getAddedStations()
        devicesViewModel.stationListModel =
            assignDeviceState.value.buildProfileStationList(devicesViewModel.profileId, getSelectedStations())

        // An empty result from the view model check shows the assign error and changes nothing.
        if (devicesViewModel.isStationListEmpty(devicesViewModel.selectedItems)) {
            errorMessage.value = getString(CommonR.string.assign_devices_error)
            showMessage.value = true
            return
        }

        // When the selection is not empty, the add call is made and the remove branch is skipped.
        if (assignDeviceState.value.isAssignable) {
            if (devicesViewModel.selectedItems.isNotEmpty()) {
                devicesViewModel.addParentControlStation(devicesViewModel.profileId)
                return
            }

            if (!devicesViewModel.stationListModel.stations.isNullOrEmpty()) {
                devicesViewModel.removeParentControlStation(devicesViewModel.stationListModel)
            }
            return
        }

        // The persona path builds its own station model from the same selection.
        devicesViewModel.stationList = getAddedStations()
        devicesViewModel.personaStationModel =
            assignDeviceState.value.buildEditPersonaStationList(devicesViewModel.profileId, getSelectedStations())

        if (devicesViewModel.isPersonaStationListEmpty(devicesViewModel.selectedItems)) {
            errorMessage.value = getString(CommonR.string.assign_devices_error)
            showMessage.value = true
            return
        }

        // This call also refills selectedThings, which the things message below uses when it
        // returns false.
        if (isAssignable()) {
            if (devicesViewModel.selectedItems.isNotEmpty()) {
                devicesViewModel.addPersonaStation(devicesViewModel.profileId)
                return
            }

            if (!devicesViewModel.personaStationModel.stations.isNullOrEmpty()) {
                // Each device is removed by its own request with a one-item list, in list order,
                // inside one coroutine.
                lifecycleScope.launch {
                    devicesViewModel.personaStationModel.stations?.forEachIndexed { _, device ->
                        devicesViewModel.removePersonaStation(
                            RemovePersonaStationModel(devicesViewModel.profileId, listOf(device))
                        )
                    }
                }
            }
            return
        }

        // Example: a selected phone that is online in the persona list shows the dialog with its
        // name under the title.
        showThingsDialog.value = true
        errorMessage.value = getThingsMessage(selectedThings)
    }

    // The checked things of the assign sheet, in the form the station lists take.
    private fun getSelectedStations(): List<AddStationModelWithState> = devicesViewModel.selectedItems.map {
        // Every entry is marked true in the last argument, since only checked things are in the
        // selection.
        AddStationModelWithState(it.deviceId, it.macAddr, it.name, it.isOnline, it.ipAddress, it.type, true)
    }

    // The checked things that the person does not have yet.
    private fun getAddedStations(): List<ThingsListItemModel> {
        // Example: assigned d1 and d2 with d2 and d3 checked gives [d3].
        val assigned = assignDeviceState.value.assignedStations.map { it.deviceId }.toSet()
        return devicesViewModel.selectedItems.filter { it.deviceId !in assigned }
    }

    // The things dialog text: its title, then one online thing per line.
    private fun getThingsMessage(things: List<ThingsListItemModel>): String {
        // The title comes from the app module's string resources.
        val builder = StringBuilder(getString(app.R.string.blocked_stations_list))
        things.forEach { builder.append("\n").append(it.name) }
        return builder.toString()
    }

    // Every result flow shows the progress dialog while loading and the message dialog on an
    // error; the data of a success goes to onSuccess.
    private fun collectResult(flow: Flow<Result<*>>, onSuccess: (Any?) -> Unit) {
        // Collected on lifecycleScope, so collection lasts until the activity is destroyed and
        // also runs while it is stopped.
        lifecycleScope.launch {
            flow.collect {
                when (it) {
                    is Result.Loading -> showProgress.value = true
                    is Result.Success<*> -> {
                        showProgress.value = false
                        onSuccess(it.data)
                    }
                    is Result.Error -> {
                        showProgress.value = false
                        errorMessage.value = translateError(it.errorType, it.errorDesc)
                        // The persona-missing errors translate to no text and show nothing.
                        showMessage.value = errorMessage.value.isNotEmpty()
                    }
                    else -> showProgress.value = false
                }
            }
        }
    }

    // The list is loaded again in the mode onStart uses.
    private fun reloadPeople() {
        // Also called after pause, extend and resume results and after adding a person, so the
        // list shows the new state.
        if (profileListState.value.isDashboardAvailable()) peopleViewModel.loadSummary() else peopleViewModel.loadPersonaList()
    }

    /**
     * Order: window styling, intent extras, content, then one collector per result flow, the
     * heartbeat store and the offline watch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IBradavoApplication).runtimeState

        enableEdgeToEdge()
        // Mode 1 asks for dark status bar icons on a light bar and mode 2 for light icons; any
        // other mode keeps the default.
        if (getThemeState().themeMode == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (getThemeState().themeMode == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        // The extras are read only on a first creation; after recreation these fields keep their
        // initial values.
        intent?.takeIf { savedInstanceState == null }?.let {
            accountDeleted.value = it.getBooleanExtra("ACCOUNT_DELETED", false)
            deletedProfileName.value =
                it.getStringExtra("DELETED_PROFILE_NAME").orEmpty()
        }

        setContent {
            AppTheme(getPrimaryColor(), getThemeState().themeMode) {
                PeoplePageRecompose()
            }
        }

        // A summary result replaces the list model, which rebuilds the rows in dashboard mode.
        collectResult(peopleViewModel.getSummaryFlow()) {
            profileListState.value = profileListState.value.copy(peopleListModel = it as PeopleListModel?)
        }

        // A tap on a person who is not paused fetches the summary, then pauses the person; a
        // person without things is not paused, and when this phone is one of the things the
        // pause waits for the user's confirmation.
        collectResult(peopleViewModel.getProfileSummaryFlow()) {
            // A null response counts as having things, so the address check gets an empty list,
            // returns false, and the pause runs at once.
            val stations = (it as PeopleSummaryModelResponse?)?.stations
            pauseAfterSummary(stations?.isEmpty() == true, isDeviceOnNetwork(stations.orEmpty())) {
                peopleViewModel.setProfileBlocked(true, selectedProfileId.value)
            }
        }

        // The persona version uses the persona address check and blockPersona.
        collectResult(peopleViewModel.getPersonaSummaryFlow()) {
            val stations = (it as PersonaSummaryModelResponse?)?.stations
            pauseAfterSummary(stations?.isEmpty() == true, isDeviceOnNetworkOther(stations.orEmpty())) {
                peopleViewModel.blockPersona(selectedProfileId.value)
            }
        }

        // Pause, extend, block and unblock results all just reload the list.
        collectResult(peopleViewModel.getBlockPersonaFlow()) { reloadPeople() }

        collectResult(peopleViewModel.getExtendBedtimeFlow()) { reloadPeople() }

        collectResult(peopleViewModel.getBlockProfileFlow()) { reloadPeople() }

        collectResult(peopleViewModel.getUnblockPersonaFlow()) { reloadPeople() }

        // The full parent-control station list feeds allStations in the assign sheet.
        collectResult(devicesViewModel.parentControlStationListAllStateFlow) {
            assignDeviceState.value = assignDeviceState.value.copy(stationListModelResponseParentControlAll = it as StationListResponse?)
        }

        // A successful add or remove closes the assign sheet, and the close reloads the people
        // list.
        collectResult(devicesViewModel.addStationsStateFlow) { hideAssignSheet() }

        collectResult(devicesViewModel.removeParentControlStationsStateFlow) { hideAssignSheet() }

        // The full persona station list feeds the sheet and the online check in isAssignable().
        collectResult(devicesViewModel.personaStationListAllStateFlow) {
            assignDeviceState.value = assignDeviceState.value.copy(personaStationListModelResponse = it as PersonaStationListModelResponse?)
        }

        collectResult(devicesViewModel.removePersonaStationsStateFlow) { hideAssignSheet() }

        // The person's own things start checked in the assign sheet.
        collectResult(devicesViewModel.parentControlStationsStateFlow) {
            assignDeviceState.value = assignDeviceState.value.copy(stationListModelResponseParentControlForProfile = it as StationListResponse?)
            // Replacing the selection with the assigned stations is what checks them in the sheet.
            devicesViewModel.selectedItems = assignDeviceState.value.assignedStations.map { s ->
                ThingsListItemModel(deviceId = s.deviceId, macAddr = s.macAddr, name = s.name, type = s.type, isOnline = s.isOnline)
            }
        }

        collectResult(devicesViewModel.personaStationsStateFlow) {
            val stations = (it as PersonaStationListModelResponse?)?.stations.orEmpty()
            // The persona stations are converted to edit form so that assignedStations is derived
            // from them.
            assignDeviceState.value = assignDeviceState.value.copy(editPersonaModelResponse = EditPersonaModelResponse(stations = stations.map { s ->
                EditStation(s.blocked, s.deviceId, s.ifType, s.ipAddress, s.isOnline, s.macAddr, s.name, s.subType, s.type)
            }))
            devicesViewModel.selectedItems = assignDeviceState.value.assignedStations.map { s ->
                ThingsListItemModel(deviceId = s.deviceId, macAddr = s.macAddr, name = s.name, type = s.type, isOnline = s.isOnline)
            }
        }

        // A sent heartbeat stores what it reported, so the next start sends one only on a change
        // or when the interval has passed.
        lifecycleScope.launch {
            // Loading and error results are not stored, so the next start compares against the old
            // values and sends again.
            peopleViewModel.getHeartbeatFlow().collect {
                if (it is Result.Success<*>) {
                    val keyValueStore = (application as IBradavoApplication).keyValueStore
                    keyValueStore.putString("OS_VERSION", osVersion.value)
                    keyValueStore.putBoolean("NOTIFICATION_STATUS", notificationStatus.value)
                    keyValueStore.putLong("TIME_STAMP", timeStamp.value)
                    keyValueStore.putString("APP_VERSION", appVersionName.value)
                    // A response without hours stores 0, which makes the next start always send.
                    keyValueStore.putLong("HEART_BEAT_HOURS", (it.data as? HearBeatResponse)?.hours ?: 0L)
                }
            }
        }

        // A persona list result replaces the list model for persona mode.
        collectResult(peopleViewModel.getPersonaListFlow()) {
            profileListState.value = profileListState.value.copy(profileListResponse = it as ProfileListResponse?)
        }

        // A new person: a chosen photo or avatar is uploaded next; then the sheet closes, the
        // list is read again and the assign-devices prompt offers the new person's things.
        collectResult(personViewModel.parentControlFlow) {
            // The avatar upload uses the new id, so it must come after the person is created.
            val file = personViewModel.avatarFile
            // The id is kept on devicesViewModel for the later station fetch and assignment; a
            // response of another type leaves it empty.
            devicesViewModel.profileId = (it as? AddPeopleModelResponse)?.profileId.orEmpty()
            if (file != null) personViewModel.uploadParentAvatar(file, devicesViewModel.profileId) else onPersonAdded()
        }

        collectResult(personViewModel.personaFlow) {
            val file = personViewModel.avatarFile
            devicesViewModel.profileId = (it as? AddedPersonaModelResponse)?.personaId.orEmpty()
            if (file != null) personViewModel.uploadPersonaAvatar(file, devicesViewModel.profileId) else onPersonAdded()
        }

        // Finishing an avatar upload completes the add flow the same way as a person added without
        // a picture.
        collectResult(personViewModel.parentAvatarFlow) { onPersonAdded() }

        collectResult(personViewModel.personaAvatarFlow) { onPersonAdded() }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { }
        }

        lifecycleScope.launch {
            // Going offline shows the no-connection message; coming back online shows nothing.
            peopleViewModel.getNetworkOnlineFlow().collect { online ->
                if (!online) {
                    errorMessage.value = getString(StringResources.no_internet_connection)
                    showMessage.value = true
                }
            }
        }
    }

    /**
     * Three outcomes, checked in order. No things shows a notice with no pause. This phone among
     * the things stores the pause as the dialog's confirm action. Otherwise the pause runs at
     * once. Example: a person whose only thing is this phone gets the confirm dialog.
     */
    private fun pauseAfterSummary(noThings: Boolean, onThisNetwork: Boolean, pause: () -> Unit) {
        when {
            noThings -> {
                errorMessage.value = getString(StringRes.noStationsMessage)
                showMessage.value = true
            }
            onThisNetwork -> {
                errorMessage.value = getString(StringRes.onNetworkMessage)
                // Cancel leaves the person unpaused, since only onConfirm holds the pause.
                onConfirm = pause
                showMessage.value = true
            }
            else -> pause()
        }
    }

    /**
     * Clears the form and the avatar file so the next add starts empty, then hides the sheet and,
     * once it is hidden, opens the assign-devices prompt.
     */
    private fun onPersonAdded() {
        personViewModel.resetStates()
        personViewModel.avatarFile = null
        personViewModel.profile = personViewModel.profile.copy(firstName = "", avatarPath = "")
        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                showBottomSheet.value = false
                showAssignDevices.value = true
            }
        }
        // The reload starts right away and does not wait for the sheet animation.
        reloadPeople()
    }

    /**
     * Copies the dashboard response from the runtime state into all three UI states, using an
     * empty model when none is stored, and rebuilds the date format from the current context. It
     * then loads the list in the matching mode and checks the heartbeat.
     */
    override fun onStart() {

        profileListState.value = profileListState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            },
            dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
        )
        assignDeviceState.value = assignDeviceState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )
        deviceConfigState.value = deviceConfigState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )
        // Read again on each start, so a name changed elsewhere reaches the list screen.
        customName = runtimeState.getString("CIEP_CUSTOM_NAME")

        // The mode check uses the dashboard value stored just above.
        when {
            profileListState.value.isDashboardAvailable() -> peopleViewModel.loadSummary()
            else -> peopleViewModel.loadPersonaList()
        }
        loadDeviceInfo()

        super.onStart()
    }
}
