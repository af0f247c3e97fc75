/*
 * Reads satellite QR codes through a camera barcode scanner and passes the parsed device identity
 * to a details screen. onCreate picks the original or redesigned Compose page, then collects the
 * view model's scan results. Each non-empty result is either rejected with a dialog or parsed as a
 * URI whose query parameters are stored in the shared CacheStore before the details screen opens.
 * The dialog is driven by Compose state fields that the collector writes and the composables read.
 * onStart clears the stored values and re-arms the one-shot navigation guard each time the screen
 * becomes visible again.
 */
package com.bradavo.home.activities.equipment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.barcode.BarcodeScannerFactory
import dialog.GenericDialog
import app.home.BarcodeScanViewModel
import app.resources.ResourceIds2
import app.resources.ThemeColors
import app.theme.HomeScreen
import app.theme.LocalAppColors
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.core.Logger2
import resources.StringResources
import home.recompose.ScanSatelliteUI
import kotlinx.coroutines.launch

class ScanSatelliteActivity : BaseActivity() {

    private lateinit var runtimeState: CacheStore
    private lateinit var logger: Logger2

    /**
     * Stops the collector from launching the details screen more than once for the same visit;
     * onStart sets it back to false.
     */
    private var detailsOpened = false

    private var mac = ""
    private var serial = ""
    private var fsan = ""

    /**
     * Created once per activity instance and shared by the view model and its analyzer through the
     * factory below.
     */
    private val scanner = BarcodeScannerFactory.instance.createDefaultBarcodeScanner()

