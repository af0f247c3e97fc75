/*
 * Shows a Compose screen where the user picks things for a profile and saves them, working against
 * one of two station lists depending on uiState.isThingListEnabled(). onCreate reads the intent
 * extras and starts collectors on the view model's flows, which drive the loading, dialogVisible,
 * errorMessage and uiState states. onStart puts the cached dashboard into uiState, then loads
 * whichever list applies. ThingsPage renders from those states. On save it rejects an empty
 * choice, then may warn before saving when the profile is blocked and a chosen thing has this
 * phone's Wi-Fi IP address, or refuse when chosen things are already selected stations. A single
 * dialog serves errors, warnings and confirmations, with confirmAction deciding what its OK button
 * does.
 */
package com.bradavo.peopleui.peopleactivities

import lordezo.PeopleAddThingsUi
import app.people.ThingUiModel
import parentcontrol.ParentControlViewModel6
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import app.model2.ThingsListItemModel
import app.network.error.Result
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import people.model.PersonaStationListModelResponse
import people.model.PersonaStationItem as StationListItem
import people.model.StationListResponse
import peopleres.ColorRes
import resources.StringRes
import resources.StringResources

class AddThingActivity : BaseActivity() {
    /**
     * Read by ThingsPage to show the one shared dialog; errorMessage supplies its text, whether
     * that is an error, the no-internet notice, the save-success message or a same-network
     * warning.
     */
    private var dialogVisible = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    /**
     * Negative-button label: it is set to the cancel string only for confirmations and cleared
     * after either button, so later plain messages get an empty label.
     */
    private var secondaryText = mutableStateOf("")
    /**
     * Run by the dialog's positive button and then reset to a no-op, so each action set here fires
     * at most once per dialog.
     */
    private var confirmAction: () -> Unit = {}
    /**
     * Run by the negative button and reset together with confirmAction.
     */
    private var cancelAction: () -> Unit = {}

    private val viewModel by viewModels<ParentControlViewModel6>()

    /**
     * Holds the profile id, the dashboard and both list responses; it is always replaced through
     * copy so that Compose sees a new value.
     */
    private var uiState = mutableStateOf(ThingUiModel())

