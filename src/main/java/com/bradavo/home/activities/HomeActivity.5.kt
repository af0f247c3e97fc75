/*
 * Shows the home dashboard as a Compose screen and builds a JSON request body from the current
 * session. HomePage reads the dashboard model in homeState and passes its speeds, contact details
 * and click handlers to DashBoardUi. It then shows the logout, back-confirmation, error and
 * progress dialogs, each while its MutableState flag holds true. isBlockedListEmpty compares the
 * stations in dashboardState with the profile editor's station list, and buildDashboardPayload
 * combines router serials, a stored org id and token fields into one JSON string.
 */
package com.bradavo.home.activities

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.assign.AssignDeviceUiModel
import auth.AuthResult
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import router.setup.ui.DashBoardUi
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import resources.ResourceIds
import speed.SpeedFormatter
import app.uimodel.DashboardUiModel

class HomeActivity : BaseActivity() {

    var isFirstLaunch: Boolean = false

    private var pendingPassword: String = ""

    private var customName: String = ""

    private val selectedIndex = mutableIntStateOf(2)

    private val homeState = mutableStateOf(DashboardUiModel())

    private lateinit var errorVisible: MutableState<Boolean>
    private val darkModeFlow: MutableState<Boolean> = mutableStateOf(false)
    private val logoutDialogState: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var isDarkMode: MutableState<Boolean>
    private val dialogFlow: MutableState<Boolean> = mutableStateOf(false)

    private var dashboardState = mutableStateOf(AssignDeviceUiModel())
    private lateinit var messageState: MutableState<String>
    private lateinit var isHelpVisible: MutableState<Boolean>

    var pictureSource: ImageSource? = null
        private set

    private var isRefreshing = false

    private lateinit var extraState: MutableState<*>

    /**
     * Three values; pictureSource holds one of them or null and can only be assigned inside this
     * class.
     */
    enum class ImageSource {
        AVATAR,
        PHOTO,
        EMPTY
    }

