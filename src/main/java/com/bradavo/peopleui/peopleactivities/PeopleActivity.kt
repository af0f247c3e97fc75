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
import userprefs.UserPreferences
import java.io.File
import java.util.concurrent.TimeUnit

@OptIn(ExperimentalMaterial3Api::class)
class PeopleActivity : BaseActivity() {

    /**
     * EMPTY remains until saveImage stores a photo or an avatar.
     */
    enum class ImageSource { AVATAR, PHOTO, EMPTY }

    private lateinit var coroutineScope: CoroutineScope
    private lateinit var updatedList: List<ProfileListWithAvatar>
    private lateinit var sheetState: SheetState
    private lateinit var sheetStateForImage: SheetState
    private lateinit var sheetStateForAssignDevices: SheetState
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    private var isLoading = false
    private lateinit var runtimeState: RuntimeState
    private val peopleViewModel: PeopleViewModel by viewModels()
    private val profileListState = mutableStateOf(PeopleListUiModel())
    private var showBottomSheet = mutableStateOf(false)
    /**
     * -1 means no avatar has been chosen yet.
     */
    private var selectedAvatarIndex = mutableIntStateOf(-1)
    private var isAvatarSelected = mutableStateOf(false)
    private val personViewModel: PersonViewModel by viewModels()
    private var deviceConfigState = mutableStateOf(AddPeopleUiModel())
    private var showPhotoPicker = mutableStateOf(false)
    private var showMessage = mutableStateOf(false)
    private var showProgress = mutableStateOf(false)
    private var showUnblockDialog = mutableStateOf(false)
    private var showExtendDialog = mutableStateOf(false)
    private var showAssignDevices = mutableStateOf(false)
    private var isSaveClicked = mutableStateOf(false)
    private var showAssignSheet = mutableStateOf(false)
    private val parentControlViewModel: ParentControlViewModel by viewModels()
    private val devicesViewModel: DevicesViewModel by viewModels()
    private var assignDeviceState = mutableStateOf(AssignDeviceUiModel())
    private var accountDeleted = mutableStateOf(false)
    private var selectedProfileId = mutableStateOf("")
    private var deletedProfileName = mutableStateOf("")
    private var errorMessage = mutableStateOf("")
    private var extendMinutes = mutableStateOf(30)
    /**
     * One-shot actions for the next dialog; they are reset to no-ops after use.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var errorCode = mutableStateOf("")
    private var selectedFilterIndex = mutableIntStateOf(0)
    private var showThingsDialog = mutableStateOf(false)
    private var showSearch = mutableStateOf(false)
    private var osVersion = mutableStateOf("")
    private var appVersionName = mutableStateOf("")
    private var notificationStatus = mutableStateOf(false)
    private var timeStamp = mutableStateOf(0L)
    private var customName: String = ""
    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onImagePicked(uri)
    }
    var imageSource: ImageSource = ImageSource.EMPTY
        private set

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
     * Cleanup runs only after hide() finishes and the sheet is really hidden. invokeOnCompletion
     * also fires on cancellation, so an interrupted hide keeps the selection and search state. The
     * list then reloads in the same mode as onStart.
     */
    private fun hideAssignSheet() {
        coroutineScope.launch {
            sheetStateForAssignDevicesBottomSheet.hide()
        }.invokeOnCompletion {
            if (!sheetStateForAssignDevicesBottomSheet.isVisible) {
                devicesViewModel.selectedItems.clear()
                devicesViewModel.setStationList(emptyList())
                showAssignSheet.value = false
                devicesViewModel.searchState.value = devicesViewModel.searchState.value.copy("")
                selectedFilterIndex.intValue = 0
                if (profileListState.value.isDashboardAvailable()) {
                    peopleViewModel.loadSummary()
                } else {
                    peopleViewModel.loadPersonaList()
                }
            }
        }
    }

    private fun startDetailActivity(profileId: String) {
        val intent = Intent("com.bradavo.peopleui.PEOPLE_DETAIL_ACTIVITY")
        // Setting the package keeps this implicit intent inside the app.
        intent.setPackage(packageName)
        // PROFILE_ID is sent only for admins. Non-admins open the detail screen without it.
        if (getAdminState().value) intent.putExtra("PROFILE_ID", profileId)

        startActivity(intent)
    }

