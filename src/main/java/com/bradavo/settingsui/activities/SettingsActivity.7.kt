/*
 * Builds the settings screen and wires it to many view models. onCreate first picks a UI path with
 * isRedesignEnabled(): the legacy path sets fixed status and navigation bar colours and shows
 * ComposableContentHost, while the redesign path applies the stored theme mode, shows
 * HomeScreenHost and starts collectors for the settings API controller and the profile view model.
 * Both paths then fill the Compose state holders from the cached runtime state, falling back to
 * empty models, and start a shared set of collectors. Each collector is given this activity as its
 * target.
 */
package com.bradavo.settingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.settingsui.R
import core.IApplication
import core.RuntimeState
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import datetime.DateAndTimeFormat
import helper.SettingsHelper
import kotlinx.coroutines.launch
import theme.AppTheme
import uistate.DashboardUiState
import app.services.ServiceUiModel
import app.services.SettingUiModel
import uistate.SettingsUiState

/**
 * Holds the screen's Compose state in MutableState fields, so a write to any of them recomposes
 * the content that reads it.
 */
class SettingsActivity : BaseActivity() {

    private lateinit var settingsHelper: SettingsHelper
    private lateinit var runtimeState: RuntimeState
    /**
     * Set only on the redesign path, from the "toEnableService" intent extra, and false when that
     * extra is absent.
     */
    private var needToRegisterDevice = false

    /**
     * Assigned at the very start of onCreate, before either setContent call, with the SSO flag
     * captured at that moment.
     */
    private lateinit var settingsState: MutableState<SettingsUiState>
    /**
     * Only compared with "INVITED" when edgeStatusState is derived; any other value, including
     * null, does not block the edge flag.
     */
    private var invitationStatus: String? = null
    private lateinit var cityState: MutableState<DashboardUiState>

    private lateinit var alertSettingsState: MutableState<SettingUiModel>

    /**
     * Starts false and is recomputed once in onCreate from the cached dashboard response.
     */
    private var edgeStatusState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Starts as a default ServiceUiModel; onCreate replaces only its four cached-model fields
     * through copy, so its other fields keep their defaults.
     */
    private var featureUiState: MutableState<ServiceUiModel> = mutableStateOf(ServiceUiModel())