    /**
     * Reading homeState.value here subscribes the composition, so assigning a new DashboardUiModel
     * to homeState redraws the whole page.
     */
    @Composable
    fun HomePage() {

        // Back presses are intercepted rather than finishing the activity; raising this flag
        // brings up the confirmation dialog handled further down.
        BackHandler {
            getDeleteDialogState(this@HomeActivity).value = true
        }

        // remember returns the same state object on each recomposition, so reassigning the
        // lateinit field here keeps pointing it at one instance; code outside composition must not
        // read it before HomePage first runs.
        errorVisible = remember {
            mutableStateOf(false)
        }

        isDarkMode = remember {
            mutableStateOf(false)
        }

        // loadInfo(this) is evaluated here and again for every speed and contact argument below.
        val isNotSmartHome = homeState.value.loadInfo(this).isNotSmartHome

        // The theme color comes from parsing the getAppName() string with parseColor, which throws
        // IllegalArgumentException if the string is not a color it recognizes.
        DashBoardUi(
            color = Color(android.graphics.Color.parseColor(getAppName())),
            imageUrl = getTenantCode(),
            isDarkMode = getSsoState().value,
            isAssociated = homeState.value.isNotSmartTownProduct() && getSsoState().value,
            isNotSmartHome = isNotSmartHome,
            vm = homeState.value,

            onMyAccountClick = {
                startActivity(
                    Intent("com.bradavo.settingsui.MYACCOUNT_PAGE").setPackage(packageName)
                )
            },

            onPeopleClick = { navigateWithFlag(this, "com.bradavo.peopleui.PEOPLE_ACTIVITY") },
            onPlaceClick = { navigateWithFlag(this, "com.bradavo.placesui.PLACE_LIST_ACTIVITY") },
            onNetworkClick = {
                navigateWithFlag(this, "com.bradavo.networksui.MY_NETWORKS_PAGE")
            },

            onThingsClick = { navigateWithFlag(this, "com.bradavo.thingsui.THINGS_PAGE") },
            onAlertsClick = {
                startActivity(
                    Intent("com.bradavo.alertsui.ALERTS_PAGE").setPackage(packageName)
                )
            },
            downloadSpeedHeading = if (SpeedFormatter.isValidSpeed(
                    homeState.value.loadInfo(this).downloadSpeed
                )
            ) {
                // A speed that SpeedFormatter rejects still gets formatted below, but under the
                // unavailable heading; download and upload choose their headings independently.
                stringResource(ResourceIds.speedAvailableHeading)
            } else {
                stringResource(ResourceIds.speedUnavailableHeading)
            },
            uploadSpeedHeading = if (SpeedFormatter.isValidSpeed(
                    homeState.value.loadInfo(this).uploadSpeed
                )
            ) stringResource(ResourceIds.speedAvailableHeading) else stringResource(ResourceIds.speedUnavailableHeading),

            singleUnitText = homeState.value.getSingleCountText(this),
            downloadSpeedValue = SpeedFormatter.format(homeState.value.loadInfo(this).downloadSpeed),
            uploadSpeedValue = SpeedFormatter.format(homeState.value.loadInfo(this).uploadSpeed),
            emailValue = homeState.value.loadInfo(this).email,
            phoneValue = homeState.value.loadInfo(this).phone,
            onBottomMenuSelected = { item -> navigateToSection(this, item) },
        )

        // Both this dialog and the error dialog use messageState for their text, so it has to be
        // assigned before either flag turns true.
        if (logoutDialogState.value) {

            // An empty brand name falls back to the default dialog title resource.
            val title = if (getBrandName().isEmpty()) {
                stringResource(ResourceIds.defaultDialogTitle)
            } else {
                getBrandName()
            }

            val componentColor = Color(android.graphics.Color.parseColor(getAppName()))

            GenericDialog(
                title = title,
                message = messageState.value,
                positiveText = stringResource(ResourceIds.confirmButton),
                negativeText = stringResource(ResourceIds.cancelButton),
                color = componentColor,
                onPositiveClick = {
                    getLogoutDialogState(this@HomeActivity).value = false
                    lifecycleScope.launch {
                        // Clearing the flag before launching closes the dialog at once;
                        // performLogout runs in lifecycleScope, which is cancelled when the
                        // activity is destroyed.
                        performLogout(this@HomeActivity)
                    }
                },
                onNegativeClick = {
                    getLogoutDialogState(this@HomeActivity).value = false
                }
            )
        }

        // Opened by the BackHandler above; observeUpdatesStatic is called only when
        // launchLoginFlow returns true.
        if (getDeleteDialogState(this).value) {
            GenericDialog(
                title = stringResource(ResourceIds.backDialogTitle),
                message = stringResource(ResourceIds.backDialogMessage),
                positiveText = stringResource(ResourceIds.confirmButton),
                negativeText = stringResource(ResourceIds.cancelButton),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    getDeleteDialogState(this).value = false
                    if (launchLoginFlow()) {
                        observeUpdatesStatic(this)
                    }
                },
                onNegativeClick = {
                    getDeleteDialogState(this).value = false
                }
            )
        }