    /**
     * Sources are tried in a fixed order: a uri that resolves to a file path, then a camera
     * bitmap, then a drawable resource. If all three are null, the method returns without changing
     * imageSource or closing the picker.
     */
    private fun saveImage(uri: Uri?, bitmap: Bitmap?, resId: Int?) {

        if (uri == null && bitmap == null && resId == null) return

        val filePath: String? = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }

        val resBitmap = resId?.let {
            ContextCompat.getDrawable(applicationContext, it)
                ?.let { drawable -> ImageFiles.drawableToBitmap(drawable) }
        }

        val file: File? = when {
            filePath != null -> {
                imageSource = ImageSource.PHOTO
                // filePath is only used as a gate. The temp file is copied from the uri itself,
                // which is non-null here because filePath was derived from it.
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

        // The picker closes only when a file was actually produced. A uri with no resolvable path
        // leaves the picker open and the profile unchanged.
        file?.let {
            personViewModel.setAvatarFile(it)
            personViewModel.setProfile(personViewModel.profile.copy(avatarPath = it.absolutePath))
            showPhotoPicker.value = false
        }
    }

    private fun loadDeviceInfo() {
        lifecycleScope.launch {
            val keyValueStore = (application as IBradavoApplication).keyValueStore
            val oldOsVersion = keyValueStore.getString("OS_VERSION")
            val oldNotificationStatus = keyValueStore.getBoolean("NOTIFICATION_STATUS")
            val lastTimeStamp = keyValueStore.getLong("TIME_STAMP")
            val initialAppVersion = keyValueStore.getString("APP_VERSION")
            // The stored value is in hours and is converted to milliseconds. For example, 24 hours
            // becomes 86,400,000 ms, so the heartbeat repeats once at least that much time has
            // passed since TIME_STAMP.
            val heartBeatDuration = TimeUnit.HOURS.toMillis(keyValueStore.getLong("HEART_BEAT_HOURS"))
            osVersion.value = Build.VERSION.RELEASE
            appVersionName.value =
                (application as IBradavoApplication).runtimeConfig.getStringConfig("key.app.version.name")
                    .substring(0, 6)
            notificationStatus.value =
                NotificationManagerCompat.from(this@PeopleActivity).areNotificationsEnabled()
            timeStamp.value = System.currentTimeMillis()
            // A heartbeat is sent when any of four things holds: the OS version changed, the
            // notification permission changed, the truncated app version changed, or the heartbeat
            // interval has elapsed. Otherwise nothing is sent.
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

    private fun onImagePicked(uri: Uri?) {
        // A null uri means the chooser was dismissed, so the picker simply closes.
        if (uri != null) saveImage(uri, null, null)
        else showPhotoPicker.value = false
    }

    private fun loadStations() {
        if (assignDeviceState.value.isParentControl) {
            devicesViewModel.loadParentControlStations(devicesViewModel.profileId)
            return
        }
        devicesViewModel.loadPersonaStations(devicesViewModel.profileId)
    }

    private fun handleThingSelection(selectedItem: TabModel) {

        if (selectedItem.activityName.isNotEmpty()) {
            val intent = Intent(selectedItem.activityName).setPackage(packageName)

            // The home page also gets CLEAR_TOP so that an existing home instance is brought
            // forward and the activities above it are removed. Other pages only reuse an instance
            // that is already on top.
            intent.addFlags(
                when (selectedItem.activityName) {
                    "com.bradavo.home.HOME_PAGE" -> Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    else -> Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            )

            startActivity(intent)
        }
    }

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
     * Messages are compared ignoring case. The two persona-missing messages map to an empty string
     * instead of a translated error.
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
                getErrorMessage(code, message)
        }
    }

    /**
     * An index outside the display list, including -1, logs an analytics event instead of opening
     * a profile.
     */
    private fun openProfileAt(index: Int) {
        val list = profileListState.value.getDisplayList(this)
        if (index >= 0 && index < list.size) {
            startDetailActivity(list[index].profileId)
            return
        }
        (application as IBradavoApplication).analytics.log("things", "profiles")
    }

    @Composable
    fun PeoplePage() {

        val statusBarColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        val isAdmin = getAdminState().value
        val totalPeople = profileListState.value.profileList.size
        val displayList = profileListState.value.getDisplayList(this)
        val isDashboard = profileListState.value.isDashboardAvailable()
        val filterValue = customName
        val profileState = profileListState.value

        PeopleListScreen(
            statusBarColor,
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

                    // The order of the checks matters: a scheduled block takes precedence over a
                    // plain block.
                    selectedProfileId.value = profile.profileId

                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true

                    } else if (profile.isBlocked) {
                        showExtendDialog.value = true

                    } else {
                        peopleViewModel.fetchProfileSummary(selectedProfileId.value)
                    }

                } else {
                    selectedProfileId.value = profile.profileId

                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true

                    } else {
                        peopleViewModel.fetchPersonaSummary(selectedProfileId.value)
                    }
                }
            },
            filterValue,
            isDashboard
        )

        if (showMessage.value) {
            val errorTitle = getErrorTitle()
            val title = if (errorTitle.isEmpty()) stringResource(CommonR.string.default_error_title) else errorTitle
            val dialogColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
            GenericDialog(
                title,
                errorMessage.value,
                stringResource(CommonR.string.dialog_ok),
                errorCode.value,
                dialogColor,
                {
                    // The pending action runs first. Both callbacks are then reset so a later
                    // dialog cannot rerun a stale action.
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

        if (showExtendDialog.value) {
            ExtendTimeDialog(
                Color(android.graphics.Color.parseColor(getPrimaryColor())),
                { showExtendDialog.value = false },
                { minutes -> extendMinutes.value = minutes },
                {
                    showExtendDialog.value = false
                    // The extension uses the last minutes value reported by the dialog, which
                    // defaults to 30.
                    peopleViewModel.extendTime(selectedProfileId.value, extendMinutes.value)
                }
            )
        }

        if (showUnblockDialog.value) {
            UnblockDialog(
                Color(android.graphics.Color.parseColor(getPrimaryColor())),
                { showUnblockDialog.value = false },
                { _ ->
                    showUnblockDialog.value = false
                    // Dashboard profiles are unblocked by setting their blocked flag to false.
                    // Personas use their own unblock call.
                    if (profileListState.value.isDashboardAvailable()) {
                        peopleViewModel.setProfileBlocked(false, selectedProfileId.value)
                    } else {
                        peopleViewModel.unblockPersona(selectedProfileId.value)
                    }
                }
            )
        }
    }

    @Composable
    fun PeoplePageRecompose() {
        // The field is replaced by the remembered state on the first composition. From then on,
        // saveImage and the picker callbacks read and write the remembered instance. Any write
        // made to the field before setContent ran goes to an object that is discarded.
        showPhotoPicker = remember { mutableStateOf(false) }

        // These lateinit fields are assigned during composition. Any callback that touches them,
        // such as hideAssignSheet, works only after PeoplePageRecompose has composed at least
        // once. remember keeps the same instances across recompositions.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevices = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAssignDevicesBottomSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        coroutineScope = rememberCoroutineScope()
        // This captures the progress flag for this composition, and the sheets read that snapshot.
        isLoading = showProgress.value

        val statusBarColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        val isAdmin = getAdminState().value
        val tablet = isTablet()
        // Dark styling applies when themeMode is 2 or the system is dark, so mode 1 does not force
        // light here.
        val isDark = getThemeState().themeMode == 2 || isSystemInDarkTheme()
        val totalPeople = profileListState.value.profileList.size
        val searchValue = peopleViewModel.searchState.searchText
        val isSearchShown = showSearch.value
        // updatedList is assigned only in the search callback below. A non-empty search text
        // therefore requires that callback to have run first, which it does because onSearch is
        // called from it.
        val displayList = if (peopleViewModel.searchState.searchText.isNotEmpty()) {
            updatedList
        } else {
            profileListState.value.getDisplayList(this)
        }
        val isDashboard = profileListState.value.isDashboardAvailable()
        val filterValue = customName
        val profileState = profileListState.value
        val isAccountDeleted = accountDeleted.value
        val deletedName = deletedProfileName.value

        PeopleScreen(
            isLoading,
            statusBarColor,
            isAdmin,
            true,
            tablet,
            isDark,
            totalPeople,
            {
                coroutineScope.launch {
                    showBottomSheet.value = true
                    sheetState.show()
                }
            },
            isAccountDeleted,
            deletedName,
            { accountDeleted.value = false },
            {
                showSearch.value = true
                accountDeleted.value = false
            },
            isSearchShown,
            searchValue,
            { searchText ->
                peopleViewModel.onSearch(searchText)
                // The filter runs against the current display list on every keystroke, so it
                // follows list changes.
                updatedList = profileListState.value.filterProfiles(
                    searchText,
                    profileListState.value.getDisplayList(this@PeopleActivity)
                )
                // An empty query resets the stored search text explicitly.
                if (searchText.isEmpty()) {
                    peopleViewModel.setSearchState(peopleViewModel.searchState.copy(searchText = ""))
                }
            },
            { peopleViewModel.setSearchState(peopleViewModel.searchState.copy(searchText = "")) },
            {
                showSearch.value = false
                accountDeleted.value = false
                peopleViewModel.setSearchState(peopleViewModel.searchState.copy(searchText = ""))
            },
            profileState,
            { profileId ->
                startDetailActivity(profileId)
                accountDeleted.value = false
                showSearch.value = false
                peopleViewModel.setSearchState(peopleViewModel.searchState.copy(searchText = ""))
            },
            displayList,
            { item ->
                handleThingSelection(item)
                accountDeleted.value = false
            },
            { profile ->
                accountDeleted.value = false
                // In dashboard mode, a scheduled block opens the unblock dialog and a plain block
                // opens the extend dialog; otherwise the summary is fetched. Persona mode has no
                // extend path.
                if (profileListState.value.isDashboardAvailable()) {
                    selectedProfileId.value = profile.profileId
                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true
                    } else if (profile.isBlocked) {
                        showExtendDialog.value = true
                    } else {
                        peopleViewModel.fetchProfileSummary(selectedProfileId.value)
                    }
                } else {
                    selectedProfileId.value = profile.profileId
                    if (profile.isScheduledBlocked) {
                        showUnblockDialog.value = true
                    } else {
                        peopleViewModel.fetchPersonaSummary(selectedProfileId.value)
                    }
                }
            },
            filterValue,
            isDashboard
        )

        if (showBottomSheet.value) {
            val loading = isLoading
            val sheetTablet = isTablet()
            val sheetDark = getThemeState().themeMode == 2 || isSystemInDarkTheme()
            val profile = personViewModel.profile
            val avatarIndex = selectedAvatarIndex.intValue
            AddPeopleBottomSheet(
                {
                    coroutineScope.launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // The sheet leaves composition only after the hide animation has
                        // completed. Removing it earlier would cut the animation short.
                        if (!sheetState.isVisible) showBottomSheet.value = false
                    }
                },
                {
                    // isAssignable() is evaluated before getSelectedThings() because Kotlin
                    // evaluates arguments left to right. That call clears the selected things and
                    // refills them, so saveProfile gets the freshly computed list. The progress
                    // check stops a second save from starting while one is in flight.
                    if (!showProgress.value) {
                        showMessage.value = false
                        errorMessage.value = ""
                        isSaveClicked.value = true
                        personViewModel.saveProfile(
                            deviceConfigState.value.isDashboardAvailable(),
                            this@PeopleActivity,
                            isAssignable(),
                            getSelectedThings()
                        )
                    }
                },
                profile,
                { name -> personViewModel.setName(formatName(name)) },
                { index ->
                    selectedAvatarIndex.intValue = index
                    saveImage(null, null, index)
                    isAvatarSelected.value = true
                },
                avatarIndex,
                {
                    coroutineScope.launch {
                        // The flag is set before show() so the picker sheet is in composition when
                        // its state starts animating.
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
                    // The assign sheet opens only after the prompt sheet has finished hiding, so
                    // two modal sheets never animate at once.
                    coroutineScope.launch {
                        sheetStateForAssignDevices.hide()
                    }.invokeOnCompletion {
                        if (!sheetStateForAssignDevices.isVisible) {
                            showAssignDevices.value = false
                            showAssignSheet.value = true
                        }
                    }
                },
                loading
            )
        }

        if (showAssignSheet.value) {
            val loading = isLoading
            val sheetTablet = isTablet()
            val sheetDark = getThemeState().themeMode == 2 || isSystemInDarkTheme()
            val title = stringResource(CommonR.string.assign_devices_title)
            // Selected and unselected stations are merged first, then filtered by the chosen tab.
            // Closing the sheet resets the tab to 0.
            val stations = assignDeviceState.value.filterStations(
                selectedFilterIndex.intValue,
                assignDeviceState.value.mergeStations(
                    assignDeviceState.value.selectedStations,
                    assignDeviceState.value.unselectedStations
                )
            )
            val assignedStations = devicesViewModel.assignedStations
            val stationSearchText = devicesViewModel.searchState.value.searchText
            AssignDevicesBottomSheet(
                sheetStateForAssignDevicesBottomSheet,
                title,
                stationSearchText,
                { text -> devicesViewModel.onSearchTextChange(text) },
                { devicesViewModel.searchState.value = devicesViewModel.searchState.value.copy("") },
                { assignDevices() },
                stations,
                devicesViewModel::toggleStation,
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
        if (showMessage.value) {
            (application as IBradavoApplication).analytics.log("Entered compose", "Compose condition")
            val message = errorMessage.value
            // An error whose text equals this resource string is shown as a toast instead of a
            // dialog. The flag is cleared straight away so the toast is not repeated on the next
            // recomposition.
            if (message == getString(PeopleR.string.message_shown_as_toast)) {
                showToast(getString(PeopleR.string.message_shown_as_toast))
                showMessage.value = false
            } else {
                val errorTitle = getErrorTitle()
                val title = if (errorTitle.isEmpty()) stringResource(CommonR.string.default_error_title) else errorTitle
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(CommonR.string.dialog_ok),
                    errorCode.value,
                    {
                        // Errors are cleared in all three view models so the same error is not
                        // raised again after the dialog closes.
                        onConfirm()
                        onCancel = {}
                        onConfirm = {}
                        peopleViewModel.clearError()
                        personViewModel.clearError()
                        devicesViewModel.clearError()
                        showMessage.value = false
                        showMessage.value = false
                        errorCode.value = ""
                    },
                    {
                        onCancel()
                        onConfirm = {}
                        onCancel = {}
                        peopleViewModel.clearError()
                        personViewModel.clearError()
                        devicesViewModel.clearError()
                        showMessage.value = false
                        errorCode.value = ""
                    }
                )
            }
        }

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
                    {
                        onConfirm()
                        onConfirm = {}
                        startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
                    },
                    {
                        onConfirm()
                        onConfirm = {}
                        showThingsDialog.value = false
                    }
                )
            }
        }

        if (showPhotoPicker.value) {
            val context = LocalContext.current
            var imageUri by remember { mutableStateOf<Uri?>(null) }
            var capturedBitmap by remember { mutableStateOf<Bitmap?>(null) }
            // TakePicturePreview returns null when the user cancels. saveImage then returns early
            // because all of its inputs are null.
            val cameraLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
                    capturedBitmap = bitmap
                    imageUri = null
                    saveImage(null, capturedBitmap, null)
                }
            // The camera starts only after the permission is granted. A denial does nothing and
            // leaves the picker open.
            val permissionLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                    if (isGranted && context is PeopleActivity) cameraLauncher.launch(null)
                    else if (isGranted) cameraLauncher.launch(null)
                }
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

        if (showExtendDialog.value) {
            ExtendTimeDialog(
                Color(android.graphics.Color.parseColor(getPrimaryColor())),
                { showExtendDialog.value = false },
                { minutes -> extendMinutes.value = minutes },
                {
                    showExtendDialog.value = false
                    peopleViewModel.extendTime(selectedProfileId.value, extendMinutes.value)
                }
            )
        }

        if (showUnblockDialog.value) {
            UnblockDialog(
                Color(android.graphics.Color.parseColor(getPrimaryColor())),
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
        // The result list is reset first, so it never carries things over from an earlier call.
        // MACs are matched ignoring case, and the inner loop stops at the first matching thing for
        // each station. Example: with three selected things of which one matches an online
        // station, the list size is 1 and the result is false.
        setSelectedThings(emptyList<ThingsListItemModel>().toMutableList())
        val stations = assignDeviceState.value.personaStationList?.stations
        for (station in stations!!) {
            for (thing in devicesViewModel.selectedItems) {
                if (thing.macAddress.equals(station.macAddress, ignoreCase = true)) {
                    if (station.isOnline == true) {
                        getSelectedThings().add(thing)
                    }
                    break
                }
            }
        }
        return getSelectedThings().size == 0
    }

    /**
     * The parent-control branch stages the added and removed stations, then rejects an empty
     * selection. If items are selected it updates the existing assignment; otherwise it adds the
     * staged stations, and only when there are any.
     */
    fun assignDevices() {
        devicesViewModel.setStationListAll(assignDeviceState.value.getAddedStations(devicesViewModel.assignedStations))
        devicesViewModel.setStationSettings(
            assignDeviceState.value.getRemovedStations(devicesViewModel.profileId, devicesViewModel.assignedStations)
        )

        if (devicesViewModel.isStationListEmpty(assignDeviceState.value.selectedStations)) {
            errorMessage.value = getString(CommonR.string.assign_devices_error)
            showMessage.value = true
            return
        }

        if (assignDeviceState.value.isParentControl) {
            if (devicesViewModel.selectedItems.isNotEmpty()) {
                devicesViewModel.updateParentControlStations(devicesViewModel.profileId)
                return
            }

            if (!devicesViewModel.addStationsModel.stations.isNullOrEmpty()) {
                devicesViewModel.addParentControlStations(devicesViewModel.addStationsModel)
            }
            return
        }

        // The persona branch re-stages the additions and records removals in the persona form
        // before running its own empty-selection check.
        devicesViewModel.setStationListAll(assignDeviceState.value.getAddedStations(devicesViewModel.assignedStations))
        devicesViewModel.setPersonaStationSettings(
            assignDeviceState.value.getRemovedPersonaStations(devicesViewModel.profileId, devicesViewModel.assignedStations)
        )

        if (devicesViewModel.isPersonaStationListEmpty(assignDeviceState.value.selectedStations)) {
            errorMessage.value = getString(CommonR.string.assign_devices_error)
            showMessage.value = true
            return
        }

        // If any selected thing is online, the assignment stops here. The things dialog is shown
        // instead, listing those things.
        if (isAssignable()) {
            if (devicesViewModel.selectedItems.isNotEmpty()) {
                devicesViewModel.updatePersonaStations(devicesViewModel.profileId)
                return
            }

            if (!devicesViewModel.removeStationsModel.devices.isNullOrEmpty()) {
                lifecycleScope.launch {
                    // Removals are sent one request per device, in list order, from a single
                    // coroutine.
                    devicesViewModel.removeStationsModel.devices?.forEachIndexed { _, device ->
                        devicesViewModel.removePersonaStation(
                            RemovePersonaStationModel(devicesViewModel.profileId, listOf(device))
                        )
                    }
                }
            }
            return
        }

        showThingsDialog.value = true
        errorMessage.value = getThingsMessage(getSelectedThings())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IBradavoApplication).runtimeState

        enableEdgeToEdge()
        // themeMode 1 gives dark status bar icons and 2 gives light ones. Any other value keeps
        // the edge-to-edge default.
        if (getThemeState().themeMode == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (getThemeState().themeMode == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        // Extras are read only on a fresh start, so a configuration change does not show the
        // deleted-account banner again.
        intent?.takeIf { savedInstanceState == null }?.let {
            accountDeleted.value = it.getBooleanExtra("ACCOUNT_DELETED", false)
            deletedProfileName.value =
                it.getStringExtra("DELETED_PROFILE_NAME").toString()
        }

        setContent {
            AppTheme(getPrimaryColor(), getThemeState().themeMode) {
                PeoplePageRecompose()
            }
        }

        // Each collector runs in lifecycleScope from creation until the activity is destroyed, not
        // only while it is started.
        lifecycleScope.launch {
            peopleViewModel.dashboardFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.profileSummaryFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.personaSummaryFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.extendTimeFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.blockProfileFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.unblockPersonaFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.stationListAllFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.addStationsFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.removeStationsFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.addPersonaStationsFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.removePersonaStationsFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.parentControlStationFlow.collect { }
        }

        lifecycleScope.launch {
            devicesViewModel.personaStationFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.heartbeatFlow.collect { }
        }

        lifecycleScope.launch {
            peopleViewModel.searchFlow.collect { }
        }

        lifecycleScope.launch {
            personViewModel.parentControlFlow.collect { }
        }

        lifecycleScope.launch {
            personViewModel.personaFlow.collect { }
        }

        lifecycleScope.launch {
            personViewModel.parentAvatarFlow.collect { }
        }

        lifecycleScope.launch {
            personViewModel.personaAvatarFlow.collect { }
        }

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
            peopleViewModel.networkFlow.collect { }
        }
    }

    override fun onStart() {

        // The dashboard snapshot and preferences are re-read on every start. A missing value, or
        // one of another type, falls back to an empty model.
        profileListState.value = profileListState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            },
            preferences = UserPreferences.Reader(this).read()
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
        customName = runtimeState.getString("CIEP_CUSTOM_NAME")

        when {
            // The dashboard availability just refreshed decides whether the summary or the persona
            // list is loaded.
            profileListState.value.isDashboardAvailable() -> peopleViewModel.loadSummary()
            else -> peopleViewModel.loadPersonaList()
        }
        loadDeviceInfo()

        // State and loads are refreshed before the superclass onStart runs.
        super.onStart()
    }
}
