/*
 * Builds the home dashboard screen and every sheet and dialog that can appear over it, all inside
 * one composable, DashboardPage. Most fields are Compose state holders. The dashboard's callbacks
 * and other activity code set them, and each recomposition reads them to decide which overlays to
 * compose, so setting a flag to true opens a sheet or dialog and setting it to false removes it.
 * The lateinit sheet states and coroutine scope are assigned at the top of DashboardPage on every
 * composition, so they must exist before any callback that uses them runs. Sheets close by hiding
 * their SheetState in that scope and clearing their flag once the hide job completes. Dialogs
 * share dialogMessage and the onLeftActionDialog and onRightActionDialog callbacks, which are
 * reset to no-ops after each use.
 */
package com.bradavo.home.activities

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import apps.HomeApp
import assigndevice.AssignDevicesSheet
import assigndevice.AssignOrModifyBottomSheetUi
import assigndevice.CreateProfileBottomSheetUi
import baseres.R as BaseR
import app.button.ButtonStyle
import com.bradavo.baseui.activities.BaseActivity
import config.RuntimeState
import contactsupport.SettingsContactSupportUi
import dashboard.DashboardModel
import dashboard.WifiNetworksModel
import devices.DeviceListModel
import app.compose.dialog.ImageBottomSheetUi
import dialogs.ShowGenericDialog
import e.d_2
import e.f_2
import homeres.R
import home.recompose.DashboardUI
import app.ui.horizontalcard.HorizontalCardData
import home.recompose.RebootHome
import home.recompose.ShareWifiBottomSheet
import home.recompose.UpgradeToScamProBottomSheetUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import peopleres.R as PeopleR
import zaltetia.ZalteTiaInternetUi
import settingsres.R as SettingsR
import app.theme.LocalAppColors