    /**
     * Backed by Compose state so that setting these from the collector recomposes whichever page
     * is showing and brings up the dialog.
     */
    private var showDialog by mutableStateOf(false)
    private var dialogMessage by mutableStateOf("")
    /**
     * Plain fields, not state: the dialog buttons read them only at click time and reset both to
     * no-ops afterwards.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}

    private val viewModel: BarcodeScanViewModel by viewModels {
        viewModelFactory {
            initializer {
                BarcodeScanViewModel(
                    scanner,
                    BarcodeScannerFactory.instance.createAnalyzer(scanner),
                    BarcodeScannerFactory.instance.createImageAnalysis()
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        runtimeState = (application as IBradavoApplication).cacheStore
        logger = (application as IBradavoApplication).logger

        if (!isRedesignEnabled) {
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.secondaryBarColor),
                    resources.getColor(ThemeColors.secondaryBarColor)
                ),
                navigationBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.primaryBarColor),
                    resources.getColor(ThemeColors.primaryBarColor)
                )
            )
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

            setContent {
                Surface(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .semantics { testTagsAsResourceId = true }, // Enable this globally
                    color = MaterialTheme.colorScheme.background
                ) {
                    ScanSatellitePage()
                }
            }
        } else {
            enableEdgeToEdge()
            // Mode 1 forces dark status bar icons and mode 2 forces light ones; any other value
            // keeps what enableEdgeToEdge chose.
            when (themeState.mode) {
                1 -> {
                    WindowInsetsControllerCompat(
                        window,
                        window.decorView
                    ).isAppearanceLightStatusBars = true
                }

                2 -> {
                    WindowInsetsControllerCompat(
                        window,
                        window.decorView
                    ).isAppearanceLightStatusBars = false
                }
            }
            setContent {
                HomeScreen(appName, themeState.mode) {
                    Surface(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background
                    ) {
                        ScanSatellitePageReDesign()
                    }
                }
            }
        }

        // Launched in lifecycleScope, so collection lasts until the activity is destroyed and can
        // also run while it is stopped.
        lifecycleScope.launch {
            viewModel.scanState.collect {
                val value = it?.barCodeResult?.barCode?.value
                logger.log("QRScanning", value.toString())
                // A null result or a null barcode value becomes an empty string here, so it is
                // ignored without opening a dialog.
                if ((value?:"").isNotEmpty()) {
                    val uri = Uri.parse(value?:"")
                    logger.log("QRScanning","2 "+uri)
                    // The raw text is checked for "Zyxel" before any URI parsing, so such codes
                    // get their own message even if they are valid URIs.
                    if ((value?:"").contains("Zyxel")) {
                        // In every rejection branch the scanning flag is set to true while the
                        // dialog is up, and the confirm action sets it back to false.
                        viewModel.setScanning(true)
                        showDialog = true
                        dialogMessage = getString(ResourceIds2.zyxelCodeMessage)
                        confirmAction = { viewModel.setScanning(false) }
                    } else if (!uri.isHierarchical) {
                        viewModel.setScanning(true)
                        showDialog = true
                        dialogMessage = getString(ResourceIds2.invalidCodeMessage)
                        confirmAction = { viewModel.setScanning(false) }
                    } else {
                        // getQueryParameter returns null for a missing key, and toString turns
                        // that into the text "null", which is why the check below tests for it.
                        serial = uri.getQueryParameter("sn").toString()
                        mac = uri.getQueryParameter("mac").toString()
                        fsan = uri.getQueryParameter("fs").toString()
                        logger.log("QRScanning","3 "+mac + " " + serialNumber2 + " " + fsan)
                        // Only mac and serial are required; fsan is not checked, so a missing fs
                        // parameter is stored as "null".
                        if (mac.isEmpty() || mac == "null" || serial.isEmpty() || serial == "null") {
                            viewModel.setScanning(true)
                            showDialog = true
                            dialogMessage = getString(ResourceIds2.invalidCodeMessage)
                            confirmAction = { viewModel.setScanning(false) }
                        } else {
                            // trim only strips the ends, so inner spaces stay. Example: "
                            // aa:bb:cc:dd:ee:ff " becomes "aabbccddeeff", then chunked(2) gives
                            // "aa:bb:cc:dd:ee:ff". An odd-length value like "abc" becomes "ab:c".
                            val whiteSpacesRemovedMac = mac.trim().replace(":", "")
                            val macAddress = whiteSpacesRemovedMac.chunked(2).joinToString(":")
                            logger.log("QRScanning","4 "+macAddress)
                            // These keys are the hand-off to the details screen; onStart blanks
                            // them whenever this screen is started again.
                            runtimeState.put("SATELLITE_MAC",macAddress)
                            runtimeState.put("SATELLITE_SERIAL",serial)
                            runtimeState.put("SATELLITE_FSAN",fsan)
                            // Later emissions of the same scan still overwrite the cached values,
                            // but only the first one navigates.
                            if (!detailsOpened) {
                                detailsOpened = true
                                startActivity(Intent("com.bradavo.home.SATELLITE_DETAILS").setPackage(packageName))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        // Runs before super.onStart and on every return from the details screen, so a new scan can
        // navigate again and stale values are not reused.
        detailsOpened = false
        runtimeState.put("SATELLITE_MAC","")
        runtimeState.put("SATELLITE_SERIAL","")
        runtimeState.put("SATELLITE_FSAN","")
        super.onStart()
    }

    @Composable
    fun ScanSatellitePage() {
        // The presence of SATELLITE_ADD in the cache, not its value, selects the title used in the
        // add flow.
        val titleText = if (runtimeState.has("SATELLITE_ADD")) {
            getString(ResourceIds2.scanTitleAdd)
        } else {
            getString(ResourceIds2.scanTitle)
        }

        // This uses the fully qualified ScanSatelliteUI from router.setup.ui, not the imported
        // home.recompose one that the redesigned page uses.
        router.setup.ui.ScanSatelliteUI(
            scanText = titleText,
            textColor = Color(appName.toColorInt()),
            viewModel = viewModel,
            onIssueClick = {
                startActivity(Intent("com.bradavo.home.SATELLITE_DETAILS").setPackage(packageName))
            },
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onMeshPlacementGuideClicked = { trackPendoEvent(getString(ResourceIds2.helpEventName), getString(ResourceIds2.helpEventDetail)) }
        )

        // Each button runs its stored action once, then resets both actions before hiding the
        // dialog, so a later dialog cannot run stale callbacks.
        if (showDialog) {
            val title = if (brandName.isEmpty())
                stringResource(ResourceIds2.defaultDialogTitle)
            else
                brandName
            GenericDialog(
                title = title,
                message = dialogMessage,
                positiveButtonText = stringResource(ResourceIds2.dialogConfirm),
                color = Color(appName.toColorInt()),
                onPositiveClick = {
                    confirmAction()
                    confirmAction = {}
                    dismissAction = {}
                    showDialog = false
                },
                onNegativeClick = {
                    dismissAction()
                    confirmAction = {}
                    dismissAction = {}
                    showDialog = false
                }
            )
        }
    }

    @Composable
    fun ScanSatellitePageReDesign() {

        // Outside the add flow, system back opens the home page instead of popping this activity,
        // which matches onBackClick below.
        if (!runtimeState.has("SATELLITE_ADD")) {
            BackHandler {
                startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(this.packageName))
            }
        }

        val titleText = getString(ResourceIds2.scanTitleRedesign)

        ScanSatelliteUI(
            scanText = titleText,
            showTopBarLogo = isPavlovBuild(),
            logoEnabled = (themeState.mode == 2) || (themeState.mode != 1 && isSystemInDarkTheme()),
            viewModel = viewModel,
            onIssueClick = {
                startActivity(Intent("com.bradavo.home.SATELLITE_DETAILS").setPackage(packageName))
            },
            onBackClick = {
                when {
                    runtimeState.has("SATELLITE_ADD") -> onBackPressedDispatcher.onBackPressed()
                    else -> startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(this.packageName))
                }
            },
            onMeshPlacementGuideClicked = {
                trackPendoEvent(getString(ResourceIds2.helpEventName), getString(ResourceIds2.helpEventDetail))
            }
        )

        if (showDialog) {
            // This message is shown as a toast instead of a dialog
            if (dialogMessage == getString(StringResources.toastMessage)) {
                showToast(getString(StringResources.toastMessage))
                // Cleared during composition so the toast shows once and does not repeat on
                // recomposition; no confirm action runs on this path.
                showDialog = false
            } else {
                val title = if (brandName.isEmpty())
                    stringResource(ResourceIds2.defaultDialogTitle)
                else
                    brandName
                // Unlike the original page's dialog, no colour is passed here.
                GenericDialog(
                    title = title,
                    message = dialogMessage,
                    positiveButtonText = stringResource(ResourceIds2.dialogConfirm),
                    onPositiveClick = {
                        confirmAction()
                        confirmAction = {}
                        dismissAction = {}
                        showDialog = false
                    },
                    onNegativeClick = {
                        dismissAction()
                        confirmAction = {}
                        dismissAction = {}
                        showDialog = false
                    }
                )
            }
        }
    }
}
