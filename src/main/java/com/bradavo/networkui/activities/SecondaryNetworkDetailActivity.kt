/*
 * Shows the details of one secondary Wi-Fi network and lets the user share it. onCreate reads the
 * network id from the launching intent, renders the Compose page and starts three collectors on
 * the view model's encryption-type, single-network and network-list flows. onStart rebuilds the UI
 * model from cached dashboard data, then asks the view model to load all three. Results land in
 * Compose state held by the activity (uiState, loading and error flags) or in the view model's
 * form state, and SecondaryNetworkDetailsPage reads both to redraw. Sharing turns the form state
 * into a text body plus a Wi-Fi QR image and hands both to a share chooser.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.networkui.R
import networkui.compose.GuestWiFiDetailsUi
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import app.mynetwork.showQrDialog as ShareNetworkQrDialog
import app.mynetwork.escapeWifiField
import app.network.error.Result
import app.network.ui.SecondaryNetworkDetailsUModel as UiModel
import app.qos2.SecondaryNetworkViewModel
import dialog.GenericDialog
import kotlinx.coroutines.launch
import com.bradavo.calixapp.CacheStore
import datetime.DateAndTimeFormat
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetworkResponse
import model2.SecondaryNetwSingleResponse as SecondNetwSingleResponse
import java.util.EnumMap
import com.bradavo.baseui.R as BaseR

class SecondaryNetworkDetailActivity : BaseActivity() {
    private lateinit var runtimeState: CacheStore
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private val viewModel: SecondaryNetworkViewModel by viewModels()
    /**
     * Raised by any failed load or by an offline start. While it is true the page shows the error
     * dialog, and either dialog button clears it.
     */
    private var isError = mutableStateOf(false)
    /**
     * Only set in onStart when no network is available.
     */
    private var errorMessage = mutableStateOf("")
    private var isLoading = mutableStateOf(false)
    /**
     * Starts with no date format. onStart replaces the whole model, and each successful encryption
     * or list result copies one field into it.
     */
    private var uiState = mutableStateOf(UiModel(dateAndTimeFormat = null))
    private var showShareDialog = mutableStateOf(false)
    private var showPassword = mutableStateOf(false)
    /**
     * Read from the SECONDARY_NETWORK_ID extra in onCreate. It is used to load the single network,
     * in the tracked event, and it is passed on to the edit page.
     */
    private var networkId: String = ""

    /**
     * Everything the page reads on its first composition must be set up before setContent.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before setContent, because the page reads its display format during
        // composition and reading an unset lateinit property throws.
        dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
        // onStart reads cached dashboard and feature data from this store.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        networkId = intent.getStringExtra("SECONDARY_NETWORK_ID").toString()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.status_bar),
                resources.getColor(R.color.status_bar)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar),
                resources.getColor(R.color.navigation_bar)
            )
        )
        // Forces dark status-bar icons on top of the auto style chosen above.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        trackPendoEvent(
            "eventID", "Secondary network $networkId"
        )
        // testTagsAsResourceId exposes Compose test tags as resource ids to UI automation tools.
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
                content = {
                    SecondaryNetworkDetailsPage()
                }
            )
        }
        runtimeState = (application as IBradavoApplication).getCacheStore()
        // On success the payload is cast to the encryption response and copied into uiState. A
        // null payload leaves uiState unchanged.
        lifecycleScope.launch {
            viewModel.observeEncryptionType()
                .collect { result ->
                    when (result) {
                        is Result.Success<*> -> {
                            isLoading.value = false
                            val response: RouterEncryptionTypeResponse? =
                                result.data as RouterEncryptionTypeResponse?
                            uiState.value = response?.let {
                                uiState.value.copy(encryptionResponse = response)
                            } ?: uiState.value
                        }

                        is Result.Error -> {
                            isLoading.value = false
                            isError.value = true
                        }

                        is Result.Loading -> {
                            isLoading.value = true
                        }

                        else -> {
                            // Any result that is not success, error or loading clears the error
                            // flag.
                            isError.value = false
                        }
                    }
                }
        }
        // The single-network response is not kept in uiState. It goes to updateFormState, so ssid,
        // type, encryption and password on the page come from the view model.
        lifecycleScope.launch {
            viewModel.observeSingleNetwork()
                .collect { result ->
                    when (result) {
                        is Result.Success<*> -> {
                            isLoading.value = false
                            (result.data as SecondNetwSingleResponse?)?.let { viewModel.updateFormState(it) }
                        }

                        is Result.Error -> {
                            isLoading.value = false
                            isError.value = true
                        }

                        is Result.Loading -> {
                            isLoading.value = true
                        }

                        else -> {
                            isError.value = false
                        }
                    }
                }
        }
        // The list response is stored as secondaryListTypeResponse, which the page uses through
        // isSecondaryEnabled and getSecondaryNetworkTypeName.
        lifecycleScope.launch {
            viewModel.observeSecondaryList()
                .collect { result ->
                    when (result) {
                        is Result.Success<*> -> {
                            isLoading.value = false
                            val response: SecondaryNetworkResponse? =
                                result.data as SecondaryNetworkResponse?
                            uiState.value = response?.let {
                                uiState.value.copy(secondaryListTypeResponse = response)
                            } ?: uiState.value
                        }

                        is Result.Error -> {
                            isLoading.value = false
                            isError.value = true
                        }

                        is Result.Loading -> {
                            isLoading.value = true
                        }

                        else -> {
                            isError.value = false
                        }
                    }
                }
        }
    }


    /**
     * Reading the .value of the activity's mutable states here subscribes this composable, so any
     * change to them recomposes the page.
     */
    @Composable
    fun SecondaryNetworkDetailsPage() {
        // getPrimaryColor must return a string that Color.parseColor accepts, such as "#RRGGBB",
        // otherwise parsing throws.
        GuestWiFiDetailsUi(
            buttonColor = ComposeColor(Color.parseColor(getPrimaryColor())),
            formState = viewModel.getFormState(),
            networkName = uiState.value.getSecondaryNetworkTypeName(
                viewModel.getFormState().encryptionType,
                LocalContext.current
            ),
            showStatus = uiState.value.isSecondaryEnabled(),
            passwordVisible = showPassword.value,
            ssid = viewModel.getFormState().ssidName,
            title = getNetworkTypeLabel(viewModel.getFormState().type),
            dateAndTimeFormat = dateAndTimeFormat.getDisplayFormat(),
            onTogglePasswordVisibility = {
                showPassword.value = !showPassword.value
            },
            onShareClick = {
                showShareDialog.value = true
            },
            onEditClick = {
                Intent("com.bradavo.networksui.SECONDARY_NETWORK_EDIT_PAGE").setPackage(packageName).apply {
                    // Pins the intent to this app's package, so the edit action resolves only
                    // inside this app.
                    setPackage(this@SecondaryNetworkDetailActivity.packageName)
                    putExtra("SECONDARY_NETWORK_ID", networkId)
                }.run { startActivity(this) }
            }
        ) {
            // The trailing lambda is the back action. It goes through the dispatcher so any
            // registered back callbacks run first.
            onBackPressedDispatcher.onBackPressed()
        }
        if (showShareDialog.value) {
            // An encryptionType of 0 is treated as an open network: the dialog gets an empty
            // password and the type "None" instead of the secured label.
            ShareNetworkQrDialog(titleTextColor = Color.parseColor(getPrimaryColor()).toLong(),
                ssid = stringResource(R.string.share_network_title),
                ssidAdmin = viewModel.getFormState().ssidName,
                passwordAdmin = if (viewModel.getFormState().encryptionType == 0) "" else viewModel.getFormState()
                    .wifiPassword,
                ssidType = if (viewModel.getFormState().encryptionType == 0) "None" else getString(R.string.qr_security_type),
                onDismiss = { showShareDialog.value = false }, onShareClick = {
                    shareNetworkDetails(dateAndTimeFormat)
                })
        }
        if (isError.value) {
            // Falls back to the default error title when getDialogTitle returns an empty string.
            GenericDialog(title = getDialogTitle().ifEmpty {
                stringResource(R.string.error_title_default)
            },
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.dialog_ok),
                color = ComposeColor(Color.parseColor(getPrimaryColor())),
                onPositiveClick = {
                    isError.value = false
                },
                onNegativeClick = {
                    isError.value = false
                })
        }
    }

    override fun onStart() {
        // A fresh format is built on every start and stored in the new UI model.
        val dateFormat = DateAndTimeFormat.Builder(this).build()
        // Each cache entry is used only if it has the expected type. A missing entry or one of
        // another type yields a default model.
        val featureModel = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        } else {
            DashboardAvailabilityModel()
        }
        val dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        // Replaces the whole model, so encryption and list responses from earlier loads are
        // dropped until the reloads below deliver new ones.
        uiState.value = UiModel(
            dateAndTimeFormat = dateFormat,
            dashboardResponse = dashboardResponse,
            featuresResponse = featureModel
        )
        // Loads are requested only when the device is online. Otherwise the error dialog shows the
        // no-network message.
        if (isNetworkAvailable()) {
            viewModel.loadEncryptionType()
            viewModel.loadSecondaryNetworkList()
            viewModel.loadSingleSecondaryNetwork(networkId)
        } else {
            isError.value = true
            errorMessage.value = getString(BaseR.string.no_network_message)
        }
        super.onStart()
    }

    private fun shareNetworkDetails(dateFormat: DateAndTimeFormat) {

        // The body starts with a header, a message and a footer, each separated by a blank line.
        var shareBody =
            "\n${getString(R.string.share_body_header)}" +
                    "\n\n${getString(R.string.share_body_message)}" +
                    "\n\n${getString(R.string.share_body_footer)}" +
                    "\n\n"
        // Type 1 (the guest label in getNetworkTypeLabel) adds a "valid from / until" window built
        // from the duration's start and end millis, unless the network is indefinite.
        if (viewModel.getFormState().type == 1) {
            shareBody += if (viewModel.getFormState().isIndefinite) {
                ""
            } else {
                "${getString(R.string.share_valid_from)} ${
                    dateFormat.format(
                        dateTimeInMillis = viewModel.getFormState().duration.start,
                        outputFormat = dateFormat.getDisplayFormat()
                    )
                }\n${getString(R.string.share_valid_until)} ${
                    dateFormat.format(
                        dateTimeInMillis = viewModel.getFormState().duration.end,
                        outputFormat = dateFormat.getDisplayFormat()
                    )
                }\n"
            }

        }

        shareBody += "SSID : ${viewModel.getFormState().ssidName}"
        // The password line is appended only for encrypted networks, matching the QR payload
        // below.
        if (viewModel.getFormState().encryptionType != 0)
            shareBody =
                "${shareBody}\n${getString(R.string.share_password_label)} ${viewModel.getFormState().wifiPassword}"
        // Builds the Wi-Fi QR payload. The SSID and password pass through escapeWifiField first.
        // For example, SSID Home with encryptionType 0 gives "WIFI:S:Home;T:None;P:;;".
        val wiFiInfo = String.format(
            "WIFI:S:%1\$s;T:%2\$s;P:%3\$s;;",
            escapeWifiField(viewModel.getFormState().ssidName),
            if (viewModel.getFormState().encryptionType == 0) "None" else getString(R.string.qr_security_type),
            if (viewModel.getFormState().encryptionType == 0) "" else escapeWifiField(viewModel.getFormState()
                .wifiPassword)
        )

        // Produces a 512 by 512 pixel image of the payload.
        val qrCode = createQrCode(wiFiInfo, 512)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // The QR bitmap goes to saveQrCodeToGallery, and its result is attached as the stream,
        // declared as a JPEG image.
        shareIntent.putExtra(Intent.EXTRA_STREAM, saveQrCodeToGallery(qrCode))
        shareIntent.type = "image/jpeg"
        // Picks the subject by network type, using the same 1, 2 and other split as
        // getNetworkTypeLabel.
        when (viewModel.getFormState().type) {
            1 -> {
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.share_subject_guest)
                )
            }

            2 -> {
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.share_subject_secondary)
                )
            }

            else -> {
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.share_subject_default)
                )
            }
        }
        // Lets the app chosen in the chooser read the attached stream URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_chooser_title)))

    }

    /**
     * Type 1 maps to the guest label, 2 to the secondary label, and any other value to the default
     * label.
     */
    private fun getNetworkTypeLabel(type: Int): String {
        return when (type) {
            1 -> getString(R.string.network_type_guest)
            2 -> getString(R.string.network_type_secondary)
            else -> getString(R.string.network_type_default)
        }
    }

    // Function to create a QR code bitmap
    private fun createQrCode(content: String, size: Int): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // A margin of 0 removes the quiet-zone border, so the code fills the whole bitmap.
        hints[EncodeHintType.MARGIN] = 0
        val qrCodeWriter = QRCodeWriter()
        // Returns a size by size matrix of dark and light modules scaled to the requested
        // dimensions.
        val bitMatrix = qrCodeWriter.encode(
            content,
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )
        // RGB_565 has no alpha and uses 2 bytes per pixel. At 512 pixels that is 512 × 512 × 2 =
        // 524,288 bytes.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                // Copies the matrix one pixel at a time, which means 262,144 setPixel calls for a
                // 512 pixel code.
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }
}