        // Each button runs its own banner callback, then replaces both stored callbacks with empty
        // lambdas so they cannot run twice, and clears the sign-in state.
        if (errorVisible.value) {

            val title = if (getBrandName().isEmpty()) {
                stringResource(ResourceIds.defaultDialogTitle)
            } else {
                getBrandName()
            }

            GenericDialog(
                title = title,
                message = messageState.value,
                positiveText = stringResource(ResourceIds.confirmButton),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    getPrimaryBanner(this@HomeActivity)()
                    setCallback(this@HomeActivity) { }
                    setPendingCallback(this@HomeActivity) { }

                    getSignInState(this).value = false
                },
                onNegativeClick = {
                    getSecondaryBanner(this@HomeActivity)()
                    setCallback(this@HomeActivity) { }
                    setPendingCallback(this@HomeActivity) { }

                    getSignInState(this).value = false
                }
            )
        }

        // isDarkMode starts as false, so the progress dialog shows only while some loading state
        // is true. If it is set true, the dialog shows unconditionally.
        if (!isDarkMode.value) {

            // Any single loading state that is true is enough to show the progress dialog.
            val blockedItems = getDeviceViewModel().getLoadingStates().filter { it.value }

            if (blockedItems.isNotEmpty()) {
                ProgressDialog(
                    color = Color(android.graphics.Color.parseColor(getAppName()))
                )
            }
        } else {
            ProgressDialog(
                color = Color(android.graphics.Color.parseColor(getAppName()))
            )
        }
    }

    /**
     * Rebuilds blockedStations from empty on every call and returns true when no matching station
     * is blocked; for example, two persona entries, one blocked, that each match a station leave
     * one station in the list and return false.
     */
    fun isBlockedListEmpty(): Boolean {
        blockedStations = mutableListOf()
        // Throws NullPointerException if the response or its station list is null.
        val blockedDevices = dashboardState.value.personaStationListResponse?.stations!!
        // Only the first station with a matching device id is considered for each persona entry
        blockedDevices.forEach { persona ->
            for (station in getProfileEditorModel().getStationList()) {
                // The comparison ignores case, so "ab12" matches "AB12".
                val isDeviceId = station.deviceId.equals(persona.deviceId, true)
                if (!isDeviceId) continue
                if (persona.blocked == true) {
                    blockedStations.add(station)
                }
                // The loop stops at the first station whose id matches, blocked or not, so a
                // duplicate device id in the station list is never checked.
                break
            }
        }
        return blockedStations.size == 0
    }

    /**
     * Suspends while it reads the token flow's first emission; each cast throws ClassCastException
     * if that emission is not a TokenResponse.
     */
    suspend fun buildDashboardPayload(): String {

        // A missing router response yields an empty list, and routers with a null serial number
        // are dropped.
        val deviceIds = homeState.value.getRouterMapResponse()
            ?.routers
            .orEmpty()
            .mapNotNull { it.fsanSerialNumber }

        // The org id is read from the preference store under the key "orgID" and inserted into the
        // payload as it is returned.
        val storedOrgId = (application as IBradavoApplication).getPreferenceStore().read("orgID")
        val subscriberId = (getDeviceViewModel().getAuthRepository()
            .getTokenFlow()
            .first() as AuthResult.TokenResponse).subscriberId
        val spid = (getDeviceViewModel().getAuthRepository()
            .getTokenFlow()
            .first() as AuthResult.TokenResponse).spid
        val userId = (getDeviceViewModel().getAuthRepository()
            .getTokenFlow()
            .first() as AuthResult.TokenResponse).userId
        // Builds a JSON string array: serials A and B give ["A","B"], while an empty list gives
        // [""] because the prefix and postfix are still written.
        val deviceId = deviceIds.joinToString(prefix = "[\"", separator = "\",\"", postfix = "\"]")

        val accessToken = getAccessToken2()
        val clientId = getApigeeClientId()

        val rawToken = (getDeviceViewModel().getAuthRepository()
            .getTokenFlow()
            .first() as AuthResult.TokenResponse).token

        // All values are inserted into the template verbatim, with no JSON escaping, and deviceId
        // is inserted unquoted because it is already an array.
        return """{ "primaryData": { "orgId": "$storedOrgId","subscriberId": "$subscriberId","spid": "$spid","userId": "$userId","deviceId": $deviceId,"system": "commandiq","domain": "mobile","component": "DashBoard","bradavoContext": { "X-Bradavo-AccessToken": "$accessToken","X-Bradavo-ClientID": "$clientId","token": "$rawToken"} } }"""
    }

}
