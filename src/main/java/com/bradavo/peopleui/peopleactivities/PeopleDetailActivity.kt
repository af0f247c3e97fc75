/*
 * Shows one person's detail page and wires it to the view models that load and change that
 * person's data. onCreate reads the profile id and the stored dashboard into the detail model,
 * sets the Compose content and starts collectors on the lifecycle scope; onStart and tab changes
 * then call loadSummary. Each collector turns the Result values a view model emits into changes of
 * shared Compose state. Most collectors follow one pattern: Loading raises the progress state,
 * Error lowers it and opens the error dialog with a translated message, and Success stores the
 * data or starts a reload. Whether detailState reports isPeopleAvailable decides which of two
 * endpoint families is called for loading, pausing, avatar upload and station listing, and the
 * sheet helpers need sheetState, which exists only after PeopleDetailPage has been composed.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.content.Intent
import android.graphics.Color.parseColor
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.people.PeopleDetailUiModel
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.Flow
import lordezo.PeopleViewProfileUi
import parentcontrol.ParentControlViewModel2
import parentcontrol.ParentControlViewModel3
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import app.network.error.Result
import app.validation.UiText
import androidx.activity.compose.ManagedActivityResultLauncher
import com.bradavo.baseui.activities.BaseActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import people.model.AddedWebsiteResponse
import people.model.AppSearchResponse
import people.model.WebListResponse
import resources.StringResources
import resources.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.model2.ThingsListItemModel
import app.core.ICoreApplication
import app.people.ApplicationUIModel
import app.people.ContentRestrictionUiModel
import app.people.WebsiteUiModel
import parentcontrol.ParentControlViewModel7
import parentcontrol.SearchViewModel
import parentcontrol.WebsiteUrlState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import people.model.EditPersonaModelResponse
import people.model.PeopleSummaryModelResponse
import people.model.PersonaSummaryModelResponse
import people.model.StationListResponse

class PeopleDetailActivity : BaseActivity() {

    // The person's summary, restrictions and pause/resume (settingsRepo) and the edit form
    // (detailRepo).
    private val summaryViewModel: ParentControlViewModel2 by viewModels()
    private val editViewModel: ParentControlViewModel3 by viewModels()

    // Progress, error dialog and its message, shared by every collector.
    val loadingFlag: MutableState<Boolean> get() = getNameValidState()
    /**
     * Visibility of the GenericDialog in PeopleDetailPage; both of its buttons set it back to
     * false.
     */
    val showModal = mutableStateOf(false)
    /**
     * Message for that dialog. Error paths set it together with showModal, and only the
     * network-state collector clears it to empty text.
     */
    val imageDesc = mutableStateOf("")
    /**
     * True while the app sheet opened by ExpandSheetCoroutine is up; DetailStateCollector opens
     * the error dialog only while it is true, and SheetExpandFailureHandler resets it.
     */
    val expandDesc = mutableStateOf(false)
    /**
     * Lowered when a sheet is dismissed, through onSheetDismissed or HideSheetAction.
     */
    val showBottomSheet = mutableStateOf(false)
    /**
     * Also exposed as recurringFlag, locationState and getEditSheetVisibleState().
     * ShowSheetWithFlagCoroutine raises it before showing the sheet, and
     * SheetCollapseCompletionHandler lowers it.
     */
    val showOn = mutableStateOf(false)
    /**
     * Raised before resumeInternetSheetState is shown.
     */
    val showResumeFlag = mutableStateOf(false)
    /**
     * Lowered by BitmapLoadedCallback after a camera bitmap has been handed to handleImage.
     */
    val changeState = mutableStateOf(false)
    /**
     * Assigned from rememberModalBottomSheetState on every composition of PeopleDetailPage. A
     * sheet coroutine or completion handler that runs before the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sheetState: SheetState
    lateinit var resumeInternetSheetState: SheetState

    // The detail model the page shows, the usage tab and the things' row selection.
    private val detailState = mutableStateOf(PeopleDetailUiModel())
    /**
     * Values 0, 1 and 2 select day, week and month through getLabelForIndex; getSelectedIndex
     * returns this state.
     */
    private val tabIndex = mutableStateOf(0)
    /**
     * -1 means no row is selected, and SheetCollapseCompletionHandler resets it to that value.
     */
    private val selectedItem = mutableStateOf(-1)
    /**
     * Empty when the PROFILE_ID extra is missing. The same id is passed to the edit screens, the
     * avatar upload and the persona calls.
     */
    private var profileId = ""

    // The restriction view models: apps (uiStateViewModel) and websites (volume), with the
    // results they publish.
    val uiStateViewModel: SearchViewModel by viewModels()
    val volume: ParentControlViewModel7 by viewModels()
    val cloudLog = mutableStateOf(ApplicationUIModel())
    /**
     * DetailResultCollector replaces only webListResponse inside this model.
     */
    val devicesResponse = mutableStateOf(WebsiteUiModel())
    val disabledState = mutableStateOf(ContentRestrictionUiModel())

    // The things of the person: rows, and the stations as each endpoint family returned them.
    private val stationItems = mutableStateOf<List<ThingsListItemModel>>(emptyList())
    /**
     * Raw responses kept next to the mapped rows; MemberListCollector fills pcStations and
     * MemberListRefreshCollector fills personaStations.
     */
    private var pcStations: StationListResponse? = null
    private var personaStations: EditPersonaModelResponse? = null
    /**
     * Replaced as a whole by MemberListCollector with the application's filter.
     */
    private var deviceFilter: Map<String, Boolean> = emptyMap()
    /**
     * Total count from the profile summary, updated only while the day tab is selected.
     */
    private val tabCount = mutableStateOf(0)

    /**
     * Holds no state of its own. Each getAppRepo() call returns a new instance that writes
     * straight into this activity's station fields, so any instance gives the same result.
     */
    inner class StationStore {
        fun setItems(items: List<ThingsListItemModel>) { stationItems.value = items }
        fun setPcStations(stations: StationListResponse?) { pcStations = stations }
        fun setPersonaStations(stations: EditPersonaModelResponse?) { personaStations = stations }
    }

    /**
     * Wraps a shared MutableState so a collector can set it by value. getTabState and
     * getSelectedItemState each build a fresh wrapper over the same underlying state.
     */
    class IntState(val state: MutableState<Int>) {
        fun update(value: Int) { state.value = value }
    }

    fun getAppRepo(): StationStore = StationStore()
    fun getTabState(): IntState = IntState(tabCount)
    fun getSelectedItemState(): IntState = IntState(selectedItem)

    fun setDeviceFilter(filter: Map<String, Boolean>) {
        deviceFilter = filter
    }

    /**
     * Delegates to the three-argument showMessage with this activity and an empty callback;
     * showError and the cached-data notices both end up here.
     */
    fun showMessage(message: String) = showMessage(this, message) {}

    // The same states and view models under the names the helper collectors use.
    val nameValidState: MutableState<Boolean>
        @JvmName("nameValidStateOf") get() = getNameValidState()
    val loadingState: MutableState<Boolean>
        @JvmName("loadingStateValue") get() = showModal
    val imageState: MutableState<String>
        @JvmName("imageStateOf") get() = imageDesc
    val settingsRepo: ParentControlViewModel2
        @JvmName("settingsRepoOf") get() = summaryViewModel
    val appsState: MutableState<PeopleDetailUiModel>
        @JvmName("appsStateOf") get() = detailState
    /**
     * Both aliases return showOn itself, so writing either one also changes the edit-sheet state.
     */
    val recurringFlag: MutableState<Boolean> get() = showOn
    val locationState: MutableState<Boolean> get() = showOn

    // Loads the things that can be assigned to the person.
    fun loadDevicesAction() {
        // Requests the PC station list for a people profile and the persona station list
        // otherwise; MemberListCollector and MemberListRefreshCollector handle those two result
        // types.
        if (detailState.value.isPeopleAvailable()) editViewModel.fetchAllPcStations() else editViewModel.fetchAllPersonaStations()
    }

    // A new avatar from the camera (bitmap), the gallery (uri) or a file is saved and uploaded.
    fun handleImage(uri: Uri?, bitmap: Bitmap?, file: File?) {
        // The sources are tried in the order file, bitmap, uri. A given file is used as it is.
        // Otherwise avatar.jpg in the cache directory is overwritten, either with the bitmap as
        // JPEG at quality 90 or with a copy of the uri's stream. With no bitmap and a null or
        // unopenable uri, the method returns before any upload.
        val image = file ?: File(cacheDir, "avatar.jpg").also { f ->
            f.outputStream().use { out ->
                if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                else uri?.let { contentResolver.openInputStream(it)?.use { input -> input.copyTo(out) } } ?: return
            }
        }
        // The user id is set on the edit view model before either upload call reads it.
        editViewModel.setUserId(profileId)
        if (detailState.value.isPeopleAvailable()) editViewModel.uploadPcAvatar(image) else editViewModel.uploadPersonaAvatar(image)
    }

    fun getSettingsRepo(): ParentControlViewModel2 = summaryViewModel
    fun getDetailRepo(): ParentControlViewModel3 = editViewModel
    fun getAppsState(): MutableState<PeopleDetailUiModel> = detailState
    fun getLoadingState(): MutableState<Boolean> = showModal
    fun getImageState(): MutableState<String> = imageDesc
    fun getDescriptionState(): MutableState<Boolean> = expandDesc
    fun getEditSheetVisibleState(): MutableState<Boolean> = showOn
    fun getSelectedIndex(): MutableState<Int> = tabIndex

    // The usage period the summary is fetched for, by tab.
    fun getLabelForIndex(index: Int): String = when (index) {
        1 -> "week"
        2 -> "month"
        else -> "day"
    }

    /**
     * All three translators return the same text, through mapGenericError.
     */
    fun translateEntry(errorType: Int, errorDesc: String): String = mapGenericError(errorType, errorDesc)
    fun translateAppMessage(errorType: Int, errorDesc: String): String = mapGenericError(errorType, errorDesc)
    fun translateDeviceMessage(errorType: Int, errorDesc: String): String = mapGenericError(errorType, errorDesc)

    fun showError(message: String) = showMessage(message)

    // A removed person's screen closes, handing the name back to the list.
    fun notifyProfileDeleted(name: String) {
        // RESULT_OK with the NAME extra reaches the activity that started this one for a result;
        // finish then closes the page.
        setResult(RESULT_OK, Intent().putExtra("NAME", name))
        finish()
    }

    fun onSheetDismissed() {
        showBottomSheet.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty turns a missing extra into an empty id rather than null.
        profileId = intent.getStringExtra("PROFILE_ID").orEmpty()
        summaryViewModel.userId = profileId
        // Reads the runtime state under DASHBOARD. Any value that is not a DashboardResponseModel,
        // null included, becomes an empty model.
        val dashboard = (application as IBradavoApplication).getRuntimeState().get("DASHBOARD")
        detailState.value = PeopleDetailUiModel(
            dashboardResponse = dashboard as? DashboardResponseModel ?: DashboardResponseModel()
        )
        setContent { ComposeContentLambda(this).invoke() }
        // Each flow is collected in its own coroutine, so one suspended collect does not hold up
        // the others. All of them are cancelled with lifecycleScope when the activity is
        // destroyed.
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            (summaryViewModel.getProfileSummaryFlow() as Flow<Result<PeopleSummaryModelResponse?>>).collect(ProfileStateCollector())
        }
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            (summaryViewModel.getPersonaSummaryFlow() as Flow<Result<PersonaSummaryModelResponse?>>).collect(ContactStateCollector())
        }
        lifecycleScope.launch { FlowCollectionCoroutine(this@PeopleDetailActivity).collectNetworkState() }
        lifecycleScope.launch {
            // A pause or resume of a parent-control profile reloads its summary.
            summaryViewModel.getProfileBlockFlow().collect { result ->
                if (result is Result.Success<*>) loadSummary()
            }
        }
    }

    /**
     * Reloads on every start, so returning from the edit, time-limit or restriction screens shows
     * fresh data. SheetExpandFailureHandler also calls this directly to force a reload.
     */
    override fun onStart() {
        super.onStart()
        loadSummary()
    }

    /**
     * A people profile fetches the summary for the selected tab's period; for example, tab 2
     * requests month. A persona fetches by profileId, and the tab plays no part.
     */
    private fun loadSummary() {
        if (detailState.value.isPeopleAvailable()) {
            summaryViewModel.fetchProfileSummary(getLabelForIndex(tabIndex.value))
        } else {
            summaryViewModel.fetchPersonaSummary(profileId, "")
        }
    }

    // Pausing turns the internet off for all the person's things; resuming turns it back on.
    private fun setPaused(pause: Boolean) {
        // pause true blocks. People profiles go through setProfileBlocked, and a Success on the
        // block flow collected in onCreate reloads the summary. Personas go through
        // applyProfileSetting with the profile id.
        if (detailState.value.isPeopleAvailable()) {
            summaryViewModel.setProfileBlocked(pause)
        } else {
            summaryViewModel.applyProfileSetting(pause, profileId)
        }
    }

    @Composable
    fun renderPage() {
        // Only forwards to PeopleDetailPage.
        PeopleDetailPage()
    }

    /**
     * Composes the page, then the error dialog while showModal is true and the progress dialog
     * while loadingFlag is true. The toggle reports the internet as on, so onToggleChanged pauses
     * when it is unchecked. onTabSelected sets tabIndex before loadSummary so the new tab's period
     * is fetched.
     */
    @Composable
    fun PeopleDetailPage() {
        // skipPartiallyExpanded makes each sheet either fully open or hidden, with no half-open
        // state.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        resumeInternetSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Read once per composition; the click lambdas capture this value, so they act on the
        // model of the latest composition.
        val model = detailState.value
        // parseColor returns a signed ARGB Int, and toLong sign-extends it, so the mask keeps the
        // low 32 bits as a non-negative Long. For example, opaque #FF2196F3 is the Int -14575885,
        // and masking gives 4280391411. parseColor throws IllegalArgumentException if getAppName()
        // is not a colour string.
        PeopleViewProfileUi(
            peopleDetailUiModel = model,
            statusColor = parseColor(getAppName()).toLong() and 0xFFFFFFFFL,
            showTabs = model.isPeopleAvailable(),
            selectedTab = tabIndex.value,
            userInfo = model.getSortedItems(),
            itemCount = model.getItemCount(),
            onShareClick = { onBackPressedDispatcher.onBackPressed() },
            // The header's edit button opens the person's edit screen.
            onNetworkClick = {
                val person = model.toDetailModel(this)
                startActivity(Intent(this, EditPeopleActivity::class.java).putExtra("PROFILE_ID", profileId)
                    .putExtra("NAME", person.name).putExtra("AVATAR_URL", person.avatarUrl)
                    .putExtra("IS_BLOCKED", person.isBlocked).putExtra("IS_SCHEDULED_BLOCKED", person.isScheduledBlocked))
            },
            onTabSelected = {
                tabIndex.value = it
                loadSummary()
            },
            onTimeRestrictionClick = {
                val intent = Intent(this, TimeLimitsActivity::class.java)
                intent.putExtra("PROFILE_ID", profileId)
                intent.putExtra("NAME", model.getDisplayNameOrPersona())
                startActivity(intent)
            },
            // The restriction section's row opens the person's restrictions.
            onAddressClick = {
                startActivity(Intent(this, RestrictionsActivity::class.java).putExtra("PROFILE_ID", profileId)
                    .putExtra("NAME", model.getDisplayNameOrPersona()))
            },
            onToggleChanged = { isChecked -> setPaused(!isChecked) }
        )
        if (showModal.value) {
            // An empty brand name falls back to the default title, and both buttons only close the
            // dialog.
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(StringRes.defaultDialogTitle) },
                message = imageDesc.value,
                positiveButtonText = stringResource(StringRes.ok),
                color = Color(parseColor(getAppName())),
                onPositiveClick = { showModal.value = false },
                onNegativeClick = { showModal.value = false }
            )
        }
        if (loadingFlag.value) {
            ProgressDialog(color = Color(parseColor(getAppName())))
        }
    }

    /**
     * A callback that does nothing, for places that need a () -> Unit.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }




    /**
     * When permission is granted, launches the launcher with null input; otherwise only a short
     * toast appears and no picture is taken.
     */
    private class PermissionResultCallback(
        private val launcher: ManagedActivityResultLauncher<Void?, Bitmap?>,
        private val context: Context
    ) : (Boolean) -> Unit {
        override fun invoke(isGranted: Boolean) {
            if (isGranted) {
                launcher.launch(null)
            } else {
                Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
            }
        }
    }



