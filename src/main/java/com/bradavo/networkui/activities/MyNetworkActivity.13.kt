package com.bradavo.networkui.activities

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
import com.bradavo.calixapp.CacheStore
import app.core.IBaseApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.networkui.R
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import kotlinx.coroutines.launch
import app.theme.HomeScreen
import app.network.ui.NetworkDetailUiModel
import networkstate.NetworkDevicesUiModel
import app.network.ui.NetworkEditUiModel
import networkstate.NetworkSettingsUiModel
import app.network.ui.NetworkUiModel
import app.network.ui.SecondaryNetworkDetailsUiModel
import app.theme.HomeScreen as AppTheme

/**
 * Hosts the network screens and picks the legacy or redesigned Compose content from
 * isRedesignEnabled, with state models seeded from the application cache store.
 */
class MyNetworkActivity : BaseActivity() {

    /**
     * Assigned in onCreate from the application; the app class must implement IBaseApplication or
     * the cast there throws ClassCastException.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * Assigned in onCreate; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var equipmentList: MutableState<NetworkUiModel>
    private lateinit var networkDetailState: MutableState<NetworkDetailUiModel>
    private lateinit var dialogVisibility: MutableState<NetworkEditUiModel>
    private lateinit var configState: MutableState<SecondaryNetworkDetailsUiModel>
    private lateinit var devicesState: MutableState<NetworkDevicesUiModel>
    private lateinit var settingsState: MutableState<NetworkSettingsUiModel>
    private lateinit var homeScreenState: MutableState<HomeScreen>

    /**
     * onCreate always assigns a non-null model, so getRouterMap returns null only before onCreate.
     */
    private var networkFilter: DashboardRouterMapModel? = null

    private var initialized: Boolean = false

    /**
     * Needed for testTagsAsResourceId, which exposes Compose test tags as resource ids to UI
     * automation.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        runtimeState = (application as IBaseApplication).getCacheStore()
        // Router map kept in the runtime store, or an empty one when none is stored yet
        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        homeScreenState = mutableStateOf(HomeScreen(isConnected = connectivityState.value))
        // Replaced later in onCreate by a model that carries an image loader.
        equipmentList = mutableStateOf(NetworkUiModel(isConnected = connectivityState.value, imageLoader = null))
        networkDetailState = mutableStateOf(NetworkDetailUiModel(isConnected = connectivityState.value))
        dialogVisibility = mutableStateOf(NetworkEditUiModel(isConnected = connectivityState.value))
        configState = mutableStateOf(
            SecondaryNetworkDetailsUiModel(
                imageLoader = o7.b_2.b_3(this).a(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        runtimeState = (application as IBaseApplication).getCacheStore()
        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        // The view model gets the connectivity value before any content is set.
        experienceViewModel.setConnectivity(connectivityState.value)

        // Legacy path uses fixed light bar styles with the same colour for both arguments.
        if(!isRedesignEnabled){

            enableEdgeToEdge(
                navigationBarStyle = SystemBarStyle.light(
                    resources.getColor(R.color.navigation_bar_color),
                    resources.getColor(R.color.navigation_bar_color)
                ),
                statusBarStyle = SystemBarStyle.light(
                    resources.getColor(R.color.status_bar_color),
                    resources.getColor(R.color.status_bar_color)
                )
            )

            WindowInsetsControllerCompat(window, window.decorView).c(true)
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.c()
                ) {
                    MyNetworkScreen(this@MyNetworkActivity)
                }
            }
        }else{
            enableEdgeToEdge()
            // Only themeMode 1 and 2 touch the insets controller; any other value leaves the bars
            // as enableEdgeToEdge() set them.
            if (themeState.themeMode == 1) {
                WindowInsetsControllerCompat(window, window.decorView).c(true)
            }else if(themeState.themeMode == 2){
                WindowInsetsControllerCompat(window, window.decorView).c(false)
            }

            setContent {
                AppTheme(appThemeConfig, themeState.themeMode) {
                    NetworkScreen(this@MyNetworkActivity)
                }
            }
        }


        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        // These collectors are not wrapped in repeatOnLifecycle, so they stay active while stopped
        // and end only when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch {
            networkViewModel.deviceState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.networkState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.routerMapState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.dashboardState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.configState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.clientList.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.networkStatus.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.listState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.filterState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.itemState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.networkInfo.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.searchResults.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.connectionState.collect { }
        }

        lifecycleScope.launch {
            networkViewModel.heartbeatState.collect { }
        }

        // Same fallback rule as above: missing or mistyped cache entries become default models.
        equipmentList = mutableStateOf(
            NetworkUiModel(isConnected = connectivityState.value, imageLoader = o7.b_2.b_3(this).a())
        )
        devicesState = mutableStateOf(
            NetworkDevicesUiModel(
                imageLoader = o7.b_2.b_3(this).a(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        settingsState = mutableStateOf(
            NetworkSettingsUiModel(
                imageLoader = o7.b_2.b_3(this).a(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )

        lifecycleScope.launch {
            networkViewModel.equipmentDetails.collect { }
        }

        // Runs after every state holder above is assigned, so these calls can read them.
        loadDashboardState()
        observeEquipmentFlow()
        collectFlows()
        startCollectors()
        observeFlows()
        observeStateFlows()
        observeNetworkEvents()
    }

    override fun onStart() {
        // Set on every start, before the router map check.
        initialized = true
        // Without a cached router map it is fetched first when connected
        if (runtimeState.get("ROUTER_MAP") !is DashboardRouterMapModel && connectivityState.value) {
            lifecycleScope.launch {
                val repo = dashboardRepository
                repo.fetchRouterMap { }
            }

        } else {
            initFeatures()
        }

        // Runs on every start regardless of which branch was taken.
        refreshDeviceInfo()
        // The base class's onStart runs after this activity's start work.
        super.onStart()
    }

    /**
     * Returns the value read in onCreate; later changes to the cache store do not update it.
     */
    fun getRouterMap(): DashboardRouterMapModel? = networkFilter

}
