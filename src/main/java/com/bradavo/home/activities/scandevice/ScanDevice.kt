/*
 * Hosts a barcode scanner screen, draws one of two Compose layouts depending on isRedesignEnabled,
 * and turns each scanned code into stored device identifiers before it opens the device details
 * screen. onCreate sets up the system bars and the content, then collects viewModel.scanState for
 * as long as the activity lives. Each non-empty scan is parsed as a URI and checked; a bad code
 * raises a dialog and calls setScanning(true), while a good one writes the MAC, serial and model
 * index into the CacheStore and starts DEVICE_DETAILS once. The dialog fields and callbacks are
 * shared between that collector and whichever composable is shown. onStart clears the stored
 * values and the routing flag, and onResume sets the view model's scanning flag back to false.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isContainer
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.viewModelFactory
import app.barcode.BarcodeScannerFactory
import app.bridge.ProductCatalog
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import core.CoreApplication
import app.core.Logger
import dialog.GenericDialog
import kotlinx.coroutines.launch
import home.recompose.ScanDeviceUi
import app.resources.ResourceIds
import app.resources.ThemeColors
import app.home.BarcodeScanViewModel
import resources.StringResources
import app.theme.HomeScreen
import app.theme.LocalAppColors
import router.setup.ui.ScanDeviceUI

class ScanDevice : BaseActivity() {

    /**
     * The same scanner object is passed both to the view model and to createAnalyzer, so the model
     * and its analyzer share one instance.
     */
    private val dependencies = BarcodeScannerFactory.instance.createDefaultBarcodeScanner()

    /**
     * Built lazily by the factory on first access to viewModel; if the ViewModelStore already
     * holds one, that instance is returned and the initializer does not run.
     */
    private val viewModel by viewModels<BarcodeScanViewModel> {
        viewModelFactory {
            addInitializer(BarcodeScanViewModel::class) {
                BarcodeScanViewModel(
                    dependencies,
                    BarcodeScannerFactory.instance.createAnalyzer(dependencies),
                    BarcodeScannerFactory.instance.createImageAnalysis()
                )
            }
        }
    }

    /**
     * Assigned in onCreate; both composables, the collector and onStart read it, and they all run
     * after that assignment.
     */
    private lateinit var runtimeState: CacheStore
    private lateinit var logger: Logger

    /**
     * These are Compose state, so a write from the collector coroutine recomposes the shown layout
     * and brings up or hides the dialog.
     */
    private val showDialog = mutableStateOf(false)
    private val dialogMessage = mutableStateOf("")

    private lateinit var scanDeviceTxt: String
    /**
     * Set by the collector and run once by a dialog button, then reset to no-ops so a later dialog
     * cannot rerun a stale action; the collector only ever assigns OnPositive.
     */
    private var OnPositive: () -> Unit = {}
    private var OnNegative: () -> Unit = {}
    /**
     * Blocks a second DEVICE_DETAILS launch when several valid scans arrive; onStart resets it
     * each time the activity becomes visible again.
     */
    private var routeToDeviceDetails = false
    // The partner build shows the logo bar on the scan page.
    private val isAlternateUi get() = packageName.equals("com.example.partnerapp", true)

    @Composable
    fun ScanDeviceCompose() {
        // Onboarding flow value 4 selects the flow-specific title; any other value, including a
        // missing one, gets the default title.
        scanDeviceTxt = if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
            getString(ResourceIds.scanDeviceFlowTitle)
        } else {
            getString(ResourceIds.scanDeviceTitle)
        }

        // appName from BaseActivity must be a colour string that parseColor accepts, such as
        // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException while composing.
        val color = Color(android.graphics.Color.parseColor(appName))

        // The first lambda opens device details directly, bypassing the routeToDeviceDetails
        // guard; the second forwards to the back dispatcher.
        ScanDeviceUI(
            color,
            runtimeState.getString("RUNTIME_STATE_SELECTED_STEP"),
            scanDeviceTxt,
            viewModel,
            {
                // setPackage limits this implicit action to components inside this app's own
                // package.
                val intent = Intent("com.bradavo.home.DEVICE_DETAILS")
                intent.setPackage(packageName)
                startActivity(intent)
            },
            {
                onBackPressedDispatcher.onBackPressed()
            })

        // Both buttons run their stored callback first and then clear both callbacks, so whichever
        // button is pressed, neither action survives into the next dialog.
        if (showDialog.value) {
            val title =
                if (brandName.isEmpty()) stringResource(ResourceIds.defaultDialogTitle) else brandName

            GenericDialog(
                title,
                dialogMessage.value,
                stringResource(ResourceIds.dialogPositiveButton),
                color = color,
                onPositiveClick = {
                    OnPositive()
                    OnPositive = {}
                    OnNegative = {}
                    showDialog.value = false
                },
                onNegativeClick = {
                    OnNegative()
                    OnPositive = {}
                    OnNegative = {}
                    showDialog.value = false
                })
        }
    }

    @Composable
    fun ScanDeviceUIDialog() {
        // The redesigned layout always uses the dialog title and ignores the onboarding flow
        // value.
        scanDeviceTxt = getString(ResourceIds.scanDeviceDialogTitle)

        // True when the app theme mode is 2, or the system is in dark theme and mode 1 does not force light.
        val redirectPartnerHotspot =
            themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
        // True for onboarding flow values 2 and 4; for example, flow 3 gives false.
        val hasBattery =
            runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4 || runtimeState.getInt(
                "RUNTIME_STATE_ONBOARD_FLOW"
            ) == 2

        ScanDeviceUi(
            runtimeState.getString("RUNTIME_STATE_SELECTED_STEP"),
            scanDeviceTxt,
            isAlternateUi,
            redirectPartnerHotspot,
            viewModel,
            {
                val intent = Intent("com.bradavo.home.DEVICE_DETAILS")
                intent.setPackage(packageName)
                startActivity(intent)
            },
            {
                onBackPressedDispatcher.onBackPressed()
            }, hasBattery
        )

        if (showDialog.value) {
            // This message is shown as a short notice instead of a dialog
            if (dialogMessage.value == getString(StringResources.DEFAULT)) {
                // showDialog is cleared right away, so the notice shows once per message rather
                // than on every recomposition.
                showMessage(this, getString(StringResources.DEFAULT)) {}
                showDialog.value = false
            } else {
                val title = if (brandName.isEmpty()) stringResource(ResourceIds.defaultDialogTitle) else brandName
                val color = Color(android.graphics.Color.parseColor(appName))

                GenericDialog(
                    title,
                    dialogMessage.value,
                    stringResource(ResourceIds.dialogPositiveButton),
                    color = color,
                    onPositiveClick = {
                        OnPositive()
                        OnPositive = {}
                        OnNegative = {}
                        showDialog.value = false
                    },
                    onNegativeClick = {
                        OnNegative()
                        OnPositive = {}
                        OnNegative = {}
                        showDialog.value = false
                    })
            }
        }
    }

    /**
     * runtimeState and logger must be assigned before setContent and the collector, because both
     * read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        runtimeState = (application as CoreApplication).cacheStore
        logger = (application as CoreApplication).logger

        // The older layout gets fixed scrims and dark status bar icons; the redesigned branch uses
        // default edge-to-edge and follows the theme mode.
        if (!isRedesignEnabled) {
            val darkScrim = resources.getColor(ThemeColors.darkScrim)
            val lightScrim = resources.getColor(ThemeColors.lightScrim)
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    lightScrim, lightScrim
                ),
                navigationBarStyle = SystemBarStyle.auto(darkScrim, darkScrim),
            )

            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            // true asks for dark status bar icons, which suit a light background.
            windowInsetsController.isAppearanceLightStatusBars = true

            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics {
                            isContainer = true
                        },
                    color = MaterialTheme.colorScheme.background
                ) {
                    ScanDeviceCompose()
                }
            }
        }else{
            enableEdgeToEdge()

            // Mode 1 gives dark icons and mode 2 light ones; any other mode keeps what
            // enableEdgeToEdge chose.
            if (themeState.themeMode == 1) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                    true
            } else if (themeState.themeMode == 2) {
                WindowInsetsControllerCompat(
                    window,
                    window.decorView
                ).isAppearanceLightStatusBars = false
            }


            setContent {
                HomeScreen(
                    appName = appName,
                    themeMode = themeState.themeMode
                ) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics {
                                isContainer = true
                            },
                        color = LocalAppColors.current.background
                    ) {
                        ScanDeviceUIDialog()
                    }
                }
            }
        }
        // The collector runs in lifecycleScope until the activity is destroyed, so scans delivered
        // while it is stopped are still handled.
        lifecycleScope.launch {
            viewModel.scanState.collect {
                val result = it
                logger.log("QRScanning", "${result?.barCodeResult?.barCode?.value}")
                // Any null link in the chain yields an empty string, and such results are ignored.
                val value = result?.barCodeResult?.barCode?.value ?: ""

                if (value.length > 0) {

                    var uri = Uri.parse(value)
                    logger.log("QRScanning", "2 ${uri}")
                    // Codes containing this fixed substring are refused as unsupported before any
                    // URI checks; pressing OK calls setScanning(false).
                    if (value.contains("Zyxel")) {
                        viewModel.setScanning(true)
                        showDialog.value = true
                        dialogMessage.value = getString(ResourceIds.unsupportedDeviceMessage)
                        OnPositive = {
                            viewModel.setScanning(false)
                        }
                    } else {
                        // An opaque URI such as "tel:123" is refused here; getQueryParameter
                        // throws UnsupportedOperationException on opaque URIs, so this check must
                        // come first.
                        if (!uri.isHierarchical) {
                            viewModel.setScanning(true)
                            showDialog.value = true
                            dialogMessage.value = getString(ResourceIds.invalidCodeMessage)
                            OnPositive = {
                                viewModel.setScanning(false)
                            }
                        } else {
                            // A missing parameter becomes the text "null" through the template,
                            // which is why the check below compares against "null"; pn1 has its
                            // dashes removed, so "AB-12" becomes "AB12".
                            var sn = "${uri.getQueryParameter("sn")}"
                            var mac = "${uri.getQueryParameter("mac")}"
                            var pn = uri.getQueryParameter("pn1")?.replace("-", "")

                            logger.log("QRScanning", "3 ${mac} ${sn} ${pn}")

                            if (mac.isEmpty() || mac == "null" || sn.isEmpty() || sn == "null") {
                                viewModel.setScanning(true)
                                showDialog.value = true
                                dialogMessage.value = getString(ResourceIds.invalidCodeMessage)
                                OnPositive = {
                                    viewModel.setScanning(false)
                                }
                            } else {
                                // Normalize the MAC address to colon-separated byte pairs
                                mac = mac.trim()
                                // Example: " aa:bb:cc:dd:ee:ff " trims and strips to
                                // "aabbccddeeff" and is rejoined as "aa:bb:cc:dd:ee:ff"; letter
                                // case is kept, and an odd length like "abcde" gives "ab:cd:e".
                                mac = mac.replace(":", "")
                                mac = mac.chunked(2).joinToString(":")

                                // Match the product by the first 8 characters of the part number
                                val product =
                                    (if (isRedesignEnabled) ProductCatalog.getAlternateProducts(
                                        baseContext
                                    ) else ProductCatalog.getProducts(baseContext))
                                        .firstOrNull {
                                            // A pn of "ABC123456789" searches for "ABC12345"; when
                                            // pn is null the search text is empty, contains("") is
                                            // true, and the first product in the list matches.
                                            it.partNumber.contains(
                                                (pn?.take(8)) ?: ""
                                            )
                                        }
                                // Unknown products fall back to the last entry of the list
                                var modelIndex = if (product == null) {
                                    (if (isRedesignEnabled) ProductCatalog.getAlternateProducts(
                                        baseContext
                                    ) else ProductCatalog.getProducts(
                                        baseContext
                                    )).lastIndex
                                } else {
                                    // indexOf returns the first equal entry, which agrees with
                                    // firstOrNull when the list holds duplicates.
                                    if (isRedesignEnabled) ProductCatalog.getAlternateProducts(
                                        baseContext
                                    )
                                        .indexOf(product) else ProductCatalog.getProducts(
                                        baseContext
                                    ).indexOf(
                                        product
                                    )
                                }

                                logger.log("QRScanning", "4 ${mac} ${modelIndex} ${product}")

                                // These overwrite the values onStart cleared, so a later scan
                                // replaces an earlier one.
                                runtimeState.putString("RUNTIME_STATE_MAC_ADDRESS", mac)
                                runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", sn)
                                runtimeState.putInt("RUNTIME_STATE_ROUTER_MODEL", modelIndex)


                                // The flag is set before startActivity, so further emissions do
                                // nothing until onStart clears it.
                                if (!routeToDeviceDetails) {
                                    routeToDeviceDetails = true
                                    val intent = Intent("com.bradavo.home.DEVICE_DETAILS")
                                    intent.setPackage(packageName)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The view model's scanning flag is set back to false whenever the activity resumes with it
     * true, including after returning from device details.
     */
    override fun onResume() {
        if (viewModel.scanning.value == true)
            viewModel.setScanning(false)

        super.onResume()
    }

    /**
     * Runs on every return to the foreground, so values left by an earlier scan never carry over;
     * -1 marks that no model has been chosen yet.
     */
    override fun onStart() {
        routeToDeviceDetails = false
        runtimeState.putString("RUNTIME_STATE_MAC_ADDRESS", "")
        runtimeState.putString("RUNTIME_STATE_SERIAL_NUMBER", "")
        runtimeState.putInt("RUNTIME_STATE_ROUTER_MODEL", -1)

        super.onStart()
    }
}