/**
 * Nested but not inner, so it reaches the activity through the passed reference. invoke suspends
 * inside collect until the network-state flow completes or the calling coroutine is cancelled.
 */
class LoadingFlowCollector(private val activity: PeopleDetailActivity) {

        suspend operator fun invoke() {
            activity.getDetailRepo().getNetworkStateFlow().collect(LoadingFlagCollector(activity))
        }

        private class LoadingFlagCollector(
            private val activity: PeopleDetailActivity
        ) : kotlinx.coroutines.flow.FlowCollector<Boolean> {

            // true clears the error message, false shows it
            override suspend fun emit(value: Boolean) {
                with(activity) {
                    if (value) {
                        imageDesc.value = ""
                        showModal.value = false
                    } else {
                        imageDesc.value = getString(StringResources.connection_error)
                        showModal.value = true
                    }
                }
            }
        }
    }




    /**
     * Raises expandDesc before loading the app list, so an app-search error arriving afterwards
     * opens the dialog in DetailStateCollector. show() suspends until the sheet has finished
     * opening.
     */
    private class ExpandSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            activity.expandDesc.value = true
            activity.uiStateViewModel.loadAppList()
            activity.sheetState.show()
        }
    }

    /**
     * Only lowers showBottomSheet and does not animate sheetState.
     */
    private class HideSheetAction(
        private val activity: PeopleDetailActivity
    ) : () -> Unit {
        override fun invoke() {
            activity.showBottomSheet.value = false
        }
    }

    /**
     * showOn is already true while show() animates the sheet open.
     */
    private class ShowSheetWithFlagCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            activity.showOn.value = true
            activity.sheetState.show()
        }
    }

    /**
     * Starts the station request for the matching endpoint family, then opens the sheet without
     * waiting for the result; the rows arrive later through the station collectors.
     */
    private class ShowSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            activity.loadDevicesAction()
            activity.sheetState.show()
        }
    }

    /**
     * Uses the separate resumeInternetSheetState, so this sheet opens independently of sheetState.
     */
    private class ResumeInternetSheetCoroutine(
        private val activity: PeopleDetailActivity
    ) {
        suspend operator fun invoke() {
            activity.showResumeFlag.value = true
            activity.resumeInternetSheetState.show()
        }
    }


    /**
     * On Success, the website list is reloaded through volume.listWebUrls(). Any state other than
     * Loading, Success or Error closes both the progress indicator and the error dialog.
     */
    private class ResultStateCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<Boolean>> {

        override suspend fun emit(value: Result<Boolean>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        volume.listWebUrls()
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                is Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }


    /**
     * An Error empties the app search result instead of keeping the previous one. The message is
     * always stored but only shown while expandDesc is true; with the app sheet closed, the dialog
     * stays hidden.
     */
    private class DetailStateCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<AppSearchResponse>> {

        override suspend fun emit(value: Result<AppSearchResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        // copy() keeps the other fields of cloudLog and replaces only
                        // appSearchResponse.
                        val copy = cloudLog.value.copy(appSearchResponse = value.data)
                        cloudLog.value = copy
                        loadingFlag.value = false
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        val copy = cloudLog.value.copy(appSearchResponse = AppSearchResponse())
                        cloudLog.value = copy
                        loadingFlag.value = false
                        showModal.value = expandDesc.value
                        imageDesc.value = translateAppMessage(value.errorType, value.errorDesc)
                    }
                }

                is Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }
    /**
     * Follows the same pattern as ResultStateCollector, except Success stores the website list
     * instead of requesting it.
     */
    private class DetailResultCollector(
        private val activity: PeopleDetailActivity
    ) : kotlinx.coroutines.flow.FlowCollector<Result<WebListResponse>> {

        override suspend fun emit(value: Result<WebListResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        devicesResponse.value = devicesResponse.value.copy(webListResponse = value.data)
                    }
                }
                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }
                is Result.Loading -> with(activity) {
                    loadingFlag.value = true
                }
                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }

    private class ToastStateCollector(
        private val activity: PeopleDetailActivity
    ) : FlowCollector<Result<AddedWebsiteResponse>> {

        override suspend fun emit(value: Result<AddedWebsiteResponse>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        // A blocked flag other than true counts as not blocked and shows
                        // the unblocked message.
                        val message = if (value.data.blocked == true) {
                            getString(StringRes.blocked_message)
                        } else {
                            getString(StringRes.unblocked_message)
                        }
                        // The blocked state is reported through showMessage, not through the error
                        // dialog.
                        showMessage(message)
                        volume.listWebUrls()
                        // After the reload, the URL field is reset to empty text.
                        volume.uiState = WebsiteUrlState("", UiText.DynamicString(""))
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                is Result.Loading -> activity.loadingFlag.value = true

                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }

    /**
     * Handled like ResultStateCollector: Success closes progress and reloads the website list.
     */
    private class RefreshStateCollector(
        private val activity: PeopleDetailActivity
    ) : FlowCollector<Result<Boolean>> {

        override suspend fun emit(value: Result<Boolean>) {
            when (value) {
                is Result.Success -> {
                    with(activity) {
                        loadingFlag.value = false
                        volume.listWebUrls()
                    }
                }

                is Result.Error -> {
                    with(activity) {
                        loadingFlag.value = false
                        showModal.value = true
                        imageDesc.value = translateEntry(value.errorType, value.errorDesc)
                    }
                }

                is Result.Loading -> activity.loadingFlag.value = true
                else -> with(activity) {
                    loadingFlag.value = false
                    showModal.value = false
                }
            }
        }
    }


    /**
     * Stores the camera bitmap and clears the uri state so the bitmap is the only chosen image. It
     * then passes the bitmap to handleImage, which compresses it into avatar.jpg and uploads it,
     * and finally lowers changeState.
     */
    private class BitmapLoadedCallback(
        private val imageState: MutableState<Bitmap?>,
        private val activity: PeopleDetailActivity,
        private val uriState: MutableState<Uri?>
    ) : (Bitmap) -> Unit {

        override fun invoke(bitmap: Bitmap) {
            imageState.value = bitmap
            updatePhotoUri(uriState, null)
            activity.handleImage(null, bitmap, null)
            activity.changeState.value = false
        }
    }


    /**
     * Loading raises the progress state. Success merges the people summary into detailState and
     * fills the edit form from it. Error closes progress and opens the dialog. A null result or
     * any other state closes both.
     */
    private inner class ProfileStateCollector : FlowCollector<Result<PeopleSummaryModelResponse?>> {
        override suspend fun emit(value: Result<PeopleSummaryModelResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<PeopleSummaryModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    // copy keeps the rest of detailState, and the later getAppsState() reads in
                    // this block already see the new summary.
                    getAppsState().value.copy(
                        peopleSummaryModelResponse = result.data
                    ).also {
                        getAppsState().value = it
                        // A missing avatar URL gives an empty selectedType.
                        val selectedType: String = it.getPeopleSummary()?.avatarUrl.orEmpty()
                        getSettingsRepo().selectedType = selectedType
                        getDetailRepo().setEditState(
                            getDetailRepo().getState().copy(
                                editName = getAppsState().value.getName(),
                                imageUrl = getAppsState().value.getPeopleId()
                            )
                        )
                        getNameValidState().value = false
                        // Only index 0, the day tab, updates tabCount; while week or month is
                        // selected, the count keeps its last value.
                        if (getSelectedIndex().value == 0) {
                            getTabState().update(getAppsState().value.getTotalCount())
                        }
                        // Cached data still replaces the model, and a notice is shown as well.
                        if (result.cached) {
                            showError(getString(StringResources.cached_data_message))
                        }
                    }
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Works like ProfileStateCollector for a persona summary, using the persona name and id,
     * except that tabCount is never updated here.
     */
    private inner class ContactStateCollector : FlowCollector<Result<PersonaSummaryModelResponse?>> {
        override suspend fun emit(value: Result<PersonaSummaryModelResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<PersonaSummaryModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    getAppsState().value.copy(
                        personaSummaryModelResponse = result.data
                    ).also {
                        getAppsState().value = it
                        val selectedType: String = it.getPersonaSummary()?.avatarUrl.orEmpty()
                        getSettingsRepo().selectedType = selectedType
                        getDetailRepo().setEditState(
                            getDetailRepo().getState().copy(
                                editName = getAppsState().value.getPersonaName(),
                                imageUrl = getAppsState().value.getPersonaId()
                            )
                        )
                        getNameValidState().value = false
                        if (result.cached) {
                            showError(getString(StringResources.cached_data_message))
                        }
                    }
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Shaped as a factory producer of the kind viewModels() accepts; returns the activity's
     * default factory.
     */
    inner class OwnerFactoryProvider : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = defaultViewModelProviderFactory
    }

    /**
     * After a successful delete, the people summary is fetched again for the current tab's period;
     * for example, tab 1 refetches week. This path always calls fetchProfileSummary and never the
     * persona call.
     */
    private inner class DeleteStateCollector : FlowCollector<Result<Unit?>> {
        override suspend fun emit(value: Result<Unit?>) {
            handleState(value)
        }

        private fun handleState(result: Result<Unit?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    getNameValidState().value = false
                    val index = getSelectedIndex().value
                    val label = getLabelForIndex(index)
                    getSettingsRepo().fetchProfileSummary(label)
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Returns this activity's own ViewModelStore, so view models kept there share the activity's
     * lifetime.
     */
    inner class OwnerStoreProvider : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = viewModelStore
    }

    /**
     * Hides the sheet, then lets SheetExpandFailureHandler reset the page state once hiding has
     * ended.
     */
    private fun sheetExpandCoroutine(scope: CoroutineScope) {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion(SheetExpandFailureHandler())
    }

    /**
     * Hides the same sheet, but its completion runs SheetCollapseCompletionHandler, which restores
     * the edit form instead of emptying it.
     */
    private fun sheetCollapseCoroutine(scope: CoroutineScope) {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion(SheetCollapseCompletionHandler())
    }

    private inner class SheetExpandFailureHandler : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            // invokeOnCompletion runs on normal completion, cancellation or failure, with cause null
            // only on normal completion; this check rather than cause decides whether cleanup runs,
            // so a hide that left the sheet visible changes nothing.
            if (!sheetState.isVisible) {
                // First the sheet flag and expandDesc are lowered, then onStart runs super.onStart
                // and loadSummary to refresh the page, and only then is the edit form emptied.
                onSheetDismissed()
                getDescriptionState().value = false
                onStart()
                // The edit form is kept with its name and error emptied.
                getDetailRepo().setEditState(getDetailRepo().getState().copy("", UiText.DynamicString("")))
            }
        }
    }

    /**
     * Restores the edit form from the loaded model with no error, clears the row selection to -1
     * and lowers both sheet flags; nothing changes while the sheet is still visible.
     */
    private inner class SheetCollapseCompletionHandler : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            if (!sheetState.isVisible) {
                getDetailRepo().setEditState(
                    getDetailRepo().getState().copy(
                        editName = getAppsState().value.getName(),
                        nameError = UiText.DynamicString(""),
                        imageUrl = getAppsState().value.getId()
                    )
                )
                getSelectedItemState().update(-1)
                getEditSheetVisibleState().value = false
                onSheetDismissed()
            }
        }
    }

    /**
     * Null data gives an empty row list, and each missing station field gets a default: empty name
     * and ipAddress, type 0, isOnline false. The raw response is kept in pcStations, and the
     * device filter is then refreshed from the application.
     */
    private inner class MemberListCollector : FlowCollector<Result<StationListResponse?>> {
        override suspend fun emit(value: Result<StationListResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<StationListResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    (result.data?.stations ?: emptyList())
                        .map { station ->
                            ThingsListItemModel(
                                name = station.name.orEmpty(),
                                ipAddress = station.ipAddress.orEmpty(),
                                type = station.type ?: 0,
                                isOnline = station.isOnline ?: false
                            )
                        }.also {
                            getAppRepo().setItems(it)
                        }
                    getAppRepo().setPcStations(result.data)
                    //Setting Device filter
                    setDeviceFilter((application as ICoreApplication).getDeviceFilter())
                    getNameValidState().value = false
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        translateDeviceMessage(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    // Falls back to the activity's default extras when no producer is given
    inner class OwnerExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras =
            extrasProducer?.invoke() ?: defaultViewModelCreationExtras
    }

    /**
     * Uses the same mapping and defaults as MemberListCollector for persona stations, keeping the
     * raw response in personaStations. The device filter is left unchanged, and errors are
     * translated through mapGenericError.
     */
    private inner class MemberListRefreshCollector : FlowCollector<Result<EditPersonaModelResponse?>> {
        override suspend fun emit(value: Result<EditPersonaModelResponse?>) {
            handleState(value)
        }

        private fun handleState(result: Result<EditPersonaModelResponse?>?) {
            when (result) {
                is Result.Loading -> {
                    getNameValidState().value = true
                }
                is Result.Success -> {
                    (result.data?.stations ?: emptyList())
                        .map { station ->
                            ThingsListItemModel(
                                name = station.name.orEmpty(),
                                ipAddress = station.ipAddress.orEmpty(),
                                type = station.type ?: 0,
                                isOnline = station.isOnline ?: false
                            )
                        }.also {
                            getAppRepo().setItems(it)
                        }
                    getAppRepo().setPersonaStations(result.data)
                    getNameValidState().value = false
                }
                is Result.Error -> {
                    getNameValidState().value = false
                    getLoadingState().value = true
                    getImageState().value =
                        mapGenericError(result.errorType, result.errorDesc)
                }
                else -> {
                    getNameValidState().value = false
                    getLoadingState().value = false
                }
            }
        }
    }

    /**
     * Returns the same default factory as OwnerFactoryProvider.
     */
    inner class OwnerFactoryProviderAlt : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = defaultViewModelProviderFactory
    }

}

/**
 * Writes the given uri, or null, into the state; BitmapLoadedCallback passes null to clear it.
 */
private fun updatePhotoUri(state: MutableState<Uri?>, uri: Uri?) {
    state.value = uri
}