/**
 * The opt-in covers the Material3 bottom-sheet APIs used here, SheetState and
 * rememberModalBottomSheetState, which are marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
class HomeActivity : BaseActivity() {
    /**
     * Assigned from rememberCoroutineScope in DashboardPage. It runs sheet show, hide and expand
     * calls and the pull-to-refresh job, so those coroutines are tied to the composition rather
     * than to the activity lifecycle.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Drives AssignDevicesSheet. Both of that sheet's close callbacks hide it before clearing
     * showAssignDevicesSheet.
     */
    private lateinit var sheetStateForAssignDevices: SheetState
    /**
     * Drives AssignOrModifyBottomSheetUi, the device assignment sheet with search and filter.
     */
    private lateinit var sheetStateForAssignDevicesBottomSheet: SheetState
    /**
     * Drives ImageBottomSheetUi, the camera or gallery picker.
     */
    private lateinit var sheetStateForImage: SheetState
    /**
     * Drives CreateProfileBottomSheetUi. Its expand callback calls expand on this state.
     */
    private lateinit var sheetStateAddPerson: SheetState
    /**
     * Shared by ZalteTiaInternetUi and ShareWifiBottomSheet. Hiding it from either sheet animates
     * whichever of the two is composed.
     */
    private lateinit var sheetState: SheetState
    /**
     * Supplies the custom names of the two networks under the keys CIES_CUSTOM_NAME and
     * CIEP_CUSTOM_NAME. It is lateinit, so it must be assigned before DashboardPage first
     * composes, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: RuntimeState
    private var initialized = false
    /**
     * A plain var, not state, recomputed on every composition and passed as the last argument to
     * DashboardUI and to each sheet. Changing it alone does not trigger recomposition.
     */
    private var hasActiveServices = false
    private var primaryText = ""
    private var secondaryText = ""
    private var extraText = ""
    /**
     * Avatar index shown as selected in the create-profile sheet.
     */
    private val selectedIconIndex = mutableIntStateOf(0)
    /**
     * Holds the whole dashboard model. Assigning a new model recomposes DashboardPage, which
     * re-derives every dashboard input. The callbacks read .value when they run, so their
     * router-online checks see the latest model, not the one from the last composition.
     */
    private val modelDashboard = mutableStateOf(DashboardModel())
    /**
     * Shows the generic dialog titled with the provider name. If the message is the network error
     * text, a toast is shown instead.
     */
    private val showMessageDialog = mutableStateOf(false)
    private val showAlertDialog = mutableStateOf(false)
    /**
     * Shows the dialog whose title comes from titleText.
     */
    private val showTitledDialog = mutableStateOf(false)
    private val refreshRequested = mutableStateOf(false)
    /**
     * Combined with servicesLoaded and the people feature states to derive hasActiveServices.
     */
    private val allServicesEnabled = mutableStateOf(false)
    private val showShareWifiSheet = mutableStateOf(false)
    /**
     * Filter index passed to filterDevices when the assign-or-modify sheet lists devices.
     */
    private val selectedFilterIndex = mutableIntStateOf(0)
    private val showAssignOrModifySheet = mutableStateOf(false)
    private val showAssignDevicesSheet = mutableStateOf(false)
    /**
     * Shows the dialog that offers to open the Things page.
     */
    private val showThingsDialog = mutableStateOf(false)
    /**
     * Shows the one-button "something went wrong" dialog.
     */
    private val showSingleActionDialog = mutableStateOf(false)
    /**
     * A snapshot list handed to DashboardUI as is, so adding or removing tiles recomposes the
     * dashboard without a new model.
     */
    private val featureTiles = mutableStateListOf<Any>()
    private val deviceListState = mutableStateOf(DeviceListModel())
    /**
     * Source of the networks and of the non-Elastic password shown in the Wi-Fi sharing sheet. It
     * also builds the share code for a detail fetch.
     */
    private val wifiNetworkState = mutableStateOf(WifiNetworksModel())
    private val showRebootSheet = mutableStateOf(false)
    /**
     * Message text shared by every dialog here. DashboardPage also compares it with the
     * router-offline string to decide whether to show the offline hint.
     */
    private val dialogMessage = mutableStateOf("")
    private val titleText = mutableStateOf("")
    private val showUpdateDialog = mutableStateOf(false)
    /**
     * Passed to RebootHome as its in-progress flag.
     */
    private val isRebootLoader = mutableStateOf(false)
    private val showContactSupport = mutableStateOf(false)
    private val showImageSheet = mutableStateOf(false)
    private val showAddPersonSheet = mutableStateOf(false)
    private val showUpgradeSheet = mutableStateOf(false)
    private val showLogoutDialog = mutableStateOf(false)
    /**
     * Until this is true, hasActiveServices stays false, whatever the other service flags hold.
     */
    private val servicesLoaded = mutableStateOf(false)
    private val showNotificationDialog = mutableStateOf(false)
    /**
     * Opens the resume-options sheet when a paused profile's internet toggle is tapped and the
     * resume flow is enabled.
     */
    private val zalteTiaActive = mutableStateOf(false)
    private var pageState: HomePageState? = null
    private var promptShown = false
    /**
     * While true, the notification prompt is composed and the loader is hidden on each
     * recomposition.
     */
    private val showNotificationPrompt = mutableStateOf(false)

    /**
     * Computes every DashboardUI input from the current model and state, passes DashboardUI a
     * callback for each user action, and then composes the overlays in a fixed order, each guarded
     * by its own flag. Several overlays can be present at once if several flags are true.
     */
    @Composable
    fun DashboardPage() {
        // The remembered states survive recomposition, so reassigning the lateinit fields here
        // keeps them pointing at the same SheetState objects. Passing true sets
        // skipPartiallyExpanded, so each sheet opens fully expanded.
        sheetState = rememberModalBottomSheetState(true)
        sheetStateAddPerson = rememberModalBottomSheetState(true)
        sheetStateForImage = rememberModalBottomSheetState(true)
        sheetStateForAssignDevices = rememberModalBottomSheetState(true)
        sheetStateForAssignDevicesBottomSheet = rememberModalBottomSheetState(true)
        coroutineScope = rememberCoroutineScope()
        // Example: if servicesLoaded is true, allServicesEnabled is false and the feature states
        // are {a=false, b=true}, one entry is true, so the result is true. With an empty map and
        // allServicesEnabled false, the result is false.
        hasActiveServices = servicesLoaded.value &&
            (allServicesEnabled.value || peopleViewModel.getFeatureStates().filterValues { it }.isNotEmpty())

        // Back moves the whole task to the background instead of finishing the activity. Passing
        // true lets this work even when HomeActivity is not the task's root.
        BackHandler {
            moveTaskToBack(true)
        }

        // Local to this composition. It is true only while the onRefresh coroutine is inside
        // refreshDashboard.
        var isRefreshing by remember { mutableStateOf(false) }
        val greeting = modelDashboard.value.getGreeting(LocalContext.current).toString()
        // Theme mode 1 is light, 2 is dark, anything else follows the system
        val logo = if (themePreferences.themeMode == 1) {
            getLightModeLogo()
        } else if (themePreferences.themeMode == 2) {
            getDarkModeLogo()
        } else if (isSystemInDarkTheme()) {
            getDarkModeLogo()
        } else {
            getLightModeLogo()
        }
        val isElastic = isElasticConnected.value
        // Dark when theme mode is 2, or the system is dark and mode 1 does not force light.
        val isDarkTheme = themePreferences.themeMode == 2 || (themePreferences.themeMode != 1 && isSystemInDarkTheme())
        val message = dialogMessage.value
        // The hint appears only when the current message equals the router-offline string exactly.
        // Any other message, including "", gives an empty hint.
        val offlineHint = if (dialogMessage.value == stringResource(BaseR.string.routerOffline)) {
            stringResource(R.string.offlineHint)
        } else {
            ""
        }
        // The switch needs both the model's availability flag and an Elastic connection.
        val showNetworkSwitch = modelDashboard.value.isNetworkSwitchAvailable() && isElasticConnected.value
        val subtitle = modelDashboard.value.getSubtitle(LocalContext.current)
        val isRouterOnline = modelDashboard.value.isRouterOnline()
        // A null summary gives a count of "0".
        val count = (modelDashboard.value.getSummary()?.count ?: 0).toString()
        val quickActions = modelDashboard.value.getQuickActions(this)
        val banners = emptyList<Any>()
        // With no people, the card prompts the user to add a person. Otherwise it shows the
        // model's people summary with a "view all" action.
        val peopleCard = if (modelDashboard.value.getPeople(this).isEmpty()) {
            HorizontalCardData(
                getString(R.string.people),
                stringResource(R.string.noPeopleAdded),
                getString(R.string.addPerson),
                true,
                ButtonStyle.BUTTON
            )
        } else {
            HorizontalCardData(
                getString(R.string.people),
                modelDashboard.value.getPeopleSummary(this),
                getString(R.string.viewAll),
                true,
                ButtonStyle.BUTTON
            )
        }
        val people = modelDashboard.value.getPeople(this)
        // Network cards receive the two custom network names and the current accent colour and
        // palette, so they rebuild when the theme colours change.
        val networkCards = modelDashboard.value.getNetworkCards(
            this,
            false,
            runtimeState.getString("CIES_CUSTOM_NAME"),
            runtimeState.getString("CIEP_CUSTOM_NAME"),
            LocalAppColors.current.accent,
            LocalAppColors.current
        )
        val primaryNetworkName = runtimeState.getString("CIES_CUSTOM_NAME")
        val secondaryNetworkName = runtimeState.getString("CIEP_CUSTOM_NAME")
        // A null subscription counts as inactive.
        val isSubscriptionActive = modelDashboard.value.getSubscription()?.isActive ?: false

        DashboardUI(
            greeting = greeting,
            isElasticConnected = isElastic,
            showNetworkSwitch = showNetworkSwitch,
            isDarkTheme = isDarkTheme,
            dialogMessage = message,
            logo = logo,
            offlineHint = offlineHint,
            subtitle = subtitle,
            isRouterOnline = isRouterOnline,
            count = count,
            quickActions = quickActions,
            banners = banners,
            peopleCard = peopleCard,
            people = people,
            featureTiles = featureTiles,
            networkCards = networkCards,
            onMenuItemClick = { item ->
                if (!modelDashboard.value.isRouterOnline()) {
                    // Every router-dependent action starts with this guard. While the model
                    // reports the router offline, a toast made from reTryMsg1 and the lowercased
                    // networks label is shown, and return@DashboardUI leaves only this lambda
                    // without acting.
                    showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                    return@DashboardUI
                }
                onMenuItemSelected(item)
            },
            onNetworkChange = { network ->
                if (!modelDashboard.value.isRouterOnline()) {
                    showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                    return@DashboardUI
                }
                showLoader(getString(R.string.changingSSID))
                switchNetwork(network.id)
            },
            onPeopleClick = {
                if (!modelDashboard.value.isRouterOnline()) {
                    showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                    return@DashboardUI
                }
                if (modelDashboard.value.getPeople(this@HomeActivity).isEmpty()) {
                    isLoading.value = true
                    coroutineScope.launch {
                        showAddPersonSheet.value = true
                    }
                    return@DashboardUI
                }
                showLoader(getString(R.string.switchingPseudonym))
                onNavigateFromFirebase("com.bradavo.peopleui.PEOPLE_ACTIVITY")
            },
            onSettingsClick = {
                val intent = Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName)
                startActivity(intent)
            },
            onAlertsClick = {
                startActivity(Intent("com.bradavo.alertsui.ALERTS_PAGE").setPackage(packageName))
            },
            onInternetToggle = { profileId, isPaused ->
                if (!modelDashboard.value.isRouterOnline()) {
                    showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                    return@DashboardUI
                }
                isLoading.value = true
                logAnalyticsEvent(
                    getString(R.string.eventPauseInternet),
                    mapOf(getString(R.string.paramStatus) to getString(if (isPaused) R.string.paused else R.string.resumed))
                )
                peopleViewModel.setPeople(
                    modelDashboard.value.getProfileResponse()?.profiles?.find { it.profileId == profileId }
                )
                val currentProfile = peopleViewModel.getCurrentProfile()
                if (currentProfile?.isInternetPaused == true && modelDashboard.value.isResumeFlowEnabled()) {
                    // peopleViewModel is first set to the profile whose id matches profileId, or
                    // null if none matches. If that profile's internet is already paused and the
                    // resume flow is enabled, the resume-options sheet opens and
                    // assignInternetToProfile is not called. Its onSelected later passes the
                    // chosen option to setResumeOption.
                    zalteTiaActive.value = true
                    return@DashboardUI
                }
                assignInternetToProfile(profileId, isPaused)
            },
            onActionClick = { command ->
                openCustomLink(command)
                if (command.isNotEmpty()) {
                    // openCustomLink runs for every command, including an empty one, before this
                    // dispatch. Only non-empty commands are matched here.
                    when (command) {
                        "SHARE_WIFI" -> {
                            // show() is a suspend call, so the flag is set and the sheet is
                            // animated open inside the composition scope.
                            coroutineScope.launch {
                                showShareWifiSheet.value = true
                                sheetState.show()
                            }
                        }

                        "com.bradavo.networksui.BARK" -> launchBark()

                        "com.bradavo.networksui.ARLO_LIST_PAGE" -> {
                            // The intent is limited to this app's package and carries the Arlo
                            // reference id and email as extras.
                            val intent = Intent("com.bradavo.networksui.ARLO_LIST_PAGE")
                            intent.setPackage(packageName)
                            intent.putExtra("arloRefId", arloRefId)
                            intent.putExtra("arloRefEmail", arloRefEmail)
                            startActivity(intent)
                        }

                        "HOME_REBOOT" -> {
                            // Named cases do not go through the else-branch guard, so reboot
                            // checks the router itself.
                            if (!modelDashboard.value.isRouterOnline()) {
                                showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                                return@DashboardUI
                            }
                            // prepareReboot runs before the reboot sheet's flag is set, with the
                            // loader already on.
                            isLoading.value = true
                            prepareReboot()
                            showRebootSheet.value = true
                        }

                        "PAY_MY_BILL" -> navigateToAnotherApp(HomeApp.PAY_MY_BILL.id)

                        "HOME_CONTACT_SUPPORT" -> {
                            // Contact support needs no router check, so it opens even while the
                            // router is offline.
                            isLoading.value = true
                            showContactSupport.value = true
                        }

                        "com.bradavo.homeui.scamwatchiq" -> launchScamWatchFlow()

                        "com.bradavo.home.ChatBotActivity" -> navigateToChatBot()

                        else -> {
                            // Unmatched commands are treated as navigation targets. HOME_OFFICE_IQ
                            // and WIFI_ROAMING_NETWORKS skip the offline guard. Example:
                            // WIFI_ROAMING_NETWORKS with the router offline still reaches
                            // onNavigateFromFirebase, while any other unmatched command shows the
                            // toast.
                            if (command != "com.bradavo.homeofficeiqui.HOME_OFFICE_IQ" &&
                                command != "com.bradavo.networksui.WIFI_ROAMING_NETWORKS" &&
                                !modelDashboard.value.isRouterOnline()
                            ) {
                                showToast("${getString(R.string.reTryMsg1)} ${getString(R.string.networks).lowercase()}")
                                return@DashboardUI
                            }
                            onNavigateFromFirebase(command)
                        }
                    }
                }
            },
            onDismissPeopleRequest = {
                dialogMessage.value = ""
                showMessageDialog.value = false
            },
            onAppClick = { app ->
                logAnalyticsEvent(
                    getString(R.string.eventAppCardClick),
                    mapOf(getString(R.string.paramAppName) to app.title + "\n" + app.subtitle)
                )
                lifecycleScope.launch {
                    // This runs in lifecycleScope, not the composition scope, so it is cancelled
                    // with the activity lifecycle rather than when DashboardPage leaves
                    // composition.
                    openFavoriteApp(app)
                }
            },
            onAppLinkClick = { app ->
                logAnalyticsEvent(
                    getString(R.string.eventAppLinkClick),
                    mapOf(getString(R.string.paramAppName) to app.title + "\n" + app.subtitle)
                )
                if (app.link.isNotEmpty()) {
                    // A non-empty link opens in a browser, with hideLoader passed as its
                    // completion callback. An empty link falls through to the titled error dialog.
                    openUrl(this@HomeActivity, app.link) { hideLoader() }
                    return@DashboardUI
                }
                titleText.value = getString(PeopleR.string.linkErrorTitle)
                dialogMessage.value = getString(PeopleR.string.linkErrorMessage)
                showTitledDialog.value = true
            },
            primaryNetworkName = primaryNetworkName,
            secondaryNetworkName = secondaryNetworkName,
            hasActiveServices = hasActiveServices,
            isRefreshing = isRefreshing,
            onRefresh = {
                coroutineScope.launch {
                    // The refresh indicator stays on until refreshDashboard returns inside this
                    // coroutine.
                    isRefreshing = true
                    refreshDashboard()
                    isRefreshing = false
                }
            },
            onUpgradeClick = {
                showUpgradeSheet.value = true
            },
            isSubscriptionActive = isSubscriptionActive
        )

        // Shares sheetState with the Wi-Fi sharing sheet. Both of its callbacks hide the sheet and
        // clear zalteTiaActive once the hide job completes.
        if (zalteTiaActive.value) {
            ZalteTiaInternetUi(
                sheetState = sheetState,
                profileName = peopleViewModel.getCurrentProfile()?.name ?: "",
                onRemoveClick = {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion {
                            // invokeOnCompletion runs whether the hide finishes or is cancelled,
                            // so the flag is cleared either way.
                            zalteTiaActive.value = false
                        }
                },
                onSelected = { selectedItem ->
                    isLoading.value = true
                    peopleViewModel.setResumeOption(selectedItem)
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion {
                            zalteTiaActive.value = false
                        }
                },
                isElasticConnected = hasActiveServices
            )
        }

        if (showContactSupport.value) {
            // A missing provider name gives the title myRouter. Each contact field below falls
            // back to "" when contact details are null.
            val routerName = modelDashboard.value.getSupportInfo(this)?.provider?.name ?: ""
            val supportTitle = if (routerName.isEmpty()) stringResource(R.string.myRouter) else routerName
            val phone = modelDashboard.value.getContactDetails()?.phone ?: ""
            val email = modelDashboard.value.getContactDetails()?.email ?: ""
            val website = modelDashboard.value.getContactDetails()?.website ?: ""
            val address = modelDashboard.value.getContactDetails()?.address ?: ""
            // When getProviderName returns empty, the generic serviceProvider label is used.
            val providerName = if (getProviderName().isEmpty()) stringResource(R.string.serviceProvider) else getProviderName()
            SettingsContactSupportUi(
                title = supportTitle,
                phone = phone,
                email = email,
                website = website,
                address = address,
                providerName = providerName,
                themeMode = themePreferences.themeMode,
                onClose = {
                    showContactSupport.value = false
                }
            )
        }

        if (showShareWifiSheet.value) {
            // When Elastic is connected, hidden networks are left out. Otherwise every network is
            // offered.
            val networks = if (!isElasticConnected.value) {
                wifiNetworkState.value.networks
            } else {
                wifiNetworkState.value.networks.filter { !it.isHidden }
            }
            val selectedNetwork = wifiViewModel.selectedNetwork.value
            // The password source depends on the connection. With Elastic it comes from the
            // selected network itself; otherwise it is wifiNetworkState's password, filled in
            // after fetchNetworkDetails runs.
            val password = if (isElasticConnected.value) {
                wifiViewModel.selectedNetwork.value?.password ?: ""
            } else {
                wifiNetworkState.value.password
            }
            ShareWifiBottomSheet(
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion {
                            showShareWifiSheet.value = false
                        }
                },
                networks,
                { network ->
                    wifiViewModel.selectedNetwork.value = network
                    // Only a non-Elastic selection fetches details, with a share code built from
                    // the selected network's id. The Elastic path already has the password on the
                    // network object.
                    if (!isElasticConnected.value) {
                        wifiViewModel.fetchNetworkDetails(
                            getNetworkId(),
                            getSubscriberId(),
                            getUserId(),
                            getDeviceId(),
                            "primary-operator-ssid",
                            wifiNetworkState.value.buildShareCode(wifiViewModel.selectedNetwork.value?.id!!)
                        )
                    }
                },
                selectedNetwork,
                password,
                { network ->
                    if (network != null) {
                        // Guest networks use the guest share path. Others are shared with
                        // dateAndTimeFormat. A null network does nothing.
                        if (network.isGuestNetwork) {
                            shareGuestNetwork(network.ssid, network.password, network.security)
                        } else {
                            shareWiFiNetwork(dateAndTimeFormat, network.ssid, network.password, network.security)
                        }
                    }
                },
                sheetState,
                hasActiveServices
            )
        }

        if (showAddPersonSheet.value) {
            val formState = addPersonViewModel.formState
            val iconIndex = selectedIconIndex.intValue
            val largeScreen = isLargeScreen()
            val isDarkMode = themePreferences.themeMode == 2 || (themePreferences.themeMode != 1 && isSystemInDarkTheme())
            CreateProfileBottomSheetUi(
                {
                    coroutineScope.launch { sheetStateAddPerson.hide() }
                        .invokeOnCompletion {
                            showAddPersonSheet.value = false
                        }
                },
                {
                    // While a save is in flight, isSavingProfile blocks a second submit. Otherwise
                    // any previous message dialog is cleared before createProfile starts.
                    if (!isSavingProfile.value) {
                        showMessageDialog.value = false
                        dialogMessage.value = ""
                        isCreatingProfile.value = true
                        addPersonViewModel.createProfile(
                            modelDashboard.value.isResumeFlowEnabled(),
                            this@HomeActivity,
                            isPeopleEnabled(),
                            getAccountId()
                        )
                    }
                },
                formState,
                { name ->
                    addPersonViewModel.onNameChanged(sanitizeInput(name))
                },
                { index ->
                    avatarViewModel.selectAvatar(index)
                    // Choosing a built-in avatar clears both image arguments, passes only the
                    // index, and turns on the preview.
                    updateAvatar(null, null, index)
                    showAvatarPreview.value = true
                },
                iconIndex,
                {
                    coroutineScope.launch { sheetStateAddPerson.expand() }
                },
                sheetStateAddPerson,
                largeScreen,
                isDarkMode,
                hasActiveServices
            )
        }

        if (showImageSheet.value) {
            val context = LocalContext.current
            // These are remembered inside the if block, so they are discarded when showImageSheet
            // turns false and start as null the next time the sheet opens.
            val selectedImage = remember { mutableStateOf<Bitmap?>(null) }
            val capturedImage = remember { mutableStateOf<Bitmap?>(null) }
            // A returned bitmap becomes both the captured and the selected image.
            val cameraLauncher = rememberLauncherForActivityResult(f_2()) { bitmap ->
                capturedImage.value = bitmap
                selectedImage.value = bitmap
            }
            // If the permission result is granted, the camera launches with no input. If denied,
            // the app's system details page opens, built from a package URI, so the user can grant
            // the permission there.
            val permissionLauncher = rememberLauncherForActivityResult(d_2()) { granted ->
                if (granted) {
                    cameraLauncher.launch(null)
                } else {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        )
                    )
                }
            }
            // The first action requests the CAMERA permission, and the permission callback then
            // starts the camera. The last two callbacks both hide the sheet and then clear its
            // flag.
            ImageBottomSheetUi(
                { permissionLauncher.launch(Manifest.permission.CAMERA) },
                { openGallery() },
                {
                    coroutineScope.launch { sheetStateForImage.hide() }
                        .invokeOnCompletion {
                            showImageSheet.value = false
                        }
                },
                {
                    coroutineScope.launch { sheetStateForImage.hide() }
                        .invokeOnCompletion {
                            showImageSheet.value = false
                        }
                },
                sheetStateForImage
            )
        }

        if (showAssignDevicesSheet.value) {
            AssignDevicesSheet(
                sheetStateForAssignDevices,
                {
                    coroutineScope.launch { sheetStateForAssignDevices.hide() }
                        .invokeOnCompletion {
                            showAssignDevicesSheet.value = false
                        }
                },
                {
                    coroutineScope.launch { sheetStateForAssignDevices.hide() }
                        .invokeOnCompletion {
                            showAssignDevicesSheet.value = false
                        }
                },
                hasActiveServices
            )
        }

        if (showAssignOrModifySheet.value) {
            val title = stringResource(R.string.assignDevices)
            val largeScreen = isLargeScreen()
            val isDarkMode = themePreferences.themeMode == 2 || (themePreferences.themeMode != 1 && isSystemInDarkTheme())
            // Assigned and unassigned devices are merged into one list, then filtered by the
            // current filter index.
            val devices = deviceListState.value.filterDevices(
                selectedFilterIndex.intValue,
                deviceListState.value.mergeDevices(
                    deviceListState.value.assignedDevices,
                    deviceListState.value.unassignedDevices
                )
            )
            val profiles = deviceViewModel.getProfiles()
            val searchText = deviceViewModel.searchState.value.query
            AssignOrModifyBottomSheetUi(
                sheetStateForAssignDevicesBottomSheet,
                title,
                searchText,
                { deviceViewModel.onSearchTextChanged(it) },
                {
                    // Clearing search replaces the query with "" directly, without going through
                    // onSearchTextChanged.
                    deviceViewModel.searchState.value = deviceViewModel.searchState.value.withQuery("")
                },
                { showDeviceFilter() },
                devices,
                deviceViewModel::selectDevice,
                deviceViewModel::deselectDevice,
                { deviceFilterViewModel.setFilter(it) },
                { closeAssignDevicesSheet() },
                largeScreen,
                isDarkMode,
                profiles,
                hasActiveServices
            )
        }

        if (showRebootSheet.value) {
            // Remembered inside the if block, so it is true again each time the reboot sheet
            // reopens. Dismiss sets both it and the sheet flag to false.
            var showRebootOptions by remember { mutableStateOf(true) }
            val isRebooting = isRebootLoader.value
            val rebootState = peopleViewModel.getRebootState()
            // Only equipment whose status upper-cases to GOOD is listed. For example, "good" is
            // kept and "offline" is dropped.
            val equipment = modelDashboard.value.getEquipmentList().filter { it.status.uppercase() == "GOOD" }
            RebootHome(
                {
                    showRebootSheet.value = false
                    showRebootOptions = false
                },
                {
                    // An Elastic connection reboots through its own call. Otherwise the network
                    // and subscriber ids identify what to reboot.
                    if (isElasticConnected.value) {
                        peopleViewModel.rebootElasticNetwork()
                    } else {
                        peopleViewModel.rebootNetwork(getNetworkId(), getSubscriberId())
                    }
                },
                showRebootOptions,
                rebootState,
                isRebooting,
                equipment,
                { item ->
                    peopleViewModel.selectEquipment(item.macAddress)
                    // The equipment's MAC address is selected first, then its details open by
                    // serial number.
                    openEquipmentDetails(item.serialNumber)
                },
                hasActiveServices
            )
        }

        // Confirm runs the left action and dismiss runs the right action. Both then reset the two
        // callbacks to no-ops, so an action cannot fire again from a later dialog.
        if (showAlertDialog.value) {
            ShowGenericDialog(
                title = stringResource(PeopleR.string.alertTitle),
                message = dialogMessage.value,
                confirmButtonText = stringResource(R.string.ok),
                dismissButtonText = "",
                onConfirm = {
                    onLeftActionDialog()
                    onLeftActionDialog = {}
                    onRightActionDialog = {}
                    showAlertDialog.value = false
                },
                onDismiss = {
                    onRightActionDialog()
                    onLeftActionDialog = {}
                    onRightActionDialog = {}
                    showAlertDialog.value = false
                }
            )
        }

        if (showMessageDialog.value) {
            // The network error message is never shown as a dialog. It becomes a toast, and the
            // flag is cleared in the same composition.
            if (dialogMessage.value == getString(BaseR.string.networkErrorMsg)) {
                showToast(getString(BaseR.string.networkErrorMsg))
                showMessageDialog.value = false
            } else {
                val title = if (getProviderName().isEmpty()) stringResource(R.string.serviceProvider) else getProviderName()
                ShowGenericDialog(
                    title = title,
                    message = dialogMessage.value,
                    confirmButtonText = stringResource(R.string.ok),
                    onConfirm = {
                        onLeftActionDialog()
                        onLeftActionDialog = {}
                        onRightActionDialog = {}
                        showMessageDialog.value = false
                    },
                    onDismiss = {
                        onRightActionDialog()
                        onLeftActionDialog = {}
                        onRightActionDialog = {}
                        showMessageDialog.value = false
                    }
                )
            }
        }

        if (showTitledDialog.value) {
            // Same network-error shortcut as the message dialog, but the title comes from
            // titleText.
            if (dialogMessage.value == getString(BaseR.string.networkErrorMsg)) {
                showToast(getString(BaseR.string.networkErrorMsg))
                showTitledDialog.value = false
            } else {
                ShowGenericDialog(
                    title = titleText.value,
                    message = dialogMessage.value,
                    confirmButtonText = stringResource(R.string.ok),
                    onConfirm = {
                        onLeftActionDialog()
                        onLeftActionDialog = {}
                        onRightActionDialog = {}
                        showTitledDialog.value = false
                    },
                    onDismiss = {
                        onRightActionDialog()
                        onLeftActionDialog = {}
                        onRightActionDialog = {}
                        showTitledDialog.value = false
                    }
                )
            }
        }

        if (showSingleActionDialog.value) {
            // This dialog has only a confirm path, so only the left action is run and reset.
            if (dialogMessage.value == getString(BaseR.string.networkErrorMsg)) {
                showToast(getString(BaseR.string.networkErrorMsg))
                showSingleActionDialog.value = false
            } else {
                ShowGenericDialog(
                    title = stringResource(R.string.somethingWentWrong),
                    message = dialogMessage.value,
                    confirmButtonText = stringResource(R.string.ok),
                    onConfirm = {
                        onLeftActionDialog()
                        onLeftActionDialog = {}
                        showSingleActionDialog.value = false
                    }
                )
            }
        }

        // Both buttons run the left action. Only confirm also opens the Things page before
        // closing.
        if (showThingsDialog.value) {
            ShowGenericDialog(
                title = stringResource(R.string.thingsTitle),
                message = dialogMessage.value,
                confirmButtonText = stringResource(R.string.goToThings),
                dismissButtonText = stringResource(R.string.notNow),
                onConfirm = {
                    onLeftActionDialog()
                    onLeftActionDialog = {}
                    startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
                    showThingsDialog.value = false
                },
                onDismiss = {
                    onLeftActionDialog()
                    onLeftActionDialog = {}
                    showThingsDialog.value = false
                }
            )
        }

        if (showNotificationPrompt.value) {
            // hideLoader runs during composition, so it is called again on every recomposition
            // while the prompt flag is set.
            hideLoader()
            NotificationPrompt()
        }

        if (showUpgradeSheet.value) {
            // Four titles: the upgrade heading followed by three benefits. They go with five
            // detail lines.
            val titles = listOf(
                stringResource(SettingsR.string.upgradeTitle),
                stringResource(R.string.benefitOne),
                stringResource(R.string.benefitTwo),
                stringResource(R.string.benefitThree)
            )
            val details = listOf(
                stringResource(R.string.upgradeDetailOne),
                stringResource(R.string.upgradeDetailTwo),
                stringResource(R.string.upgradeDetailThree),
                stringResource(R.string.upgradeDetailFour),
                stringResource(R.string.upgradeDetailFive)
            )
            // Closing clears only showUpgradeSheet. The contact-support link sets
            // showContactSupport without clearing it, so the support view is composed while the
            // upgrade sheet is still shown.
            UpgradeToScamProBottomSheetUi(
                titles,
                details,
                {
                    showUpgradeSheet.value = false
                },
                hasActiveServices = hasActiveServices,
                onContactSupportClick = {
                    showContactSupport.value = true
                }
            )
        }
    }
}