    /**
     * Assigned in onCreate; onStart reads it, so that assignment must come first.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Both flags come from the intent and only choose whether and which same-network warning runs
     * on save.
     */
    private var isBlocked: Boolean = false
    private var isScheduledBlocked: Boolean = false
    /**
     * Rebuilt by selectMatchingThings and read by buildBlockedStationsMessage when a save is
     * refused.
     */
    private var blockedStations = mutableListOf<ThingsListItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ColorRes.navigation_bar_color),
                resources.getColor(ColorRes.navigation_bar_color)
            ),
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ColorRes.status_bar_color),
                resources.getColor(ColorRes.status_bar_color)
            ),
        )
        runtimeState = (getApplication() as IBradavoApplication).getRuntimeState()
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars =
                true
        }

        viewModel.loadParentControlStations()

        // set persona ID from Intent
        viewModel.personaId = intent.getStringExtra("PROFILE_ID").toString()
        // Both flags default to false when the extra is absent, so the save skips every
        // same-network check.
        isBlocked = intent.getBooleanExtra("IS_BLOCKED", false)
        isScheduledBlocked = intent.getBooleanExtra("IS_SCHEDULED_BLOCKED", false)

        // Copies the persona id into uiState so the UI model carries the same profile id as the
        // view model.
        uiState.value = uiState.value.copy(profileId = viewModel.personaId)

        setContent {
            Surface(
                color = MaterialTheme.colorScheme.background,
                modifier =
                    Modifier
                        .fillMaxSize()
                        .semantics {
                            testTagsAsResourceId = true
                        },
            ) {
                ThingsPage()
            }
        }

        // Each collector lives in lifecycleScope and maps Result the same way: Loading shows
        // progress; Error hides it and opens the dialog with the mapped message; Success stores
        // the data; any other state hides both progress and dialog.
        lifecycleScope.launch {
            viewModel.parentControlListFlow.collect {
                when (it) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Error -> {
                        loading.value = false
                        dialogVisible.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    is Result.Success<*> -> {
                        loading.value = false

                        // The nullable cast means a null payload stores a null response rather
                        // than failing.
                        uiState.value =
                            uiState.value.copy(stationListModelResponse = it.data as StationListResponse?)
                    }

                    else -> {
                        loading.value = false
                        dialogVisible.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // This response feeds personaStationListModelResponse, which selectMatchingThings and
            // matchesNetworkEntry read on the persona save path.
            viewModel.personaListFlow.collect {
                when (it) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Error -> {
                        loading.value = false
                        dialogVisible.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    is Result.Success<*> -> {
                        loading.value = false

                        uiState.value =
                            uiState.value.copy(personaStationListModelResponse = it.data as PersonaStationListModelResponse?)
                    }

                    else -> {
                        loading.value = false
                        dialogVisible.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.parentControlListFlow.collect {
                when (it) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Error -> {
                        loading.value = false
                        dialogVisible.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    is Result.Success<*> -> {
                        loading.value = false

                        uiState.value =
                            uiState.value.copy(stationListModelResponse = it.data as StationListResponse?)
                    }

                    else -> {
                        loading.value = false
                        dialogVisible.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Save results reuse the shared dialog. A failure shows the mapped error, and a
            // success shows the success text.
            viewModel.saveFlow.collect {
                when (it) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Error -> {
                        loading.value = false
                        dialogVisible.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)

                    }

                    is Result.Success<*> -> {
                        loading.value = false
                        errorMessage.value =getString(StringRes.save_success)
                        // Set before the dialog opens, so pressing OK on the success message
                        // leaves the screen.
                        confirmAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        dialogVisible.value = true
                    }

                    else -> {
                        loading.value = false
                        dialogVisible.value = false
                    }
                }
            }
        }

    }

    override fun onStart() {
        // Falls back to an empty DashboardResponseModel when nothing is cached under that key or
        // the entry has another type.
        val cachedData =
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get("DASHBOARD") as DashboardResponseModel else DashboardResponseModel()

        uiState.value = uiState.value.copy(dashboardResponse = cachedData)
        // The dashboard just stored decides which list loads. When the device is offline nothing
        // loads and only the no-internet message is shown.
        if (isNetworkAvailable) {
            if (uiState.value.isThingListEnabled()) {
                viewModel.loadParentControlStations()
            } else {
                viewModel.loadPersonaStations()
            }
        } else {

            dialogVisible.value = true
            errorMessage.value = getString(StringResources.no_internet_connection)
        }

        super.onStart()
    }

    // Add things UI detatils
    @Composable
    fun ThingsPage() {
        // remember returns the same state object on recomposition, and assigning it back leaves
        // the field pointing at that object.
        dialogVisible = remember { dialogVisible }
        loading = remember { loading }
        PeopleAddThingsUi(
            color = Color(android.graphics.Color.parseColor(appName)),
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onSaveClick = {

                if (viewModel.hasNoSelectedStations()) {
                    // An empty selection stops the save before any network or duplicate check.
                    errorMessage.value =  getString(StringRes.no_thing_selected)
                    dialogVisible.value = true
                    return@PeopleAddThingsUi
                }

                if (uiState.value.isThingListEnabled()) {

                    // Only blocked or scheduled-blocked profiles are checked. For example, with
                    // isBlocked true and a chosen thing at the phone's IP, the save waits for
                    // confirmation.
                    if (isBlocked || isScheduledBlocked) {
                        val isOnsameNetwork = isOnKnownNetwork(viewModel.selectedStations)
                        if (isOnsameNetwork) {
                            // A blocked profile gets the plain warning. A scheduled block gets a
                            // warning formatted with brandName, or with app_name when brandName is
                            // empty.
                            if (isBlocked)
                                errorMessage.value =
                                    getString(StringRes.blocked_same_network_warning)
                            else
                                errorMessage.value =getString(StringRes.scheduled_block_same_network_warning).format(
                                    if (brandName.isEmpty()) getString(
                                        StringRes.app_name
                                    ) else brandName
                                )
                            dialogVisible.value = true
                            secondaryText.value = (getString(StringRes.cancel))
                            // The save is deferred until OK. Cancel runs the no-op cancelAction
                            // and clears this, so nothing is saved.
                            confirmAction = {
                                viewModel.saveParentControlStations()
                            }
                            return@PeopleAddThingsUi
                        } else
                            viewModel.saveParentControlStations()

                    } else
                        viewModel.saveParentControlStations()

                } else {

                    // On the persona path the save goes ahead only when none of the chosen things
                    // is already a selected station; otherwise the conflicting things are listed.
                    if (selectMatchingThings()) {
                        if (isBlocked) {

                            // When the persona list has not loaded it counts as empty, so no match
                            // is found and the save runs directly.
                            if (matchesNetworkEntry(uiState.value.getPersonaStationListModel()?.stations
                                    ?: listOf(), viewModel.selectedStations)
                            ) {
                                // same network - ask confirmation
                                dialogVisible.value = true
                                secondaryText.value = (getString(StringRes.cancel))
                                errorMessage.value =
                                    getString(StringRes.blocked_same_network_warning)
                                confirmAction = {
                                    viewModel.savePersonaStations()
                                }
                            } else
                                viewModel.savePersonaStations()

                        } else
                            viewModel.savePersonaStations()


                    } else {
                        dialogVisible.value = true
                        errorMessage.value = buildBlockedStationsMessage(blockedStations)
                    }
                }
            },
            list = uiState.value.getThingItems(),
            onPeopleSelection = viewModel::toggleStation
        )


        // The title uses brandName, or falls back to the app name string when brandName is empty.
        if (dialogVisible.value) {
            GenericDialog(
                title = if (brandName.isEmpty()) stringResource(StringRes.app_name) else brandName,
                message = errorMessage.value,
                positiveButtonText = (stringResource(
                    StringRes.ok
                )),
                negativeButtonText = secondaryText.value,
                color = Color(
                    android.graphics.Color.parseColor(
                        appName
                    )
                ),
                onPositiveClick = {

                    this.confirmAction()
                    this.confirmAction = {}
                    this.cancelAction = {}
                    dialogVisible.value = false
                    secondaryText.value = ""
                },

                onNegativeClick = {
                    this.cancelAction()
                    this.confirmAction = {}
                    this.cancelAction = {}
                    dialogVisible.value = false
                    secondaryText.value = ""

                }
            )
        }

        // Drawn after the dialog, as an overlay while any flow reports Loading.
        if (loading.value) {
            ProgressDialog(
                color = Color(
                    android.graphics.Color.parseColor(
                        appName
                    )
                )
            )
        }

    }


    // True when one of the given things has this phone's Wi-Fi IP address
    private fun isOnKnownNetwork(list: List<ThingsListItemModel>): Boolean {
        try {
            // Everything runs inside try, so any exception is printed and the function returns
            // false, letting the caller save without a warning.
            val mWifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            val ip: String = Formatter.formatIpAddress(mWifiManager.getConnectionInfo().ipAddress)
            if (ip.length > 0) {
                for (obj in list) {
                    // Compared ignoring case; the first match returns true at once.
                    if (obj.ipAddress.equals(ip, ignoreCase = true)) {
                        return true
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    // True when the thing with this phone's Wi-Fi IP address is one of the given stations
    private fun matchesNetworkEntry(
        first: List<StationListItem>,
        second: List<ThingsListItemModel>
    ): Boolean {
        // This lookup has no try, unlike isOnKnownNetwork.
        val mWifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val ip: String = Formatter.formatIpAddress(mWifiManager.getConnectionInfo().ipAddress)

        for (secondItem in second) {

            // An exact string comparison against the dotted IP, unlike the case-insensitive one in
            // isOnKnownNetwork.
            if (secondItem.ipAddress == ip) {

                for (item in first) {

                    // This is true only when a chosen thing at the phone's IP has the same
                    // deviceId, ignoring case, as an entry in the persona's station list.
                    if (secondItem.deviceId.equals(item.deviceId, ignoreCase = true)) {

                        return true
                    }
                }
            }
        }

        return false
    }

    // The blocked-things title, then one numbered line per thing, as the add-person form shows it
    private fun buildBlockedStationsMessage(stations: List<ThingsListItemModel>): String {
        // With stations named A and B, the result is the title, then "\n1. A\n2. B".
        val builder = StringBuilder(getString(app.R.string.blocked_stations_list))
        stations.forEachIndexed { index, item -> builder.append("\n").append(index + 1).append(". ").append(item.name) }
        return builder.toString()
    }

    // Collects the chosen things that are already selected stations; true when there are none
    fun selectMatchingThings(): Boolean {
        // blockedStations is rebuilt on each call so entries from an earlier Continue never reach
        // the message. When personaStationListModel or its stations are not loaded, nothing is
        // collected. The inner break stops at the first chosen thing
        // with a matching deviceId, so each station adds at most one entry.
        blockedStations = listOf<ThingsListItemModel>().toMutableList()

        for (stationItem in uiState.value.getPersonaStationListModel()?.stations ?: listOf()) {
            for (item in viewModel.selectedStations) {
                if (item.deviceId.equals(stationItem.deviceId, ignoreCase = true)) {

                    // Only stations whose isSelected is true are collected. A null or false flag
                    // adds nothing, yet the break still ends the search for that station.
                    if (stationItem.isSelected == true)
                        blockedStations.add(item)
                    break
                }
            }
        }
        // True means no conflicts, so the caller may save.
        return blockedStations.size == 0
    }
}
