/*
 * Activity-level handlers for a people and parental-control screen: they turn API errors into
 * screen text, convert picked bedtime times and save them through BedtimeViewModel, reload either
 * the summary or the persona list, close the device-assignment sheet, and save device-to-profile
 * assignments through StationViewModel. Results reach the screen through writes to Compose state
 * fields such as dashboardState and isPickingImage, not through return values. Each view model
 * comes from a lazy viewModels() delegate and is read through a small getter. The lateinit sheet
 * state, cache store and coroutine scope must be assigned before the handlers that use them run,
 * or Kotlin throws UninitializedPropertyAccessException.
 */
package com.bradavo.peopleui.peopleactivities
import androidx.activity.viewModels
import androidx.compose.material3.SheetState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import app.assign.AssignDeviceUiModel
import auth.ParentControlViewModel
import app.auth.StationViewModel
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import datetime.DateAndTimeFormat
import parentcontrol.AppServiceViewModel
import parentcontrol.BedtimeViewModel
import parentcontrol.PersonaListViewModel
import parentcontrol.SearchViewModel
import parentcontrol.SocialViewModel
import people.BedtimeSlots
import app.people.PeopleListUiModel
import resource.R
import people.model.RemovePersonaStationModel

class ExperienceIQActivity : BaseActivity() {

    //state
    private var uiState = mutableStateOf(PeopleListUiModel())
    /**
     * Set back to false when the assign sheet ends up closed in hideAssignSheetOnDismiss.
     */
    private var isPickingImage = mutableStateOf(false)
    /**
     * Receives the warning or status text written by updateDeviceAssignment.
     */
    private var dashboardState = mutableStateOf("")
    /**
     * Slot data used to pick the next bedtime slot index when a caller passes -1 as the option
     * index.
     */
    private var bedtimeSlotsState = mutableStateOf(BedtimeSlots())

    //view model
    private val addressViewModel: Lazy<PersonaListViewModel> = viewModels()
    /**
     * Each of these delegates creates or fetches its view model only on the first .value access
     * through the getters below, so reading one before the activity is attached to its application
     * fails.
     */
    private val app: Lazy<AppServiceViewModel> = viewModels()
    private val updatePreferenceViewModel: Lazy<BedtimeViewModel> = viewModels()
    private val social: Lazy<SocialViewModel> = viewModels()
    private val removeDismissViewModel: Lazy<SearchViewModel> = viewModels()
    private val imagePickerViewModel: Lazy<StationViewModel> = viewModels()
    private val deviceRepository: Lazy<ParentControlViewModel> = viewModels()

    //sheet
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState

    /**
     * Read and rewritten by cacheRuntimeState, so it must be assigned before that method is
     * called.
     */
    private lateinit var runtimeState: CacheStore

    //Coroutine
    private lateinit var coroutineScope: CoroutineScope

    private fun getDeviceRepository(): ParentControlViewModel = deviceRepository.value

    private fun getAssignmentRepository(): BedtimeViewModel = updatePreferenceViewModel.value

    private fun getAppSettings(): SearchViewModel = removeDismissViewModel.value

    private fun getAssignmentViewModel(): StationViewModel = imagePickerViewModel.value

    private fun getAppService(): AppServiceViewModel = app.value

    private fun getSessionRepository(): PersonaListViewModel = addressViewModel.value

    private fun getSocialViewModel(): SocialViewModel = social.value

    /**
     * Maps API error to UI error message.
     */
    private fun getAppErrorMessage(code: Int, message: String): String {
        // The checks are case-insensitive substring matches tried in order, so a message such as
        // "No app found for this user" yields R.string.no_apps_found, and any other text falls
        // through to getApiErrorMessage along with the code.
        return when {
            message.contains("Select an application to get started", ignoreCase = true) -> getString(R.string.select_app_to_get)
            message.contains("No app found", ignoreCase = true) -> getString(R.string.no_apps_found)
            else -> getApiErrorMessage(code, message)
        }
    }

