/*
 * Hosts the home screen's state and keeps it in step with a cached dashboard and a profile editor
 * view model. On a repeat resume, onResume reloads the cached "DASHBOARD" entry into two state
 * holders and clears the message, error and help flags. syncDashboardData reads the same dashboard
 * state to build station lists for the profile editor. It then either assigns or removes stations,
 * or falls through to a blocked-stations message.
 */
package com.bradavo.home.activities

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import app.assign.AssignDeviceUiModel
import cache.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import format.DateAndTimeFormat
import i0.p0_2
import kotlinx.coroutines.launch
import people.model.RemovePersonaStationModel
import app.resources.ResourceIds2
import t0.w_2
import app.uimodel.DashboardUiModel

class HomeActivity : BaseActivity() {

    // --- Core state ---
    private lateinit var runtimeState: CacheStore
    private lateinit var homeState: p0_2<DashboardUiModel>
    /**
     * Its dashboardResponse is replaced on each repeat resume, and its helpers decide every branch
     * of syncDashboardData.
     */
    private var dashboardState = mutableStateOf(AssignDeviceUiModel())
    private var loadingDialog: DateAndTimeFormat? = null
    private var initialized = false
    private var isResumed = false
    private var isRefreshing = false
    /**
     * Set to true together with customName when a station list comes back empty, and reset to
     * false on a repeat resume.
     */
    private var errorVisible = mutableStateOf(false)
    private var customName = mutableStateOf("")
    private lateinit var isHelpVisible: p0_2<Boolean>
    private var isLoading = mutableStateOf(false)
    private lateinit var pageState: p0_2<*>
    private lateinit var sheetState: p0_2<*>
    private lateinit var filterState: p0_2<*>
    private lateinit var searchState: p0_2<*>
    private lateinit var dialogState: p0_2<*>
    private lateinit var menuState: p0_2<*>
    private lateinit var itemList: w_2<*>

    // ════════════════════════════════════════════════════════════
    // LIFECYCLE
    // ════════════════════════════════════════════════════════════

    override fun onResume() {
        // The first onResume skips this block because isResumed is still false; it runs only on
        // later resumes, and only once initialized is true.
        if (initialized && isResumed) {
            getDeviceViewModel().setReloadPending(getReloadPendingState().value)
            loadingDialog = DateAndTimeFormat.Builder(this).build()
            customName.value = ""
            errorVisible.value = false
            isHelpVisible.value = false
            // If the cache has no "DASHBOARD" entry or holds another type, an empty
            // DashboardResponseModel is used instead.
            val dashboardData = runtimeState.get("DASHBOARD") as? DashboardResponseModel
                ?: DashboardResponseModel()
            homeState.value = homeState.value.copyWith(dashboard = dashboardData)
            // The same key is read again so the assign-device model gets the same dashboard as
            // homeState.
            val assignDashboard = runtimeState.get("DASHBOARD") as? DashboardResponseModel
                ?: DashboardResponseModel()
            dashboardState.value = dashboardState.value.copy(dashboardResponse = assignDashboard)
            getDeviceViewModel().refreshState()
        }
        isResumed = true
        super.onResume()
    }

    override fun onStart() {
        // The flag is set before refreshDeviceInfo runs, so it is already true during the refresh.
        isRefreshing = true
        refreshDeviceInfo()
        super.onStart()
    }

    /**
     * Works in two passes, plain stations and then persona stations. An empty list stops with an
     * error message, and an assignable state either assigns or removes. If neither pass returns
     * early, the blocked-stations message is shown.
     */
    fun syncDashboardData() {
        getProfileEditorModel().setStationList(dashboardState.value.filterNewStations(getProfileEditorModel().getSelectedItems()))
        getProfileEditorModel().setStationListModel(dashboardState.value.buildProfileStationList(getProfileEditorModel().getProfileId(), getProfileEditorModel().getSelectedItems()))
        getProfileEditorModel().let { viewModel ->
            if (viewModel.isStationListEmpty(dashboardState.value.getAssignedStations())) {
                customName.value = (getString(ResourceIds2.stationListEmptyMessage))
                errorVisible.value = true
                return
            }
        }
        if (dashboardState.value.isAssignable()) {
            if (getProfileEditorModel().getStationList().isNotEmpty()) {
                getProfileEditorModel().assignDevices(getProfileEditorModel().getProfileId())
                return
            }
            val existingList = getProfileEditorModel().getStationListModel().value
            if (!existingList.isNullOrEmpty()) {
                getProfileEditorModel().removeStations(getProfileEditorModel().getStationListModel())
            }
            // Returns whether or not anything was removed, so the persona pass never runs for an
            // assignable dashboard.
            return
        }
        // Replaces the station list set in the first pass with the same filter result before the
        // persona pass.
        getProfileEditorModel().setStationList(dashboardState.value.filterNewStations(getProfileEditorModel().getSelectedItems()))
        getProfileEditorModel().setPersonaStationModel(dashboardState.value.buildEditPersonaStationList(getProfileEditorModel().getProfileId(), getProfileEditorModel().getSelectedItems()))
        getProfileEditorModel().let { viewModel ->
            if (viewModel.isPersonaStationListEmpty(dashboardState.value.getAssignedStations())) {
                customName.value = (getString(ResourceIds2.stationListEmptyMessage))
                errorVisible.value = true
                return
            }
        }
        if (isAssignmentEnabled()) {
            if (getProfileEditorModel().getStationList().isNotEmpty()) {
                getProfileEditorModel().assignPersonaStations(getProfileEditorModel().getProfileId())
                return
            }
            val existingPersonaList = getProfileEditorModel().getPersonaStationModel().value
            if (!existingPersonaList.isNullOrEmpty()) {
                // Remove each persona station one request at a time
                lifecycleScope.launch {
                    getProfileEditorModel().getPersonaStationModel().value?.forEach { deviceId ->
                        getProfileEditorModel().removePersonaStation(RemovePersonaStationModel(getProfileEditorModel().getProfileId(), listOf(deviceId)))
                    }
                }
            }
            return
        }
        // Reached only when neither the dashboard nor the assignment setting allows assignment.
        isLoading.value = true
        val blockedNames = getBlockedStations()
        customName.value = buildBlockedStationsMessage(blockedNames)
    }

    enum class ImageSource {
        AVATAR, PHOTO, EMPTY
    }

}
