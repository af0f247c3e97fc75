/*
 * Shows a list of camera services for an account, loading it through AddNetworkViewModel and
 * rendering one of two Compose pages, chosen by isRedesignEnabled. onCreate builds the UI, reads
 * the cached dashboard model and two intent extras, and starts collecting the view model's
 * results. Each onStart calls triggerLoad to request the list again. The collector and triggerLoad
 * write the shared MutableState fields (uiState, loadingFlag, showDialog, errorMessage), and the
 * composables read those fields to redraw the list, the spinner, and the error dialog or toast.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import networkui.compose.renderCameraServiceList
import networkui.recompose.ArloListOfCameraServiceUi
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import common.R as CommonR
import dialog.ProgressDialog
import dialog.GenericDialog
import kotlinx.coroutines.launch
import app.network.error.Result
import networkui.R
import tabbar.TabModel
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.network.ui.ArloListOfCamerasUiModel
import app.qos2.AddNetworkViewModel
import model2.ArloListResponse

class ArloListActivity : BaseActivity() {

    private val viewModel: AddNetworkViewModel by viewModels()
    private lateinit var runtimeState: CacheStore

    /**
     * This initializer runs before onCreate. onCreate replaces it with an instance built from
     * getSsoState(), so the pages only ever see the replacement.
     */
    private var uiState: MutableState<ArloListOfCamerasUiModel> = mutableStateOf(
        ArloListOfCamerasUiModel(
            isSsoEnabled = ssoState.value
        )
    )
    /**
     * The collector and triggerLoad write these three flags, and the composables read them.
     * Changing any value here recomposes whichever page is shown.
     */
    private var showDialog: MutableState<Boolean> = mutableStateOf(false)
    private var loadingFlag: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The replacement happens before setContent, so the composition reads this instance and
        // not the one made at construction.
        uiState = mutableStateOf(
            ArloListOfCamerasUiModel(
                isSsoEnabled = getSsoState().value
            )
        )
        if (isRedesignEnabled()) {
            // ---------- REDESIGN PATH ----------
            enableEdgeToEdge()
            // Theme mode 1 is light, 2 is dark
            if (getAppTheme().themeMode == 1) {
                // Theme modes other than 1 and 2 leave the status bar appearance as the
                // edge-to-edge call set it.
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            } else if (getAppTheme().themeMode == 2) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            }
            setContent {
                HomeScreen(getAppName(), getAppTheme().themeMode) {
                    Surface(
                        modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background
                    ) {
                        ArloListPageDesign()
                    }
                }
            }
        } else {
            // ---------- OLD UI PATH ----------
            val navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_background),
                resources.getColor(R.color.navigation_bar_background)
            )
            enableEdgeToEdge(
                SystemBarStyle.light(
                    resources.getColor(R.color.status_bar_background),
                    resources.getColor(R.color.status_bar_background)
                ),
                navigationBarStyle
            )
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    ArloListPage()
                }
            }
        }

        // The cache is fetched here, after setContent. The list click handler only reads
        // runtimeState when tapped, which is after onCreate has finished.
        runtimeState =
            (application as IBradavoApplication).getCache()
        // A missing "DASHBOARD" entry, or one of any other type, falls back to an empty
        // DashboardResponseModel. The cache is read twice: once for the type check and once for
        // the cast.
        uiState.value = uiState.value.copy(
            dashboardResponse = if (runtimeState.get(
                    "DASHBOARD"
                ) is DashboardResponseModel
            ) runtimeState.get(
                "DASHBOARD"
            ) as DashboardResponseModel else DashboardResponseModel()
        )

        // The arloRefId extra is stored in viewModel.wifiPassword and later shown as
        // accountNumber. arloRefEmail goes into viewModel.ssid and is passed to loadDevices. A
        // missing extra becomes the text "null" because of toString on a null String.
        viewModel.wifiPassword = intent.getStringExtra("arloRefId").toString()
        viewModel.ssid = intent.getStringExtra("arloRefEmail").toString()

        // The collection lives in lifecycleScope, so it stops when the activity is destroyed.
        // Results from every triggerLoad call arrive through this one collector.
        lifecycleScope.launch {
            viewModel.observeUiState().collect { response ->
                when (response) {
                    is Result.Success -> {
                        loadingFlag.value = false

                        uiState.value = uiState.value.copy(
                            arloListResponse = response.data as ArloListResponse?
                        )
                    }

                    is Result.Error -> {
                        loadingFlag.value = false
                        showDialog.value = true
                        // The mapped text becomes the dialog body. In the redesign page, a match
                        // with toast_error_message shows a toast instead.
                        errorMessage.value = mapGenericError(
                            response.errorType,
                            response.errorDesc
                        )
                    }

                    is Result.Loading -> {
                        loadingFlag.value = true
                    }

                    else -> {
                        // Any other result kind clears both the spinner and the dialog.
                        loadingFlag.value = false
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Because this runs on every start, coming back from the detail screen reloads the list.
     */
    override fun onStart() {
        triggerLoad()
        super.onStart()
    }

    private fun triggerLoad() {
        // When the SSO state is false, nothing is requested and no error is shown.
        if (getSsoState().value) {
            if (isNetworkAvailable()) {
                viewModel.loadDevices(
                    viewModel.ssid
                )
                // On success the method returns early. Loading and results are then reported only
                // through the collector in onCreate.
                return
            }
            showDialog.value = true
            errorMessage.value = getString(CommonR.string.no_network_message)
        }
    }

    private fun openDevice(item: TabModel) {
        // activityName is used as the intent action and resolved only inside this package. An empty
        // name is ignored.
        if (item.activityName.isNotEmpty()) {
            startActivity(
                Intent(item.activityName)
                    .setPackage(packageName)
            )
        }
    }

    /**
     * The launch intent is null when the package is not installed, and the store listing URL is
     * opened instead. Any exception from startActivity is swallowed, so the tap then does nothing.
     */
    private fun openArloApp() {
        try {
            val i = packageManager
                .getLaunchIntentForPackage("com.arlo.app")
            startActivity(
                i
                    ?: Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.arlo.app"))
            )
        } catch (_: Exception) {
        }
    }

    @Composable
    fun ArloListPage() {
        // The page binds the dialog and loading states to remembered state
        showDialog = remember { showDialog }
        // remember returns the same field object, so this assignment keeps the instance that the
        // collector writes to.
        loadingFlag = remember { loadingFlag }
        val screenTitle = LocalContext.current.getString(R.string.arlo_list_title)
        // The old page has no refresh hook. It reloads only through onStart.
        renderCameraServiceList(
            serviceDisplayName = screenTitle,
            serviceKeyName = "arlo",
            accountNumber = viewModel.wifiPassword,
            serviceList = uiState.value.getCameras(),
            onHeaderAction = { onBackPressedDispatcher.onBackPressed() },
            onFooterAction = { openArloApp() },
            onListAction = { item ->
                runtimeState.set(
                    "ARLO_DATA",
                    item
                )
                startActivity(
                    Intent("com.bradavo.networksui.ARLO_DETAIL_PAGE")
                        .setPackage(packageName)
                )
            }
        )
        if (showDialog.value) {
            val ssid = getBrandName()
            // An empty brand name falls back to the default error title.
            val title = if (ssid.isEmpty()) stringResource(R.string.default_error_title) else ssid
            // Both buttons only hide the dialog; neither retries the load.
            GenericDialog(
                title,
                errorMessage.value,
                stringResource(R.string.dialog_button_text),
                color = ComposeColor(Color.parseColor(getAppName())),
                onPositiveClick = {
                    showDialog.value = false
                },
                onNegativeClick = {
                    showDialog.value = false
                }
            )
        }
        // The progress overlay shows for as long as the last result seen was Loading.
        if (loadingFlag.value)
            ProgressDialog(ComposeColor(Color.parseColor(getAppName())))
    }

    @Composable
    fun ArloListPageDesign() {
        // The page binds the dialog and loading states to remembered state
        showDialog = remember { showDialog }
        // Each first composition remembers the activity's own flag states, so writes made before
        // it are kept. The collector and triggerLoad read the fields at write time, so their later
        // writes reach these remembered instances and recompose the page.
        loadingFlag = remember { loadingFlag }
        // Pull-to-refresh calls triggerLoad directly. isLoading follows the same loadingFlag that
        // the collector sets.
        ArloListOfCameraServiceUi(
            showHeader = showDialog.value,
            serviceDisplayName = LocalContext.current.getString(R.string.arlo_list_title),
            showPeopleAction = !isCustomBuild(),
            accountNumber = viewModel.wifiPassword,
            planList = uiState.value.getCameras(),
            onAddClick = { onBackPressedDispatcher.onBackPressed() },
            onItemClick = { openDevice(it) },
            onMenuClick = { openArloApp() },
            showBadge = getSsoState().value,
            shouldShowServicesTitle = uiState.value.isNotSmartTown(),
            onRefresh = { triggerLoad() },
            isLoading = loadingFlag.value
        )

        if (showDialog.value)
            // Matching is done on the resolved text, so only errors mapped to exactly this string
            // become a toast. Clearing showDialog during composition triggers a recomposition
            // without the dialog.
            if (errorMessage.value == getString(CommonR.string.toast_error_message)) {
                val message =
                    getString(CommonR.string.toast_error_message)
                showToast(message)
                showDialog.value = false
            } else {
                val ssid = getBrandName()
                val title = if (ssid.isEmpty()) stringResource(R.string.default_error_title) else ssid
                // Unlike the old page, this dialog gets no explicit color, so it uses
                // GenericDialog's default.
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(R.string.dialog_button_text),
                    onPositiveClick = {
                        showDialog.value = false
                    },
                    onNegativeClick = {
                        showDialog.value = false
                    }
                )
            }
    }
}