    /**
     * The order matters: settingsState is created first, the branch sets window styling before its
     * setContent, and the shared runtime-state reads and collectors run afterwards on both paths.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ssoEnabled = ssoState.value
        settingsState = mutableStateOf(SettingsUiState(isSsoEnabled = ssoEnabled))
        if (!isRedesignEnabled()) {
            // Both arguments to SystemBarStyle.auto are the same colour, so the bar keeps one
            // background in light and dark mode.
            val navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar_background),
                resources.getColor(R.color.navigation_bar_background)
            )
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(R.color.status_bar_background),
                    resources.getColor(R.color.status_bar_background)
                ),
                navigationBarStyle = navigationBarStyle
            )
            // Forces dark status bar icons on the legacy path, whatever theme is active.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    ComposableContentHost(this@SettingsActivity)
                }
            }
        } else {
            // The redesign path uses default bar styles and sets icon contrast from the theme mode
            // below.
            enableEdgeToEdge()
            passcodeViewModel.onSaveAdminDetail()
            settingsApi.onInitialized()
            settingsApi.isSsoLoggedIn(ssoState.value)
            // Defaults to false when the launching intent does not carry the extra.
            needToRegisterDevice = intent.getBooleanExtra("toEnableService", false)
            // Mode 1 gives dark icons on a light status bar and mode 2 gives light icons; any
            // other mode leaves the window's current setting unchanged.
            if (themeState.mode() == 1) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = true
            } else if (themeState.mode() == 2) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = false
            }

            setContent {
                // The same themeState.mode() value that chose the status bar icons is passed to
                // AppTheme, so the icons and the content follow one mode.
                AppTheme(themeConfig, themeState.mode()) {
                    HomeScreenHost(this@SettingsActivity)
                }
            }

            settingsApiController.onSSOStatus(ssoState.value)

            /** Settings Api Controller */
            lifecycleScope.launch {
                // Collectors started with a plain lifecycleScope.launch stay active until the
                // activity is destroyed, including while it is stopped.
                settingsApiController.dashboardList.collect(DashboardListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.alertList.collect(SettingsAlertListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.termsList.collect(SettingsTermsListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.securityList.collect(SecurityListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.feedbackList.collect(FeedbackListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                profileViewModel.changePasswordApiState.collect(ChangePasswordCollector(this@SettingsActivity))
            }

            lifecycleScope.launch {
                // repeatOnLifecycle cancels this block when the activity drops below STARTED and
                // restarts it on each return, so these observers run only while the screen is
                // visible.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeDeleteProfileState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeFeatureApiState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeLogoutState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeProfileState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeRouterState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeNotificationState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeSecurityState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeDeviceState()
                }
            }
        }

        // Runs on both UI paths, after the branch above.
        settingsHelper = SettingsHelper.getInstance(this)
        // Casts the Application to IApplication, so it throws if the app class does not implement
        // that interface.
        runtimeState = (application as IApplication).runtimeState()
        accountViewModel.onSSO(ssoState.value)
        routerMapViewModel.onSSO(ssoState.value)
        passcodeViewModel.isRouterList(ssoState.value)
        settingsApi.isSsoLoggedIn(ssoState.value)
        // Each cached entry is checked with is before the cast; a missing key or a value of
        // another type gives an empty model, so no ClassCastException can occur.
        dashboardViewModel.setDashboardData(
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )

        // Example: if "FEATURES" holds an object of another type, featureResponseModel becomes an
        // empty DashboardAvailabilityModel, while the other three fields still take their cached
        // values when those match.
        featureUiState.value = featureUiState.value.copy(
            dashboardResponseModel = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            },
            featureResponseModel = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            },
            routerMapResponseModel = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            },
            routerModelList = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
                runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
            } else {
                DashboardMenuListModel()
            }
        )
        // The safe cast gives null when the entry is absent or of the wrong type, and the == true
        // check below then yields false.
        val dashboardResponse =
            runtimeState.get("DASHBOARD") as? DashboardResponseModel
        // True only when invitationStatus is not "INVITED" and the dashboard explicitly reports
        // isEdgeEnabled as true; a null response or a null or false flag gives false.
        edgeStatusState.value =
            invitationStatus != "INVITED" && dashboardResponse?.isEdgeEnabled == true
        // Uses the same fallback as above, so it starts from an empty DashboardResponseModel when
        // nothing suitable is cached.
        cityState = mutableStateOf(
            value = DashboardUiState(
                dashboardResponseModel = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        // The date and time format is built once here from this activity, so a format change made
        // later is not picked up until onCreate runs again.
        alertSettingsState = mutableStateOf(
            SettingUiModel(
                isSsoEnabled = ssoState.value,
                dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
            )
        )
        // Dev logging is on in Prod mode, or when no mode is stored and the default environment is Prod.
        lifecycleScope.launch {
            // The stored mode is read again in each branch, and the configuration lookup runs only
            // when the stored value equals "".
            val devLogStatus = when {
                (application as IApplication).preferenceStore().read("MODE") == "Prod" -> true
                (application as IApplication).preferenceStore().read("MODE") == "" -> {
                    val environmentBuilder =
                        (application as IApplication).config()
                    val defaultEnvironment = environmentBuilder.getStringConfig(
                        "key.app.default.env"
                    )
                    defaultEnvironment == "Prod"
                }

                else -> false
            }
            // Called once per onCreate with the computed flag.
            updateDevLogStatus(devLogStatus)
        }

        // These collectors run on both UI paths and, like the ones above, live until the activity
        // is destroyed rather than pausing when it stops.
        lifecycleScope.launch {
            routerMapViewModel.networkChangeState.collect(NetworkChangeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            routerMapViewModel.messagesList.collect(MessagesListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.messagesUpdateList.collect(MessagesUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.filterMessageUpdateList.collect(FilterMessageUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.alertList.collect(DashboardAlertListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            accountViewModel.termsList.collect(AccountTermsListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            accountViewModel.imageState.collect(ImageStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            batchViewModel.bannerState.collect(BannerStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            // This collector watches secondaryAccountViewModel, separate from the profileViewModel
            // change-password flow that only the redesign path collects.
            secondaryAccountViewModel.changePasswordApiState.collect(SecondaryChangePasswordCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.reboot.collect(RebootCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            deviceInfoViewModel.restore.collect(RestoreCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.cpe.collect(CpeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.uptime.collect(UptimeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.ntp.collect(NtpCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.syncState.collect(SyncStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.updateState.collect(UpdateStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            // This collector, like every other one here, is constructed with this activity as its
            // target.
            termsViewModel.resultState.collect(ResultStateCollector(this@SettingsActivity))
        }
    }
}
