/*
 * Shows a form for a satellite's MAC address, serial number and FSAN, in one of two UIs that
 * onCreate picks with isRedesignEnabled(): the legacy page is backed by setupViewModel and the
 * redesigned page by detailsViewModel. Both view models are filled from values cached in the
 * application's CacheStore. Scan buttons open a full-screen scanner through one of two launchers,
 * and handleScanResult cleans the returned text and writes it into the view model of the UI that
 * asked. Flows collected in onCreate set the shared Compose state (showError, errorMessage,
 * loading, onRetry), which the pages read to show a dialog, toast or loader. A successful setup
 * navigates away.
 */
package com.bradavo.home.activities.equipment

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.theme.HomeScreen
import app.theme.LocalAppColors
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardRouterMapModel
import app.network.error.Result
import commonres.CommonStrings
import dialog.GenericDialog
import app.resources.ThemeColors as HomeColors
import homeres.HomeStrings
import kotlinx.coroutines.launch
import router.setup.ui.showSatelliteDetails as SatelliteDetailsScreen
import app.ui.loader.IndeterministicLoader
import redesignui.SatelliteDetailsRedesignScreen
import app.home.RouterSetupViewModel3 as SatelliteDetailsViewModel
import app.home.SatelliteSetupViewModel
import java.util.Locale

class SatelliteDetailsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any collector starts; the setup-success branch reads it to
     * choose where to navigate.
     */
    private lateinit var runtimeState: CacheStore
    private val setupViewModel: SatelliteSetupViewModel by viewModels()
    private val detailsViewModel: SatelliteDetailsViewModel by viewModels()
    /**
     * Held in Compose state so that writes from the flow collectors or from scan handling
     * recompose the page and show or hide the dialog.
     */
    private var showError = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    /**
     * Run by the dialog's positive button, then reset to a no-op so that a later dialog cannot
     * repeat an earlier action.
     */
    private var onRetry: () -> Unit = {}
    /**
     * Run by the dialog's negative button, then cleared along with onRetry.
     */
    private var onReset: () -> Unit = {}
    /**
     * Registered as a field because AndroidX requires result launchers to be registered before the
     * activity reaches STARTED; the two launchers differ only in the redesign flag they pass on.
     */
    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> handleScanResult(result, false) }
    private val redesignScanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> handleScanResult(result, true) }

    @Composable
    fun SatelliteDetailsPage() {
        // The intent is limited to this app's package, so only a component of this app can receive
        // the scan request; the "from" strings match the branch labels in handleScanResult.
        fun startScan(from: String, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent("com.bradavo.home.FULL_SCREEN_SCAN")
            intent.setPackage(this.packageName)
            intent.putExtra("FROM_DEVICE_DETAILS", from)
            launcher.launch(intent)
        }
        // Field values are read from setupViewModel's form state on each composition, and edits,
        // scans, back and submit all route back into setupViewModel or this activity.
        SatelliteDetailsScreen(Color(android.graphics.Color.parseColor(getAppName())),
            setupViewModel.getFormState().macAddress,
            setupViewModel.getFormState().serialNumber,
            setupViewModel.getFormState().fsan,
            setupViewModel::onMacAddressChanged,
            setupViewModel::onSerialNumberChanged,
            setupViewModel::onFsanChanged,
            { startScan("from_mac", scanLauncher) },
            { startScan("from_serial", scanLauncher) },
            { startScan("from_fs", scanLauncher) },
            { onBackPressedDispatcher.onBackPressed() },
            { setupViewModel.submit(this) })
        // Both buttons run their stored callback, clear both callbacks and hide the dialog, so the
        // dialog closes whichever button is pressed.
        if (showError.value) {
            val appName =
                if (getAppName().isEmpty()) stringResource(HomeStrings.defaultAppName) else getAppName()
            val buttonColor = Color(android.graphics.Color.parseColor(getAppName()))
            GenericDialog(appName,
                errorMessage.value,
                stringResource(HomeStrings.dialogOk),
                color = buttonColor,
                onPositiveClick = {
                    this.onRetry()
                    this.onRetry = {}
                    this.onReset = {}
                    this.showError.value = false
                },
                onNegativeClick = {
                    this.onReset()
                    this.onRetry = {}
                    this.onReset = {}
                    this.showError.value = false
                })
        }
    }

    @Composable
    fun SatelliteDetailsPageReDesign() {
        // Every value passed to the redesigned screen comes from detailsViewModel's form state,
        // read again on each recomposition.
        val state = detailsViewModel.getFormState()
        val macAddress = detailsViewModel.getFormState().macAddress
        val serialNumber = detailsViewModel.getFormState().serialNumber
        val fsan = detailsViewModel.getFormState().fsan
        val name = detailsViewModel.getFormState().name
        val isTablet = isTablet()
        // An isDark of 2 forces dark and 1 forces light; otherwise the system setting decides.
        val isDark = themeSettings().mode == 2 || (themeSettings().mode != 1 && isSystemInDarkTheme())
        fun startScan(from: String, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent("com.bradavo.home.FULL_SCREEN_SCAN")
            intent.setPackage(this.packageName)
            intent.putExtra("FROM_DEVICE_DETAILS", from)
            launcher.launch(intent)
        }
        SatelliteDetailsRedesignScreen(
            state,
            macAddress,
            serialNumber,
            fsan,
            isTablet,
            isDark,
            detailsViewModel::onMacAddressChanged,
            detailsViewModel::onSerialNumberChanged,
            { s: String -> detailsViewModel.onFsanChanged(s.uppercase(Locale.ROOT)) },
            { startScan("from_mac", redesignScanLauncher) },
            { startScan("from_serial", redesignScanLauncher) },
            { startScan("from_fs", redesignScanLauncher) },
            { onBackPressedDispatcher.onBackPressed() },
            { detailsViewModel.submitParsedMac() },
            name,
            { s: String -> detailsViewModel.onNameChanged(sanitizeText(s)) })
        val dialogData = showError.value
        if (dialogData) {
            // This message is shown as a toast instead of a dialog
            if (errorMessage.value == getString(CommonStrings.toastOnlyError)) {
                // The flag is cleared straight after the toast, so the next recomposition skips
                // this branch and the toast is not shown again.
                showToast(getString(CommonStrings.toastOnlyError))
                showError.value = false
            } else {
                val appName =
                    if (getAppName().isEmpty()) stringResource(HomeStrings.defaultAppName) else getAppName()
                // Unlike the legacy dialog, no button color is passed here.
                GenericDialog(appName,
                    errorMessage.value,
                    stringResource(HomeStrings.dialogOk),
                    onPositiveClick = {
                        this.onRetry()
                        this.onRetry = {}
                        this.onReset = {}
                        this.showError.value = false
                    },
                    onNegativeClick = {
                        this.onReset()
                        this.onRetry = {}
                        this.onReset = {}
                        this.showError.value = false
                    })
            }
        }
        val isProgress = loading.value
        // Drawn after the screen and dialog, so the full-screen loader sits on top of them, inset
        // by the system bars.
        if (isProgress) {
            IndeterministicLoader(Modifier.systemBarsPadding().fillMaxSize(), true)
        }
    }

    // Applies a scanned MAC, serial or FSAN to the legacy or the redesigned form
    private fun handleScanResult(result: ActivityResult, redesign: Boolean) {
        // Canceled or failed scans leave every field unchanged.
        if (result.resultCode != RESULT_OK) return
        val data = result.data
        // A null result intent gives a null FROM_TYPE, which falls to the else branch; in the
        // named branches a matched label implies data is non-null, so it is used without a safe
        // call.
        val fromType = data?.getStringExtra("FROM_TYPE")
        var type = ""
        when (fromType) {
            "from_serial" -> {
                type = data.getStringExtra("serialNumber") ?: ""
                // Any '&' rejects the scan: the invalid-scan message is shown and the field keeps
                // its old value.
                if (type.contains("&")) {
                    showError.value = true
                    errorMessage.value = getString(HomeStrings.invalidScanCode)
                } else {
                    // Keeps only letters and digits, for example "AB-12 34" becomes "AB1234".
                    val cleanedUrl = type.filter { it.isLetterOrDigit() }
                    if (redesign) {
                        detailsViewModel.onSerialNumberChanged(cleanedUrl)
                    } else {
                        setupViewModel.setFormState(setupViewModel.getFormState().copy(serialNumber = cleanedUrl))
                    }
                }
            }

            "from_mac" -> {
                type = data.getStringExtra("macAddress") ?: ""
                // The limit applies after colons are stripped, so only scans of at most 12
                // characters, colons excluded, reach the cleanup below.
                if (type.replace(":", "").length > 12 || type.contains("&")) {
                    showError.value = true
                    errorMessage.value = getString(HomeStrings.invalidScanCode)
                } else {
                    val allowedChars = Regex("[0123456789abcdefABCDEF:]")
                    // If the extra is missing, toString() yields "null", and none of its letters
                    // is a hex digit, so the field ends up empty.
                    val macRe = data.getStringExtra("macAddress").toString().trim()
                    val cleanedKey1 = macRe.replace(":", "").replace(":", "")
                    // Keeps only hex digits and keeps their case, for example "aa:bb:cc:dd:ee:zz"
                    // becomes "aabbccddee".
                    val cleanedKey = cleanedKey1.filter { allowedChars.matches(it.toString()) }
                    if (redesign) {
                        detailsViewModel.onMacAddressChanged(cleanedKey)
                    } else {
                        setupViewModel.setFormState(setupViewModel.getFormState().copy(macAddress = cleanedKey))
                    }
                }
            }

            else -> {
                // Also handles "from_fs", any unknown or missing FROM_TYPE and a null result
                // intent, so all of these end up in the FSAN field.
                type = data?.getStringExtra("fsNumber") ?: ""
                if (type.contains("&")) {
                    showError.value = true
                    errorMessage.value = getString(HomeStrings.invalidScanCode)
                } else {
                    val cleanedUrl = type.filter { it.isLetterOrDigit() }
                    if (redesign) {
                        detailsViewModel.onFsanChanged(cleanedUrl)
                    } else {
                        setupViewModel.setFormState(setupViewModel.getFormState().copy(fsan = cleanedUrl))
                    }
                }
            }
        }

    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException if the application does not implement
        // IBradavoApplication.
        val cache = (application as IBradavoApplication).runtimeState
        runtimeState = cache
        // The legacy view model is filled on both paths, including when the redesigned UI is the
        // one shown.
        setupViewModel.updateFormFields(
            (cache.read("SATELLITE_MAC") as? String).orEmpty(),
            (cache.read("SATELLITE_SERIAL") as? String).orEmpty(),
            (cache.read("SATELLITE_FSAN") as? String).orEmpty()
        )
        if (!isRedesignEnabled()) {
            // The same color is given for the light and the dark variant of each bar, so the bar
            // colors do not change with the system theme.
            enableEdgeToEdge(
                navigationBarStyle = SystemBarStyle.auto(
                    resources.getColor(HomeColors.navigationBar),
                    resources.getColor(HomeColors.navigationBar)
                ),
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(HomeColors.statusBar),
                    resources.getColor(HomeColors.statusBar)
                )
            )
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = true
            setContent {
                // testTagsAsResourceId exposes Compose test tags as resource ids to UI automation
                // tools.
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    SatelliteDetailsPage()
                }
            }
        } else {
            // A missing or wrongly typed cache entry falls back to an empty
            // DashboardRouterMapModel.
            val routerMap = if (cache.getObject("ROUTER_MAP") is DashboardRouterMapModel) {
                cache.getObject("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            }
            detailsViewModel.updateFormFields(
                (cache.read("SATELLITE_MAC") as? String).orEmpty(),
                (cache.read("SATELLITE_SERIAL") as? String).orEmpty(),
                (cache.read("SATELLITE_FSAN") as? String).orEmpty(),
                if (routerMap.routers.isNotEmpty()) routerMap.routers[0].routerId else ""
            )
            enableEdgeToEdge()
            // A themeSettings().mode of 1 asks for dark status-bar icons and 2 for light ones; any
            // other value keeps what enableEdgeToEdge chose.
            if (themeSettings().mode == 1) {
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = true

            } else if (themeSettings().mode == 2) {
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = false
            }
            setContent {
                HomeScreen(getAppName(), themeSettings().mode) {
                    Surface(
                        modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background
                    ) {
                        SatelliteDetailsPageReDesign()
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Collection stops when the activity is stopped and starts again from the flow when it
            // returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                detailsViewModel.getNetworkState().collect { success ->
                    if (success) {
                        errorMessage.value = ""
                        showError.value = false
                    } else {
                        // Pressing OK on the resulting dialog runs this through onRetry, marking
                        // the network available again.
                        onRetry = { detailsViewModel.markNetworkAvailable() }
                        errorMessage.value = getString(CommonStrings.verificationFailed)
                        showError.value = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Runs for as long as lifecycleScope lives, so unlike the network collector it keeps
            // collecting while the activity is stopped.
            detailsViewModel.getSetupStateFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        loading.value = false
                        showError.value = false
                        showToast(getString(HomeStrings.satelliteAdded))
                        // The cached SATELLITE_ADD flag picks the destination after a successful
                        // add.
                        if (runtimeState.getBoolean("SATELLITE_ADD")) {
                            val intent = Intent("com.bradavo.networksui.MY_NETWORKS_PAGE")
                            intent.setPackage(packageName)
                            // CLEAR_TOP with SINGLE_TOP reuses an existing networks activity and
                            // finishes those above it; the home intent uses CLEAR_TOP alone, which
                            // under the standard launch mode recreates the existing home instance.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            startActivity(intent)
                        } else {
                            val intent = Intent("com.bradavo.home.HOME_PAGE")
                            intent.setPackage(packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }
                    }
                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        // Only the description "exception" is translated; other descriptions are
                        // shown as they are, see mapError.
                        errorMessage.value = mapError(state.errorType, state.errorDesc)
                    }
                    is Result.Loading -> {
                        loading.value = true
                    }
                    else -> {
                        // Other states hide the dialog but leave the loader flag as it was.
                        showError.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // The legacy flow only updates dialog and loader state; its success branch does not
            // navigate, and its error text is errorDesc shown verbatim.
            setupViewModel.getUiState().collect { state ->
                when (state) {
                    is Result.Success -> {
                        loading.value = false
                        showError.value = false
                    }
                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value = state.errorDesc
                    }
                    is Result.Loading -> {
                        loading.value = true
                    }
                    else -> {
                        showError.value = false
                    }
                }
            }
        }
    }

    /**
     * Only an errorDesc of exactly "exception" is passed to mapGenericError together with
     * errorType; any other description, for example "Device offline", is returned unchanged.
     */
    private fun mapError(errorType: Int, errorDesc: String): String {
        var str = errorDesc
        if (str == "exception") {
            return mapGenericError(errorType, str)
        }
        return str
    }
}