    /**
     * Calls parent control repository to save bedtime.
     */
    private fun applyParentControlBedtimes(selectedStartTime: String, selectedEndTime: String, selectedOptionIndex: Int) {
        val resolvedStartTime = formatDate(selectedStartTime)
        val resolvedEndTime = formatDate(selectedEndTime)

        // -1 means no slot was chosen, so the next slot index for the selected profile is taken
        // from bedtimeSlotsState; any other value, such as 2, is passed on unchanged.
        val updatedTimeOption = if (selectedOptionIndex == -1) {
            bedtimeSlotsState.value.nextSlotIndex(getAssignmentRepository().getSelectedProfile())
        } else {
            selectedOptionIndex
        }
        // The profile id and selected profile come from the same BedtimeViewModel that supplied
        // the profile for the slot lookup.
        getAssignmentRepository().setParentControlBedtimes(
            resolvedStartTime,
            resolvedEndTime,
            getAssignmentRepository().getProfileId(),
            getAssignmentRepository().getSelectedProfile(),
            true,
            updatedTimeOption
        )
    }

    /**
     * Calls persona repository to save bedtime.
     */
    private fun applyPersonaBedtimes(selectedStartTime: String, selectedEndTime: String, selectedOptionIndex: Int) {
        val resolvedStartTime = formatDate(selectedStartTime)
        val resolvedEndTime = formatDate(selectedEndTime)
        // Same -1 rule as in applyParentControlBedtimes; only the save call differs, going through
        // setPersonaBedtimes.
        val updatedTimeOption = if (selectedOptionIndex == -1) {
            bedtimeSlotsState.value.nextSlotIndex(getAssignmentRepository().getSelectedProfile())
        } else {
            selectedOptionIndex
        }
        getAssignmentRepository().setPersonaBedtimes(
            resolvedStartTime,
            resolvedEndTime,
            getAssignmentRepository().getProfileId(),
            getAssignmentRepository().getSelectedProfile(),
            true,
            updatedTimeOption
        )
    }

    /**
     * Refreshes list based on dashboard mode.
     */
    private fun reloadList() {
        // The dashboard flag in uiState decides which of the two loads runs, and only one is
        // triggered per call.
        val isDashboard = uiState.value.isDashboardAvailable()
        if (isDashboard) {
            getSessionRepository().loadSummary()
        } else {
            getSessionRepository().loadPersonaList()
        }
    }

    /**
     * Hides the assign sheet and resets selection.
     */
    private fun hideAssignSheetOnDismiss() {
        // The follow-up sits in invokeOnCompletion, so it runs only after the launched j() call on
        // the sheet state finishes or the coroutine is cancelled.
        coroutineScope.launch { sheetStateForAssignDevicesBottomSheet.j() }
            .invokeOnCompletion {
                // The selection and filter reset and the list reload happen only when k() returns
                // false; otherwise all state is left as it was.
                if (!sheetStateForAssignDevicesBottomSheet.k()) {
                    getAssignmentViewModel().getSelectedStations().clear()
                    isPickingImage.value = false
                    // Assigns a copy of the filter state with an empty name rather than changing
                    // the object in place, so the state holder receives a new value.
                    getAssignmentViewModel().getFilterTypeState().value =
                        getAssignmentViewModel().getFilterTypeState().value.copy(name = "")
                    // Resets the device filter option to index 0.
                    deviceFilterOptions.intValue = 0
                    // Reload the parent control list
                    val currentPeopleList = uiState.value
                    // Same dashboard-or-list choice as in reloadList.
                    if (currentPeopleList.isDashboardAvailable()) {
                        getSessionRepository().loadSummary()
                    } else {
                        getSessionRepository().loadPersonaList()
                    }
                }
            }
    }

