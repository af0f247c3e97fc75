/*
 * Hosts the Compose screen for adding a Wi-Fi network and turns results from WifiSettingsViewModel
 * into dialog, spinner and error state. onCreate reads the cache store, sets up the window and
 * content, and starts six collectors that write into the mutableState flags below. AddNetworkPage
 * reads those flags and uiState, so each collector update recomposes the matching dialog. onStart
 * rebuilds uiState from cached dashboard data and asks the view model to load data, and
 * shareWifiDetails turns the saved form into share text plus a QR image. dateAndTimeFormat is set
 * only in onStart, so nothing may read it before onStart runs.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Bitmap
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import dialog.GenericDialog
import dialog.ProgressDialog
import app.network.error.Result
import model.DashboardAvailabilityModel
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetworkResponse
import model2.SecondaryNetworkTypeResponse
import kotlinx.coroutines.launch
import m4.R
import datetime.DateAndTimeFormat
import networkui.compose.AddNetworkSharedBottomDialog
import networkui.compose.LimitReachBottomPopup
import networkui.compose.AddNetworkBottomDialog
import app.network.ui.AddNetworkUiModel
import app.qos2.AddNetworkState
import app.qos2.WifiSettingsViewModel
import w3.R as CoreR
import java.util.EnumMap

class AddNetworkActivity : BaseActivity() {

    // ----------------------------------------------------------------
    // Dependencies
    // ----------------------------------------------------------------

    private lateinit var runtimeState: CacheStore
    /**
     * Assigned in onStart, and assigned again on every restart. Reading it earlier throws
     * UninitializedPropertyAccessException, and both AddNetworkPage and shareWifiDetails read it.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private val viewModel: WifiSettingsViewModel by viewModels()

    // ----------------------------------------------------------------
    // State
    // ----------------------------------------------------------------

    private var uiState        = mutableStateOf(AddNetworkUiModel(dateAndTimeFormat = null))
    /**
     * These flags are shared between the collectors in onCreate, which write them, and
     * AddNetworkPage, which reads them. Each flag shows or hides one dialog, and several can be
     * true at once. errorMessage only matters while showErrorDialog is true.
     */
    private val showErrorDialog   = mutableStateOf(false)
    private val showLoading       = mutableStateOf(false)
    private val showConfirmDialog = mutableStateOf(false)
    private val showSaveDialog    = mutableStateOf(false)
    private val showSheet         = mutableStateOf(false)
    private val errorMessage      = mutableStateOf("")

    // ----------------------------------------------------------------
    // QR code generation
    // ----------------------------------------------------------------

    /**
     * Generates a QR code [Bitmap] for the Wi-Fi credential string:
     * `WIFI:S:<ssid>;T:<type>;P:<password>;;`
     *
     * Used by [shareWifiDetails].
     *
     * @param text The Wi-Fi credential string to encode.
     * @param size Width/height of the output bitmap in pixels.
     */
    private fun createQrBitmap(text: String, size: Int): Bitmap {
        // A margin of zero removes ZXing's quiet-zone border, so the code's modules fill the whole
        // bitmap.
        val qrMargin = 0
        val hints = EnumMap<EncodeHintType, Int>(EncodeHintType::class.java).apply {
            put(EncodeHintType.MARGIN, qrMargin)
        }

        // ZXing scales the matrix up to the requested size, so a size of 512 gives a 512×512
        // BitMatrix that is indexed in the same pixel space as the bitmap.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)

        // RGB_565 has no alpha channel, which is enough for pure black and white. The loop sets
        // each pixel one by one, so a size of 512 means 262,144 setPixel calls on the calling
        // thread.
        return Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565).apply {
            for (x in 0 until size) {
                for (y in 0 until size) {
                    setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // Error mapping
    // ----------------------------------------------------------------

    private fun escapeQrValue(value: String): String =
        value.replace("\\", "\\\\")
            .replace(";", "\\;")
            .replace(",", "\\,")
            .replace(":", "\\:")

    /**
     * The checks run in order and the first match wins. Message text, matched ignoring case, is
     * checked before any HTTP-style code. For example, code 406 with the message "SSID already
     * exists" returns ssid_already_exists, not request_not_acceptable. Code 100 passes the server
     * text through unchanged. Anything else goes to mapGenericError.
     */
    private fun mapAddError(code: Int, message: String): String {
        if (message.contains("ssid already exists", true)) {
            return getString(R.string.ssid_already_exists)
        }
        if (message.contains("no guest wifi exists for this user", true)) {
            return getString(R.string.guest_wifi_not_found)
        }
        // This differs from the next check only by the hyphen in "Wi-fi", so both spellings map to
        // guest_wifi_not_found.
        if (message.contains("Failed to find Guest Wi-fi from this event", true)) {
            return getString(R.string.guest_wifi_not_found)
        }
        if (message.contains("failed to find guest wifi from this event id", true)) {
            return getString(R.string.guest_wifi_not_found)
        }
        if (message.contains("did NOT find guest wifi with this event", true)) {
            return getString(R.string.guest_wifi_not_found)
        }
        if (message.contains("not communicating with router", true)) {
            return getString(R.string.router_not_communicating)
        }
        // This broad "already exists" match catches any remaining duplicate message that the exact
        // SSID check above missed.
        if (message.contains("already exists", true)) {
            return application.getString(R.string.ssid_already_exists)
        }
        // The limit messages contain "already has", not "already exists", so the broad check above
        // does not catch them.
        if (message.contains("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", true)) {
            return getString(R.string.guest_wifi_limit_four)
        }
        if (message.contains("[addGuestWifi] already has 2 guest wifis, so can NOT add anymore", true)) {
            return getString(R.string.guest_wifi_limit_two)
        }
        if (code == 409) {
            return getString(R.string.ssid_already_exists)
        }
        if (code == 406) {
            return getString(R.string.request_not_acceptable)
        }
        if (code == 100) {
            return message
        }
        return mapGenericError(code, message)
    }

    /**
     * This is used for the secondary-network add result. It maps duplicates to
     * network_name_already_exists rather than ssid_already_exists, and code 100 again returns the
     * raw message.
     */
    private fun mapFallbackError(code: Int, message: String): String {
        if (message.contains("ssid already exists", true)) {
            return application.getString(R.string.network_name_already_exists)
        }
        // The pattern leaves out the leading "[", so it matches the limit text with or without the
        // bracket.
        if (message.contains("addGuestWifi] already has 2 guest wifis, so can NOT add anymore", true)) {
            return application.getString(R.string.guest_wifi_limit_two)
        }
        if (message.contains("missing input params, need guest wifi info to add", true)) {
            return application.getString(R.string.missing_network_info)
        }
        if (code == 409) {
            return application.getString(R.string.network_name_already_exists)
        }
        if (code == 100) {
            return message
        }
        return mapGenericError(code, message)
    }

    /**
     * Builds a share [Intent] with the network details and a QR code of its credentials,
     * then launches the system share chooser.
     */
    private fun shareWifiDetails(state: AddNetworkState) {
        val ssid     = state.ssid
        val password = state.wifiPassword
        val netType  = state.networkType

        // The body starts with a fixed header, body and footer block, and network-specific lines
        // are appended after it.
        var wifi = "\n" +
                getString(R.string.share_wifi_header) +
                "\n\n" +
                getString(R.string.share_wifi_body) +
                "\n\n" +
                getString(R.string.share_wifi_footer) +
                "\n\n"

        // Type 1 gets start and end lines unless the schedule is indefinite. For example,
        // isIndefinite = false adds two lines, formatted from the epoch millis of each date/time
        // pair in the display pattern. Other types get nothing here.
        if (netType == 1) {
            wifi += if (!state.isIndefinite) {
                val start = dateAndTimeFormat.formatMillis(
                    viewModel.toEpochMillis(state.startDate, state.startTime),
                    dateAndTimeFormat.getDisplayPattern(),
                )
                val end = dateAndTimeFormat.formatMillis(
                    viewModel.toEpochMillis(state.endDate, state.endTime),
                    dateAndTimeFormat.getDisplayPattern(),
                )
                "${getString(R.string.share_start_label)} $start\n${getString(R.string.share_end_label)} $end\n"
            } else ""
        }

        wifi += "SSID : $ssid"

        // Security type 0 is treated as open, matching the "None" QR type below, so the password
        // is left out of the text.
        if (state.securityType != 0) {
            wifi += "\n${getString(R.string.share_password_label)} $password"
        }

        val emailBody = wifi

        // Only the SSID and password go through escapeQrValue, which escapes backslash first so
        // the backslashes added for ';', ',' and ':' are not doubled. The type string is inserted
        // as is. For an open network P: is left empty.
        val wifiType = if (state.securityType == 0) "None" else getString(R.string.wifi_security_type)
        val validPsw = if (state.securityType != 0) password else ""
        // Produces a string such as WIFI:S:Home\;1;T:<type>;P:pw;; for the SSID "Home;1". A
        // 512-pixel bitmap is built before the intent.
        val qrBitmap = createQrBitmap(
            text = String.format("WIFI:S:%1\$s;T:%2\$s;P:%3\$s;;", escapeQrValue(ssid), wifiType, escapeQrValue(validPsw)),
            size = 512,
        )

        Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, emailBody)
            // The QR bitmap becomes the stream extra, and the MIME type is set to image/jpeg to
            // match.
            putExtra(Intent.EXTRA_STREAM, saveQrCodeToGallery(qrBitmap))
            type = "image/jpeg"
            // Type 1 and type 2 get their own subjects, and every other value falls back to the
            // default subject.
            when (netType) {
                1    -> putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_guest))
                2    -> putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_secondary))
                else -> putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_default))
            }
            // This lets the app chosen in the chooser read the stream URI without holding its own
            // permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.also { shareIntent ->
            startActivity(
                Intent.createChooser(shareIntent, getString(R.string.share_chooser_title))
            )
        }
    }

    // ----------------------------------------------------------------
    // Compose UI
    // ----------------------------------------------------------------

    @Composable
    fun AddNetworkPage() {
        // The string returned by getAppName() is parsed as a color. Color.parseColor throws
        // IllegalArgumentException when the string is not in a format it accepts.
        val context      = LocalContext.current
        val brandColor   = Color(android.graphics.Color.parseColor(getAppName()))
        // Reading uiState.value here subscribes this composable to it, so every collector copy()
        // into uiState rebuilds the menu, band and type lists.
        val menuItems    = uiState.value.buildMenuItems(context)
        val addNetworkUi = viewModel.getUiState()

        // Compound lambdas that involve Activity-level side effects
        val onSsidChanged: (String) -> Unit = { raw -> viewModel.setSsid(sanitizeText(raw)) }
        // SSID and password input is passed through sanitizeText before it reaches the view model.
        val onPasswordChanged: (String) -> Unit = { raw -> viewModel.setPassword(sanitizeText(raw)) }
        val onBandChanged: (String) -> Unit = { raw -> viewModel.setBand(raw, uiState.value.isExtraFeatureSupported()) }
        val onChannelChanged: (Int) -> Unit = { ch -> viewModel.setChannel(ch) }
        // For an enabled chip, values of 3 and above count as the same mesh slot. A chip is
        // ignored when it is already the current type, or when both it and the current type are 3
        // or above. For example, current 4 with chip 5 gives a duplicate, so nothing happens;
        // current 1 with chip 2 calls selectBand. A disabled chip opens the limit-reached sheet
        // instead.
        val onBandModeChanged: (Int, Boolean) -> Unit = { chipValue, enabled ->
            when {
                enabled -> {
                    val affectedNetwork = minOf(chipValue, 3)
                    val isMeshDuplicate = affectedNetwork == 3 &&
                            viewModel.getUiState().networkType >= 3
                    val isAlreadyActive = chipValue == viewModel.getUiState().networkType
                    if (!isMeshDuplicate && !isAlreadyActive) {
                        viewModel.selectBand(chipValue, uiState.value.isExtraFeatureSupported())
                    }
                }
                else -> showSheet.value = true
            }
        }
        // The current networkType from the view model is passed as maxBitsPerSecond.
        val typeOptions        = uiState.value.buildTypeOptions(context, maxBitsPerSecond = viewModel.getUiState().networkType)
        val isFeatureEnabled   = uiState.value.isFeatureEnabled()
        val bandItems          = uiState.value.buildBandItems(this)
        val bandLabel          = viewModel.getBandLabel(this)

        // The form is always shown while this activity is up, and dismissing it goes back through
        // the back dispatcher. Saving hands the feature flag to submitSettings, and the add-result
        // collectors in onCreate then react to the outcome.
        AddNetworkBottomDialog(
            title                        = stringResource(R.string.add_network_title),
            positiveBtnText              = stringResource(R.string.add_network_subtitle),
            showDialog                   = true,
            // Navigation list
            bandList                     = menuItems,
            // UI state
            formState                    = addNetworkUi,
            // Top bar
            onDismiss                    = { onBackPressedDispatcher.onBackPressed() },
            // SSID / credentials
            ssidValidator                = onSsidChanged,
            passwordValidator            = onPasswordChanged,
            onBandTypeChanged            = onBandChanged,
            onChannelChanged             = onChannelChanged,
            // Band-mode chips
            onNetworkTypeChanged         = onBandModeChanged,
            onIsolationToggled           = viewModel::setFlagOne,
            onPrioritization             = viewModel::setFlagThree,
            // Band hierarchy
            prioritizationEnabled        = isFeatureEnabled,
            networkTypes                 = bandItems,
            selectedBand                 = bandLabel,
            isEditable                   = uiState.value.isFeatureSetAvailable(),
            // Secondary-network type
            securityTypeList             = typeOptions,
            onSmartQosToggled            = { alwaysOn -> viewModel.setFlagTwo(!alwaysOn) },
            onStartDateChanged           = viewModel::setStartDate,
            onEndDateChanged             = viewModel::setEndDate,
            onStartTimeChanged           = viewModel::setStartTime,
            onEndTimeChanged             = viewModel::setEndTime,
            displayDateFormat            = dateAndTimeFormat.getDateFormat(),
            displayTimeFormat            = dateAndTimeFormat.getTimeFormat(),
            isSaveEnabled                = dateAndTimeFormat.is24HourFormat(),
            // Commit button
            isInfoVisible                = uiState.value.isExtraFeatureSupported(),
            onInfoClick                  = { trackPendoEvent(getString(R.string.pendo_event_name), getString(R.string.pendo_event_page)) },
            onSaveClick                  = {
                viewModel.submitSettings(context, uiState.value.isFeatureSetAvailable())
            },
        )

        // Error dialog
        if (showErrorDialog.value) {
            // Both buttons hide the dialog and clear the view model message, so the message
            // collector does not show the same error again.
            GenericDialog(
                title              = getBrandName().ifEmpty { stringResource(R.string.default_dialog_title) },
                message            = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok_button),
                color              = brandColor,
                onPositiveClick    = {
                    showErrorDialog.value = false
                    viewModel.clearMessage()
                },
                onNegativeClick    = {
                    viewModel.clearMessage()
                    showErrorDialog.value = false
                },
            )
        }

        // Confirm-save dialog
        if (showConfirmDialog.value) {
            // Confirming moves on to the share dialog. Either button clears the spinner, which is
            // needed because a Success from either add flow shows this dialog without resetting
            // showLoading.
            GenericDialog(
                title              = getBrandName().ifEmpty { stringResource(R.string.default_dialog_title) },
                message            = stringResource(R.string.network_added_message),
                positiveButtonText = stringResource(R.string.ok_button),
                color              = brandColor,
                onPositiveClick    = {
                    showSaveDialog.value    = true
                    viewModel.clearMessage()
                    showConfirmDialog.value = false
                    showLoading.value       = false
                },
                onNegativeClick    = {
                    viewModel.clearMessage()
                    showErrorDialog.value   = false
                    showConfirmDialog.value = false
                    showLoading.value       = false
                },
            )
        }

        // Post-save share dialog
        if (showSaveDialog.value) {
            // Cancel and dismiss both leave the screen, and only dismiss also clears the view
            // model message. Sharing reads the view model's current state, so it shares what was
            // just submitted.
            AddNetworkSharedBottomDialog(
                color      = brandColor.toArgb().toLong(),
                subtitle   = stringResource(R.string.network_shared_title, viewModel.getUiState().ssid),
                onClickCancel = {
                    showSaveDialog.value = false
                    onBackPressedDispatcher.onBackPressed()
                },
                onDismiss  = {
                    showSaveDialog.value = false
                    onBackPressedDispatcher.onBackPressed()
                    viewModel.clearMessage()
                },
                sharedClick = { shareWifiDetails(viewModel.getUiState()) },
            )
        }

        // Network-limit bottom sheet
        if (showSheet.value) {
            // The limit popup only sets its own flag back to false on dismiss.
            LimitReachBottomPopup(
                brandColor = brandColor,
                onDismiss  = { showSheet.value = false },
            )
        }

        // Full-screen loading
        if (showLoading.value) {
            // Drawn last, so the progress dialog sits above the other dialogs while it is visible.
            ProgressDialog(color = brandColor)
        }
    }

    // ----------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onStart, which reads "FEATURES" and "DASHBOARD" from this cache.
        runtimeState = (application as IBradavoApplication).getRuntimeState()

        // The light and dark styles get the same color, so the bar color does not change with the
        // system theme.
        enableEdgeToEdge(
            statusBarStyle     = SystemBarStyle.auto(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color),
            ),
        )
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Forces dark status-bar icons whatever SystemBarStyle.auto chose above.
        windowInsetsController.isAppearanceLightStatusBars = true
        // The content only reads state, and data arrives later through the collectors below.
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background,
            ) {
                AddNetworkPage()
            }
        }

        // Observe encryption types
        lifecycleScope.launch {
            // Each collector runs in lifecycleScope until the activity is destroyed. Success casts
            // the data to the type that flow is expected to carry, so any other payload throws
            // ClassCastException. Loading shows the spinner, and Error replaces it with a mapped
            // message.
            viewModel.guestListFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        showLoading.value = false
                        uiState.value     = uiState.value.copy(
                            encryptionResponse = result.data as RouterEncryptionTypeResponse,
                        )
                    }
                    is Result.Loading -> showLoading.value  = true
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }

        // Observe network-type options
        lifecycleScope.launch {
            // Same pattern as the encryption collector, but it fills secondaryTypeResponse, which
            // buildTypeOptions uses.
            viewModel.secondaryTypeFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        showLoading.value = false
                        uiState.value     = uiState.value.copy(
                            secondaryTypeResponse = result.data as SecondaryNetworkTypeResponse,
                        )
                    }
                    is Result.Loading -> showLoading.value  = true
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }

        // Observe secondary networks
        lifecycleScope.launch {
            // Same pattern again; it fills secondaryListTypeResponse in uiState.
            viewModel.secondaryListFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        showLoading.value = false
                        uiState.value     = uiState.value.copy(
                            secondaryListTypeResponse = (result.data as SecondaryNetworkResponse),
                        )
                    }
                    is Result.Loading -> showLoading.value  = true
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = mapGenericError(result.errorType, result.errorDesc)
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }

        // Observe secondary add result
        lifecycleScope.launch {
            // Success does not clear showLoading, because the confirm dialog's buttons do that.
            // Errors go through mapFallbackError, not mapAddError.
            viewModel.secondaryAddResult.collect { result ->
                when (result) {
                    is Result.Success -> showConfirmDialog.value = true
                    is Result.Loading -> showLoading.value       = true
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = mapFallbackError(result.errorType, result.errorDesc)
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }

        // Observe global message state
        lifecycleScope.launch {
            // Unlike the other collectors, Loading here hides the spinner. Error shows errorDesc
            // as it is, without mapping, and Success changes nothing.
            viewModel.getMessageState().collect { result ->
                when (result) {
                    is Result.Success -> { /* no-op */ }
                    is Result.Loading -> showLoading.value = false
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = result.errorDesc
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }

        // Observe guest add result
        lifecycleScope.launch {
            // Mirrors the secondary add collector, but maps errors with mapAddError.
            viewModel.guestAddResult.collect { result ->
                when (result) {
                    is Result.Success -> showConfirmDialog.value = true
                    is Result.Loading -> showLoading.value       = true
                    is Result.Error   -> {
                        showLoading.value  = false
                        showErrorDialog.value = true
                        errorMessage.value    = mapAddError(result.errorType, result.errorDesc)
                    }
                    else       -> showErrorDialog.value = false
                }
            }
        }
    }

    override fun onStart() {
        // Two separate builders run. The field serves the page and sharing, and the second
        // instance goes into the model.
        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()
        val dateTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()

        // Each cache entry is read twice. A missing entry, or one of another type, falls back to a
        // default model.
        val savedFeatures = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        else
            DashboardAvailabilityModel()

        val savedDashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        else
            DashboardResponseModel()

        // uiState is replaced outright, which drops any responses stored earlier, so a restart
        // relies on the loads below to refill them.
        uiState.value = AddNetworkUiModel(
            dateAndTimeFormat = dateTimeFormat,
            dashboardResponse = savedDashboard,
            featuresResponse  = savedFeatures,
        )

        // With a connection, all three lists are requested again on every onStart, along with
        // date/time setup and band mode. Without one, only the no-internet error dialog is raised
        // and nothing is loaded.
        if (isNetworkAvailable()) {
            viewModel.loadEncryptionType()
            viewModel.loadSecondaryType()
            viewModel.loadSecondaryList()
            viewModel.initDateTime(
                context   = this,
                dateAndTimeFormat = dateAndTimeFormat
            )
            viewModel.setBandMode(uiState.value.isExtraFeatureSupported())
        } else {
            showErrorDialog.value = true
            errorMessage.value    = getString(CoreR.string.no_internet_connection)
        }
        // The superclass onStart is called only after the format, uiState and loads are set up.
        super.onStart()
    }
}
