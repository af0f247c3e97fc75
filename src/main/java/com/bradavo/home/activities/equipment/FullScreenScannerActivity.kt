/*
 * Runs a full-screen barcode scanner and hands the decoded value back to the activity that started
 * it. onCreate reads which field the caller wants from the "FROM_DEVICE_DETAILS" extra, builds the
 * Compose UI, and then collects the view model's scanState. Each non-empty value either raises an
 * error dialog or is stored in fields and passed to finishWithResult, which sets RESULT_OK and
 * closes the activity. The collector and FullScreenScanPage share the dialog's state and button
 * callbacks through mutable fields.
 */
package com.bradavo.home.activities.equipment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.barcode.BarcodeScannerFactory
import app.home.BarcodeScanViewModel
import app.resources.ResourceIds
import app.resources.ThemeColors
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import app.core.Logger2
import dialog.GenericDialog
import kotlinx.coroutines.launch
import app.home.compose.FullScreenScannerUI as FullScreenScanner
import androidx.compose.ui.semantics.testTagsAsResourceId

class FullScreenScannerActivity : BaseActivity() {

    private lateinit var logger: Logger2
    /**
     * Set once in onCreate. A missing extra becomes the text "null", which makes finishWithResult
     * take its fs branch.
     */
    private lateinit var fromSatelliteDetails: String
    /**
     * This is Compose state, so when the collector sets it, FullScreenScanPage recomposes and
     * shows or hides the dialog.
     */
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * The collector sets these callbacks before it shows the dialog. Either button clears both
     * afterwards, so a later dialog never runs an old action.
     */
    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}

    /**
     * Fallback value that finishWithResult returns when the parsed field for the requested type is
     * empty.
     */
    private var scannedValue = ""
    private var serialNumber = ""
    private var macAddress = ""
    private var fsNumber = ""

    /**
     * Created once for each activity instance, so the view model's scanner and its analyzer work
     * on the same object.
     */
    private val scannerRepository = BarcodeScannerFactory.createBarcodeScanner()

    private val viewModel: BarcodeScanViewModel by viewModels {
        viewModelFactory {
            initializer {
                BarcodeScanViewModel(
                    barcodeScanner = scannerRepository,
                    barcodeImageAnalyzer = BarcodeScannerFactory
                        .createAnalyzer(scannerRepository),
                    barcodeResultBoundaryAnalyzer = BarcodeScannerFactory.createImageAnalysis()
                )
            }
        }
    }

    // Returns the scanned value to the caller, keyed by the field it was requested for
    private fun finishWithResult() {
        // Every branch sends the parsed query value if it is non-empty and otherwise sends
        // scannedValue. The extra key is chosen from the requested type.
        val intent = Intent()
        when {
            fromSatelliteDetails == "from_serial" -> {
                if (serialNumber.isNotEmpty()) {
                    intent.putExtra("serialNumber", serialNumber)
                    intent.putExtra("FROM_TYPE", "from_serial")
                } else {
                    intent.putExtra("serialNumber", scannedValue)
                    intent.putExtra("FROM_TYPE", "from_serial")
                }
            }
            fromSatelliteDetails == "from_mac" -> {
                if (macAddress.isNotEmpty()) {
                    intent.putExtra("macAddress", macAddress)
                    intent.putExtra("FROM_TYPE", "from_mac")
                } else {
                    intent.putExtra("macAddress", scannedValue)
                    intent.putExtra("FROM_TYPE", "from_mac")
                }
            }
            else -> {
                // Covers every other request value, including a missing extra. FROM_TYPE is
                // "fsnNumber" for a parsed value but "from_fs" for the fallback.
                if (fsNumber.isNotEmpty()) {
                    intent.putExtra("fsNumber", fsNumber)
                    intent.putExtra("FROM_TYPE", "fsnNumber")
                } else {
                    intent.putExtra("fsNumber", scannedValue)
                    intent.putExtra("FROM_TYPE", "from_fs")
                }
            }
        }
        // The result must be set before finish, or the caller receives no data.
        setResult(RESULT_OK, intent)
        finish()
    }

    @Composable
    fun FullScreenScanPage() {
        FullScreenScanner(
            viewModel = viewModel,
        )

        if (showErrorDialog.value) {
            val dialogTitle = if (brandName.isEmpty()) {
                stringResource(ResourceIds.scanDialogTitle)
            } else {
                brandName
            }
            // appName is passed to parseColor, so it must hold a color string such as "#RRGGBB".
            // Any other text makes parseColor throw.
            val primaryColor = Color(android.graphics.Color.parseColor(appName))

            // Both buttons run their own action, reset both actions to no-ops, and hide the
            // dialog.
            GenericDialog(
                title = dialogTitle,
                message = errorMessage.value,
                positiveButtonText = stringResource(ResourceIds.dialogPrimaryButton),
                color = primaryColor,
                onPositiveClick = {
                    primaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    secondaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showErrorDialog.value = false
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger = (application as IBradavoApplication).logger

        val navigationBarColor = ThemeColors.navigationBar
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(navigationBarColor),
                resources.getColor(navigationBarColor)
            )
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        fromSatelliteDetails = intent.getStringExtra("FROM_DEVICE_DETAILS").toString()

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as view resource ids, so UI automation tools
                        // can find elements by id.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                FullScreenScanPage()
            }
        }

        // Handles every scanState emission until lifecycleScope is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.scanState.collect { scanResult ->
                val parsedValue = scanResult?.barCodeResult?.barCode?.value
                logger.log("QRScanning", parsedValue.toString())
                val url = scanResult?.barCodeResult?.barCode?.value ?: ""

                // A null result or an empty value is ignored, and scanning state is left
                // untouched.
                if (url.isEmpty()) return@collect

                val uri = Uri.parse(url)
                logger.log("QRScanning", "2 $uri")

                when {
                    // This check runs before any URI check, so a value containing "Zyxel" is
                    // rejected even if it would otherwise parse. The dialog's button calls
                    // setScanning(false).
                    url.contains("Zyxel") -> {
                        viewModel.setScanning(true)
                        showErrorDialog.value = true
                        errorMessage.value = getString(ResourceIds.zyxelScanError)
                        primaryAction = {
                            viewModel.setScanning(false)
                        }
                    }

                    // Opaque values (no URI structure) are returned as scanned
                    !uri.isHierarchical -> {
                        scannedValue = url
                        finishWithResult()
                    }

                    url.contains("&") -> {
                        // Missing parameters become the text "null"
                        serialNumber = uri.getQueryParameter("sn").toString()
                        macAddress = uri.getQueryParameter("mac").toString()
                        fsNumber = uri.getQueryParameter("fs").toString()
                        // Dashes are removed from this value, which is only written to the log.
                        val optUnitRef = uri.getQueryParameter("pn1")?.replace("-", "")

                        logger.log("QRScanning", "3 $macAddress $serialNumber $optUnitRef")

                        // A scan is rejected when sn or mac is absent (stored as "null") or empty,
                        // even if fs is present.
                        if (macAddress.isEmpty() || macAddress == "null" || serialNumber.isEmpty() || serialNumber == "null") {
                            viewModel.setScanning(true)
                            showErrorDialog.value = true
                            errorMessage.value = getString(ResourceIds.invalidQrCodeError)
                            primaryAction = {
                                viewModel.setScanning(false)
                            }
                        } else {
                            logger.log("QRScanning", "4 $serialNumber $macAddress $fsNumber")
                            finishWithResult()
                        }
                    }

                    else -> {
                        // For example, "ABC123" has no scheme and parses as a hierarchical
                        // relative URI. It contains no "&", so it is returned exactly as scanned.
                        scannedValue = url
                        finishWithResult()
                    }
                }
            }
        }
    }
}