    /**
     * Marks the cached entry of the runtime key for refresh.
     */
    private fun cacheRuntimeState(runtimeKey: String) {
        val value = runtimeState.get(runtimeKey)
        // Only CacheEntry values are rewritten; a missing key or a value of another type leaves
        // the store unchanged.
        if (value is CacheEntry) {
            val cachedValue = runtimeState.get(runtimeKey) as CacheEntry
            // Stores the result of CacheHelper.forceRefresh under the same key, replacing the
            // earlier entry.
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
        val sourceFormat = dateAndTimeFormat.parser
        val targetFormat = dateAndTimeFormat.formatter
        // If parse returns null, the current date is formatted instead, and any exception yields
        // an empty string, which is then passed on to the bedtime save calls.
        return try {
            val date = sourceFormat.parse(inputDate) ?: Date()
            targetFormat.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Saves assigned devices and updates experience data.
     */
    fun updateDeviceAssignment() {
        // The station list and the profile station model are rebuilt from the current selection
        // before the emptiness check below reads them.
        getAssignmentViewModel().setStationList(
            assignmentFormState.value.filterNewStations(
                getAssignmentViewModel().getSelectedItems(),
            ),
        )
        getAssignmentViewModel().setStationListModel(
            assignmentFormState.value.buildProfileStationList(
                getAssignmentViewModel().getProfileId(),
                getAssignmentViewModel().getSelectedItems(),
            ),
        )
        // When the check reports an empty list, the warning text is set, the error is flagged
        // visible and nothing is saved.
        if (getAssignmentViewModel().isStationListEmpty(assignmentFormState.value.getAssignedStations(),)) {
            dashboardState.value = getString(R.string.warning_message)
            errorVisible.value = true
            return
        }

        // If persona device assignment flow.
        if (assignmentFormState.value.isAssignable()) {
            // Adding the device station.
            if (getAssignmentViewModel().getSelectedStations().isNotEmpty()) {
                // Selected stations take priority: adding runs when any are selected, and removal
                // runs only when none are selected and the station model is non-empty; when both
                // are empty, nothing is sent.
                getAssignmentViewModel().addParentControlStation(getAssignmentViewModel().getProfileId())
            } else if (!getAssignmentViewModel().getStationListModel().value.isNullOrEmpty()) {
                // Removing the device station.
                getAssignmentViewModel().removeParentControlStation(getAssignmentViewModel().getStationListModel())
            }
        } else {
            //Edit Persona Screen
            getAssignmentViewModel().setStationList(
                assignmentFormState.value.filterNewStations(
                    getAssignmentViewModel().getSelectedItems(),
                ),
            )
            // The edit path builds a persona station model instead of the profile one and repeats
            // the emptiness check against it.
            getAssignmentViewModel().setPersonaStationModel(
                assignmentFormState.value.buildEditPersonaStationList(
                    getAssignmentViewModel().getProfileId(),
                    getAssignmentViewModel().getSelectedItems(),
                ),
            )
            if (getAssignmentViewModel().isPersonaStationListEmpty(assignmentFormState.value.getAssignedStations(),)) {
                dashboardState.value = getString(R.string.warning_message)
                errorVisible.value = true
                return
            }
            // When hasNoMatchingContacts returns false, no stations are added or removed; the
            // save-request flag and a status message are set instead.
            if (hasNoMatchingContacts()) {

                if (getAssignmentViewModel().getSelectedStations().isNotEmpty()) {
                    getAssignmentViewModel().addPersonaStation(getAssignmentViewModel().getProfileId())
                } else if(getAssignmentViewModel().getPersonaStationModel().value?.isNotEmpty() == true){
                    // Removals run in a coroutine tied to the activity lifecycle, with one
                    // removePersonaStation call per station, each wrapping a single-element list
                    // with the profile id; three stations mean three calls.
                    lifecycleScope.launch {
                        getAssignmentViewModel().getPersonaStationModel().value
                            ?.forEachIndexed { _, station ->
                                getAssignmentViewModel().removePersonaStation(
                                    RemovePersonaStationModel(
                                        getAssignmentViewModel().getProfileId(),
                                        listOf(station)
                                    )
                                )
                            }
                    }
                }
            } else {
                isSaveRequested.value = true
                dashboardState.value = getStatusMessage(getStatusType())
            }
        }
    }
}
