/*
 * Holds Compose state for a screen with a dashboard, a bottom menu, alert toggles and support
 * dialogs, and routes each user action to a view model, the account repository or another
 * activity. Activities are started by intent action with the package set to this app's own
 * package. Several paths check useAlternateApi on dashboardState's current value, so that model
 * decides which backend calls run for account refreshes and alert changes. refreshDeviceInfo reads
 * cached device values from the application data store, fills the version and notification state
 * from the live device, and sends a heartbeat only when something differs or the heartbeat
 * interval has passed.
 */
package com.bradavo.home.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import components.HomeComponent
import i0.n0_2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ui.basic.BottomMenuItem
import navigation.NavigationTarget
import resources.ResourceIds
import support.SupportStrings
import app.uimodel.DashboardUiModel

class HomeActivity : BaseActivity() {
    private var isFirstLaunch = false
    private var hasPendingAction = false
    private var coroutineScope = CoroutineScope(Dispatchers.Main)
    private var homeComponent: HomeComponent? = null
    private var primaryText = ""
    private var secondaryText = ""
    private var selectedIndex: n0_2? = null
    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}
    /**
     * Turned on by the callback in openSupport, together with pendingDialogTitle and customName.
     */
    private var loadingDialog = mutableStateOf(false)
    private var confirmDialogState = mutableStateOf("")  // OSVersion
    private var deviceSheetState = mutableStateOf(false)
    private var alertState = mutableStateOf(0L)           // time of the last device info check
    private var appVersion = mutableStateOf("")          // appVersion
    /**
     * Set in refreshDeviceInfo to whether notifications are enabled for this app, and sent in the
     * heartbeat as "true" or "false".
     */
    private var isSupportVisible = mutableStateOf(true)
    /**
     * Its useAlternateApi result picks between the two API paths in refreshAccount and
     * onAlertToggled.
     */
    private var dashboardState = mutableStateOf(
        DashboardUiModel(
            showSupport = true,
        )
    )

    private var customName = mutableStateOf("")
    private var isHelpVisible = mutableStateOf(false)
    private var pendingDialogTitle = mutableStateOf("")
    private var pendingActionFlow = mutableStateOf<BottomMenuItem?>(null)
    private var primaryBanner = mutableStateOf(false)
    private var secondaryBanner = mutableStateOf(false)
    private var isMonitoringActive = mutableStateOf(false)
    private var isScamWatchActive = mutableStateOf(false)
    private var isPeopleActive = mutableStateOf(false)
    private var pictureSource: ImageSource? = null
    private var imageLoading = mutableStateOf(false)
    /**
     * Registered as a property initializer, so it exists before the activity starts, as result
     * registration requires. A null Uri, for example when the picker is closed without a choice,
     * only clears imageLoading.
     */
    private val imagePicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let { onImageSelected(it, null, null) } ?: run { imageLoading.value = false }
        }

    private fun refreshDeviceInfo() {
        // Runs in lifecycleScope, so the reads and the heartbeat call stop if the activity is
        // destroyed.
        lifecycleScope.launch {
            (application as IBradavoApplication).let {
                it.dataStore().apply {
                    val osVersion = readString("OS_VERSION")
                    val isNotitificationEnabled = readBoolean("NOTIFICATION_STATUS")
                    val lastUpdatedTimestamp = readLong("TIME_STAMP")
                    val appVersionTemp = readString("APP_VERSION")
                    val heartBeatHours = readLong("HEART_BEAT_HOURS")
                    // For example, a stored value of 24 hours becomes 86,400,000 ms; a stored 0
                    // makes the interval check below pass whenever the current time is not earlier
                    // than TIME_STAMP.
                    val heartBeatInHours = TimeUnit.HOURS.toMillis(heartBeatHours)

                    confirmDialogState.value = Build.VERSION.RELEASE
                    val appVersionString = it.config().getStringConfig("key.app.version.name")
                    // Keeps at most the first six characters of the configured version name.
                    // For example "1.2.34-beta" is kept as "1.2.34".
                    val trimmedAppVersion = appVersionString.take(6)
                    appVersion.value = trimmedAppVersion
                    isSupportVisible.value = NotificationManagerCompat.from(this@HomeActivity).areNotificationsEnabled()
                    // The current time is recorded before the comparison, so the elapsed time
                    // tested below is now minus the stored TIME_STAMP.
                    alertState.value = System.currentTimeMillis()

                    // Report again when anything changed or the heartbeat interval has passed
                    if (osVersion != confirmDialogState.value ||
                        isNotitificationEnabled != isSupportVisible.value ||
                        appVersionTemp != appVersion.value ||
                        heartBeatInHours <= alertState.value - lastUpdatedTimestamp
                    ) {
                        // Sends the trimmed app version, the OS release and the notification flag
                        // as a string.
                        deviceViewModel.updateHeartBeat(
                            appVersion.value,
                            confirmDialogState.value, isSupportVisible.value.toString()
                        )
                    }
                }
            }
        }
    }

    private fun refreshAccount() {
        val state = dashboardState.value
        // Both branches refresh the repository's current selection; only the API used differs.
        if (state.useAlternateApi())
            accountRepository.refreshAlternate(accountRepository.currentSelection())
        else
            accountRepository.refresh(accountRepository.currentSelection())
    }

    private fun isOlderThanThirtyDays(lastUpdatedTimeStamp: Long): Boolean {
        val diff = System.currentTimeMillis() - lastUpdatedTimeStamp
        // Long division by 86,400,000 ms drops the remainder, so 29.9 days gives 29, and a
        // timestamp in the future gives a negative count.
        val x = diff / (1000 * 60 * 60 * 24)
        (application as IBradavoApplication).let {
            it.logger().log("Home", "Different days - $x")
        }
        // Exactly 30 whole days counts as older.
        return x >= 30
    }

    private fun observeLogoutEvents() {
        lifecycleScope.launch {
            // collect suspends for as long as the flow stays active, and each logout event goes to
            // a collector that holds this activity.
            getRuntimeStore().logoutEvents().collect(HomeLogoutEventCollector(this@HomeActivity))
        }
    }

    private fun loadDashboard() {
        // SSO users load data and devices without the token, org and serial values that the other
        // path passes.
        if (isSSOUser.value) {
            dashboardViewModel.loadSsoData()
            dashboardViewModel.loadSsoDevices()
        } else {
            dashboardViewModel.loadData(
                accessToken,
                orgId,
                apigeeClientId,
                serialNumber,
            )
        }
    }

    private fun launchChatBot() {
        // Nothing is logged or launched when the chatbot is disabled.
        if (!deviceViewModel.isChatBotEnabled()) return

        lifecycleScope.launch {
            (application as IBradavoApplication).logger()
                .log("fromModularUserDetail", fetchUserDetail())
            (application as IBradavoApplication).logger().log(
                "fromModularapiData",
                deviceViewModel.apiData()
            )

            // The explicit package limits resolution of this action to activities in this app.
            val intent = Intent("com.bradavo.home.ChatBotActivity").apply {
                setPackage(packageName)
                putExtra("userDetail", fetchUserDetail())
                putExtra("apiData", deviceViewModel.apiData())
                // A null access token is sent as an empty string.
                putExtra(
                    "ciq_accessToken",
                    getRuntimeStore().userDataStore().data.first().accessToken ?: ""
                )
                putExtra(
                    "ciq_clientID",
                    (application as IBradavoApplication).config().getStringConfig("apigee_client_id")
                )
                // Each first() call suspends until the data store emits and reads its current
                // value separately.
                putExtra(
                    "ciq_jwtToken",
                    deviceViewModel.userDataStore().data.first().jwtToken
                )
                putExtra(
                    "bradavo.userId",
                    deviceViewModel.userDataStore().data.first().userId
                )
                putExtra("_spid", deviceViewModel.userDataStore().data.first().spid)
            }
            startActivity(intent)
        }
    }

    private fun onNavigationTarget(target: NavigationTarget) {
        // An empty action is ignored, so no feature is launched.
        if (target.action.isNotEmpty()) {
            launchFeature(target.action)
        }
    }

    private fun onBottomMenuItemSelected(item: BottomMenuItem) {
        when (item) {
            BottomMenuItem.PEOPLE -> launchFeature("com.bradavo.peopleui.PEOPLE_ACTIVITY")
            BottomMenuItem.PLACES -> launchFeature("com.bradavo.placesui.PLACE_LIST_ACTIVITY")
            BottomMenuItem.THINGS -> launchFeature("com.bradavo.thingsui.THINGS_PAGE")
            // Settings is started directly rather than through launchFeature; items not listed
            // here do nothing.
            BottomMenuItem.SETTINGS -> startActivity(
                Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName)
            )
            else -> {}
        }
    }

    private fun openBarkApp() {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed, and then a
            // store listing is opened with ACTION_VIEW instead. Any exception from starting either
            // intent is caught and dropped.
            val launch = packageManager.getLaunchIntentForPackage("cm.pt.barkparent")
                ?: Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("https://play.google.com/store/apps/details?id=cm.pt.barkparent")
                )
            startActivity(launch)
        } catch (_: Exception) {
        }
    }

    private fun pickImage() {
        imagePicker.launch("image/*")
    }

    private fun openSupport(supportUrl: String) {
        if (supportUrl.isNotEmpty()) {
            // An empty URL opens nothing; the callback ignores its two arguments and shows a
            // processing dialog.
            openCustomTab(this, supportUrl) { _, _ ->
                pendingDialogTitle.value = getString(SupportStrings.support_dialog_title)
                customName.value = getString(ResourceIds.setting_processing)
                loadingDialog.value = true
            }
        }
    }

    private fun onAlertToggled(alertType: String, isSelected: Boolean) {
        // Selecting sets isMonitoringActive and enables the alert with an empty second argument on
        // whichever API is in use.
        if (isSelected) {
            isMonitoringActive.value = true
            if (dashboardState.value.useAlternateApi()) {
                deviceViewModel.enableAlertAlternate(alertType, "")
            } else {
                deviceViewModel.enableAlert(alertType, "")
            }
        } else {
            if (dashboardState.value.useAlternateApi()) {
                deviceViewModel.setAlertAlternate(
                    alertType,
                    !isSelected
                )
            } else {
                deviceViewModel.disableAlert(alertType)
            }
        }
    }

    private fun routerErrorMessage(workflow: Int, message: String): String {
        // Matching ignores case and the first matching branch wins, so a message holding both
        // phrases gets the router text.
        return when {
            message.contains("not communicating with router", true)
                -> getString(ResourceIds.router_not_communicating)

            // Both persona messages map to an empty string rather than to the workflow's usual
            // error text.
            message.contains("no persona found for user", true)
                -> ""

            message.contains("persona not found", true) -> ""

            else -> (errorMessage(workflow, message))
        }
    }

    private fun tokenErrorMessage(workflow: Int, message: String): String {
        // Only this exact phrase, in any case, gets the corrupted-token text; every other message
        // falls through to errorMessage.
        return if (message.contains("Your token is corrupted, user information can not be found",
                true)
        ) {
            getString(ResourceIds.token_corrupted)
        } else {
            (errorMessage(workflow, message))
        }
    }

    private fun openScamWatch() {
        // A dashboard that has a monitoring list opens the list, otherwise the landing page opens.
        if (dashboardState.value.hasMonitoringList()) {
            val intent = Intent("com.bradavo.scamwatchiq.MonitoringList").setPackage(packageName)
            startActivity(intent)

        } else {
            val intent = Intent("com.bradavo.scamwatchiq.LANDING_PAGE").setPackage(packageName)
            startActivity(intent)
        }

    }
}
