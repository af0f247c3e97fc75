/*
 * Shows a Compose screen for editing one secondary network, chosen by the id in the launching
 * intent, and reacts to the results the view model publishes. onStart rebuilds the UI model from
 * cached dashboard and feature data and, when online, asks the view model for encryption types,
 * network types and the network list. The collectors started in onCreate merge each reply into the
 * UI model, and when the list arrives they load the chosen network into the form. User edits go
 * straight to the view model. Delete, save and error results set Compose state flags that open
 * dialogs, and a successful save leads to a share sheet that carries text and a QR code. Fields
 * are filled in onCreate and then onStart, relying on the Android lifecycle calling them in that
 * order.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color.parseColor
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import dialog.GenericDialog
import dialog.ProgressDialog
import app.network.error.Result
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings
import datetime.DateAndTimeFormat
import networkui.compose.AddNetworkSharedBottomDialog
import networkui.compose.EditNetworkUi
import app.network.ui.EditSecondaryNetworkUiModel
import app.qos2.EditNetworkFormState
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetworkResponse
import model2.SecondaryNetworkTypeResponse
import app.qos2.SecondaryNetViewModel
import baseres.BaseStrings
import java.util.EnumMap

/**
 * Activity for editing, deleting and sharing an existing secondary (guest) WiFi network.
 *
 * The UI is rendered with Jetpack Compose. [SecondaryNetViewModel] holds the network being edited
 * and exposes the result flows collected in [onCreate]; those results drive the loading indicator
 * and the error, delete, success and share dialogs.
 */
class EditSecondaryNetworkActivity : BaseActivity() {
    /**
     * Cache taken from the application in onCreate and read in onStart for its "FEATURES" and
     * "DASHBOARD" entries. It is lateinit, so reading it before onCreate throws.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Created lazily by the viewModels delegate and kept across configuration changes. It holds
     * the form state and publishes every result flow collected in onCreate.
     */
    private val viewModel: SecondaryNetViewModel by viewModels()
    /**
     * Assigned in onStart. EditNetworkPage reads it for the display formats and shareNetwork reads
     * it to format the start and end times, so both need onStart to have run first.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat

    /**
     * Opens the error dialog, whose text comes from errorMessage. Any Error result sets it, and so
     * does onStart when no network is available.
     */
    private val showErrorDialog = mutableStateOf(false)
    /**
     * Set by the page's delete button. The confirm dialog it opens starts the delete.
     */
    private val showDeleteDialog = mutableStateOf(false)
    /**
     * Set when an update or a guest update succeeds. The confirm button of the dialog it opens
     * shows the share bottom sheet.
     */
    private val showRetryDialog = mutableStateOf(false)
    /**
     * Set when a delete succeeds. The confirm button of its dialog returns to the networks list.
     */
    private val showSuccessDialog = mutableStateOf(false)
    /**
     * Opens the share bottom sheet. Both cancel and dismiss close the sheet and then press back.
     */
    private val showBottomSheet = mutableStateOf(false)
    /**
     * ProgressDialog is shown while this is true. Loading results set it, and most Success and
     * Error results clear it.
     */
    private val isLoading = mutableStateOf(false)
    /**
     * Text of the error dialog. Most collectors map it to a localized string first, but the error
     * flow stores errorDesc as it arrives.
     */
    private val errorMessage = mutableStateOf("")

    /**
     * Id of the network being edited, read from the launching intent. It is used to find the event
     * in the list and is passed as the eventId to deleteSecondary.
     */
    private var secondaryId: String = ""

    /**
     * Starts with no formatter. onStart replaces this whole state holder with one built from
     * cached data, and the collectors then replace its value with copies that add each response.
     */
    private var uiModel = mutableStateOf(EditSecondaryNetworkUiModel(dateAndTimeFormat = null))

    /**
     * Maps a network error code and its message to a localized and user-friendly error message.
     *
     * Known messages (compared case-insensitively) map to their localized strings first; then the
     * codes 409 and 406 map to localized strings, 404 and 100 return the message unchanged, and any
     * other code falls back to `mapGenericError`.
     *
     * @param errorType Integer representing the error type code.
     * @param errorMessage The error message provided by the API or system.
     * @return A localized, user-friendly string to display to the user.
     */
    private fun mapErrorText(errorType: Int, errorMessage: String): String {
        // Message checks run before code checks, so a known message wins over any code. For
        // example, "SSID ALREADY EXISTS" with code 500 gives ssid_exists, while an unknown message
        // "Not found" with code 404 is returned unchanged.
        return when {
            errorMessage.equals("ssid already exists", true) -> getString(Strings.ssid_exists)
            errorMessage.equals("no guest wifi exists for this user", true) -> getString(Strings.wifi_not_found)
            errorMessage.equals("Failed to find Guest Wi-fi from this event", true) -> getString(Strings.wifi_not_found)
            errorMessage.equals("failed to find guest wifi from this event id", true) -> getString(Strings.wifi_not_found)
            errorMessage.equals("did NOT find guest wifi with this event", true) -> getString(Strings.wifi_not_found)
            errorMessage.equals("not communicating with router", true) -> getString(Strings.err_not_communicating)
            errorMessage.equals("already exists", true) -> application.getString(Strings.ssid_exists)
            // The two limit messages map to different strings: one for the four-network limit and
            // one for the two-network limit.
            errorMessage.equals("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore",true) -> getString(Strings.guest_limit_exceeded_default)
            errorMessage.equals("[addGuestWifi] already has 2 guest wifis, so can NOT add anymore",true) -> getString(Strings.guest_limit_exceeded_limited)
            errorType == 409 ->  getString(Strings.ssid_exists)
            errorType == 406 ->  getString(Strings.msg_service_error)
            errorType == 404 || errorType == 100 -> errorMessage
            else -> mapGenericError(errorType,errorMessage)
        }
    }

    /**
     * Maps an error type and error message to a user-friendly string resource message.
     *
     * This function first checks specific error messages to return tailored messages,
     * then falls back on generic error mappings based on the error code.
     *
     * @param errorType The numeric error code indicating the type of error.
     * @param errorMessage The detailed error message string.
     * @return A localized, user-friendly error message string.
     */
    private fun mapAddErrorText(errorType: Int, errorMessage: String): String =
        when {
            // Unlike mapErrorText, code 404 is not passed through here. Message "Not found" with
            // code 404 falls to mapGenericError, and only code 100 returns the message unchanged.
            errorMessage.equals("ssid already exists", true) -> getString(Strings.ssid_exists)
            errorMessage.equals("not communicating with router", true) ->
                getString(Strings.err_not_communicating)

            errorMessage.equals(
                "addGuestWifi] already has 2 guest wifis, so can NOT add anymore", true
            ) -> application.getString(Strings.guest_limit_exceeded_limited)

            // This message is mapped only here, not in mapErrorText.
            errorMessage.equals(
                "missing input params, need guest wifi info to add", true
            ) -> application.getString(Strings.err_missing_input_add_secondary)

            errorMessage.equals(
                "[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", true
            ) -> getString(Strings.guest_limit_exceeded_default)

            errorType == 409 -> getString(Strings.ssid_exists)
            errorType == 406 -> getString(Strings.msg_service_error)
            errorType == 100 -> errorMessage
            else -> mapGenericError(errorType, errorMessage)
        }

    /**
     * Generates and launches a system share intent for a given secondary network entity.
     *
     * This method composes a message that includes:
     *  - The greeting, instruction and details texts
     *  - The active and expiry date/time (only for type 1 networks that are not isolated)
     *  - SSID
     *  - Password (only if encryption is enabled)
     *
     * Additionally, a QR code bitmap containing the Wi-Fi connection details is generated
     * from the SSID, encryption type, and password and attached through
     * [saveQrCodeToGallery]. The subject depends on the network type (1, 2 or any other).
     *
     * @param entity The [EditNetworkFormState] of the network to be shared.
     */
    private fun shareNetwork(entity: EditNetworkFormState) {
        // Blank lines separate the greeting, the instruction and the details header. The dates,
        // SSID and password are appended after this in fullMessage, in that order.
        val shareMessage =
            "\n${getString(Strings.share_dialog_hi_msg)}\n\n${getString(Strings.share_dialog_instruction_msg)}\n\n${getString(Strings.details_only)}\n\n"
        // Only type 1 networks that are not isolated add the active and expiry lines. Each time is
        // built by turning the form's date and time into a timestamp through the view model, then
        // formatting it in the formatter's time zone.
        val network = when (entity.networkType) {
            1 -> if (!entity.isolated) {
                "${getString(Strings.network_active_datetime)} ${
                    dateAndTimeFormat.format(
                        viewModel.toTimestamp(
                            entity.startDate,
                            entity.startTime
                        ), dateAndTimeFormat.timeZone
                    )
                }\n${getString(Strings.network_expire_datetime)} ${
                    dateAndTimeFormat.format(
                        viewModel.toTimestamp(entity.endDate, entity.endTime),
                        dateAndTimeFormat.timeZone
                    )
                }\n"
            } else ""

            else -> ""
        }

        val ssid = "SSID : ${entity.ssid}"
        // With security type 0 no password is shared, neither in the text nor in the QR code.
        val password = if (entity.securityType != 0) {
            "\n" + getString(Strings.password) + " " + entity.wifiPassword
        } else ""

        // The QR type field is "None" for security type 0 and the localized encryption string for
        // any other type.
        val encryption = if (entity.securityType == 0) "None" else getString(Strings.encryption)
        val fullMessage = "$shareMessage$network$ssid$password"
        val ssidStr = entity.ssid
        val passwordStr100 = if (entity.securityType != 0) entity.wifiPassword else ""
        // For example, SSID "Home" with security type 0 gives "WIFI:S:Home;T:None;P:;;". With any
        // other type, T holds the encryption string and P holds the password.
        val wifiConfig = "WIFI:S:%1\$s;T:%2\$s;P:%3\$s;;".format(ssidStr, encryption, passwordStr100)
        // The QR image is 512 pixels square.
        val qr = createQrBitmap(wifiConfig, 512)

        // The returned uri is attached as EXTRA_STREAM below, which is why the intent type is
        // image/jpeg.
        val uri = saveQrCodeToGallery(qr)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, fullMessage)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/jpeg"
            // The subject follows the network type: type 1 and type 2 each have their own string,
            // and every other type uses the plain details string.
            when (entity.networkType) {
                1 -> putExtra(Intent.EXTRA_SUBJECT, getString(Strings.details_secondary_network_funwifi))
                2 -> putExtra(Intent.EXTRA_SUBJECT, getString(Strings.details_secondary_network_guestwifi))
                else -> putExtra(Intent.EXTRA_SUBJECT, getString(Strings.details))
            }
            // Lets the app picked in the share sheet read the attached image uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Launch the system share sheet
        startActivity(Intent.createChooser(shareIntent, getString(Strings.share_details)))
    }

    /**
     * Generates a QR code [Bitmap] from the given [content] string with the specified [size].
     *
     * The QR code is created using ZXing's [QRCodeWriter] without a margin, then converted into an
     * image with black pixels where the QR matrix indicates and white pixels elsewhere.
     *
     * @param content The text content to encode into the QR code.
     * @param size The width and height (in pixels) of the generated QR code bitmap.
     * @return A [Bitmap] containing the QR code image.
     */
    private fun createQrBitmap(content: String, size: Int): Bitmap {
        val writer = QRCodeWriter()
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // A margin of 0 drops ZXing's quiet-zone border, so the code modules fill the whole
        // bitmap.
        hints[EncodeHintType.MARGIN] = 0
        // ZXing scales the matrix to at least the requested width and height, so the indexes up to
        // size in the loop below stay in range.
        val bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // RGB_565 has no alpha channel, which is enough for a black-and-white image.
        val bitmap = createBitmap(size, size, Bitmap.Config.RGB_565)

        // Pixels are set one at a time, so a 512 by 512 code takes 262,144 writes for each share.
        for (x in 0 until size) {
            for (y in 0 until size) {
                bitmap[x, y] = if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
            }
        }
        return bitmap
    }

    /**
     * Composable function representing the main UI page for editing a network.
     *
     * Renders the edit screen with [EditNetworkUi] and, depending on the state flags, shows the
     * delete confirmation, delete success, update success and error dialogs, the share bottom
     * sheet and a [ProgressDialog] while loading.
     *
     * @see GenericDialog for reusable dialog component.
     * @see ProgressDialog for loading indicator.
     */
    @Composable
    fun EditNetworkPage() {
        val context = LocalContext.current
        // The string from getAppName is parsed as a colour, and parseColor throws
        // IllegalArgumentException for text it cannot parse. The resulting colour tints the page,
        // the dialogs, the sheet and the progress indicator.
        val primaryColor = Color(parseColor(getAppName()))
        // The form state held by the view model. Every edit callback below writes back through the
        // view model rather than to local state.
        val entity = viewModel.state
        val typeLabel = viewModel.getTypeLabel(this, viewModel.state.networkType)
        // uiModel.value is read here on each recomposition, so a copy written by a collector is
        // picked up the next time the page recomposes.
        val typeOptions = uiModel.value.getValidTypeList(context, viewModel.state.networkType)
        val isFeatureEnabled = uiModel.value.isFeatureTwoSupported()
        val isNotSmartTown = uiModel.value.isSmartTownRest()
        val startDate = dateAndTimeFormat.startFormat()
        val endDate = dateAndTimeFormat.endFormat()
        val timeFormat = dateAndTimeFormat.is24Hour()
        val isSecondaryNetworkEnabled = uiModel.value.isSecondaryNetworkEnabled()
        EditNetworkUi(
            color = primaryColor.toArgb().toLong(),
            formState = entity,
            selectedNetworkType = typeLabel,
            securityTypeList = typeOptions,
            onSecurityTypeChanged = { viewModel.setSelectedIndex(it) },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onSaveClick = {
                viewModel.validateAndSave(context, uiModel.value.isSmartTownRest())
            },
            onIsolationToggled = {
                viewModel.setRepeatEnabled(it)
            },
            onPrioritization = {
                viewModel.setAdvanced(it)
            },
            onRadioChanged = {
                viewModel.setVisible(it)
            },
            passwordValidator = {
                viewModel.setPassword(it)
            },
            ssidValidator = {
                viewModel.setSsidName(it)
            },
            showIsolation = isNotSmartTown,
            showSecurityDescription = isFeatureEnabled,
            onStartDateChanged = {
                viewModel.setStartDate(it)
            },
            onEndDateChanged = {
                viewModel.setEndDate(it)
            },
            onStartTimeChanged = {
                viewModel.setStartTime(it)
            },
            onEndTimeChanged = {
                viewModel.setEndTime(it)
            },
            displayDateFormat = startDate,
            displayTimeFormat = endDate,
            onDeleteClick = {
                showDeleteDialog.value = true
            },
            is24Hour = timeFormat,
            showPrioritization = isSecondaryNetworkEnabled,
        )

        // Each dialog uses generic_error_message as its title when getDialogTitle returns an empty
        // string.
        if (showDeleteDialog.value) {
            val msg =
                if (getDialogTitle().isEmpty()) stringResource(Strings.generic_error_message) else getDialogTitle()
            GenericDialog(
                title = msg,
                message = stringResource(Strings.generic_ok),
                positiveButtonText = stringResource(Strings.ok_button),
                negativeButtonText = stringResource(Strings.generic_cancel),
                color = primaryColor,
                onPositiveClick = {
                    viewModel.deleteSecondary(eventId = secondaryId)
                    showDeleteDialog.value = false
                    viewModel.clearUpdateResult()
                },
                onNegativeClick = {
                    viewModel.clearUpdateResult()
                    showDeleteDialog.value = false
                },
            )
        }

        if (showSuccessDialog.value) {
            val msg =
                if (getDialogTitle().isEmpty()) stringResource(Strings.generic_error_message) else getDialogTitle()
            GenericDialog(
                title = msg,
                message = stringResource(Strings.edit_network_not_saved),
                positiveButtonText = stringResource(Strings.edit_network_delete),
                color = primaryColor,
                onPositiveClick = {
                    viewModel.clearUpdateResult()
                    // Return to the networks list
                    lifecycleScope.launch {
                        // setPackage keeps the action inside this app. CLEAR_TOP with SINGLE_TOP
                        // reuses a networks list already in the task and closes the activities
                        // above it.
                        val intent = Intent("com.bradavo.networksui.MY_NETWORKS_PAGE").setPackage(packageName)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    }
                    showSuccessDialog.value = false
                },
                onNegativeClick = {
                },
            )
        }
        // Confirming leaves this dialog for the share bottom sheet and also hides the progress
        // indicator.
        if (showRetryDialog.value) {
            val msg =
                if (getDialogTitle().isEmpty()) stringResource(Strings.generic_error_message) else getDialogTitle()
            GenericDialog(
                title = msg,
                message = stringResource(Strings.int_success_title),
                positiveButtonText = stringResource(Strings.edit_network_delete),
                color = primaryColor,
                onPositiveClick = {
                    showBottomSheet.value = true
                    viewModel.clearUpdateResult()
                    showRetryDialog.value = false
                    isLoading.value = false
                },
                onNegativeClick = {
                    viewModel.clearUpdateResult()
                    showErrorDialog.value = false
                    showRetryDialog.value = false
                })
        }
        if (showErrorDialog.value) {
            val msg =
                if (getDialogTitle().isEmpty()) stringResource(Strings.generic_error_message) else getDialogTitle()
            GenericDialog(
                title = msg,
                message = errorMessage.value,
                positiveButtonText = stringResource(Strings.edit_network_delete),
                color = primaryColor,
                onPositiveClick = {
                    showErrorDialog.value = false
                    viewModel.clearUpdateResult()
                },
                onNegativeClick = {
                },
            )
        }
        // The subtitle puts the current SSID into bottom_share_name. Sharing leaves the sheet
        // open, and only cancel or dismiss close it.
        if (showBottomSheet.value) {
            AddNetworkSharedBottomDialog(
                color = primaryColor.toArgb().toLong(), subtitle = stringResource(
                    Strings.bottom_share_name, viewModel.state.ssid
                ), onClickCancel = {
                    showBottomSheet.value = false
                    onBackPressedDispatcher.onBackPressed()
                },
                onDismiss = {
                    showBottomSheet.value = false
                    onBackPressedDispatcher.onBackPressed()
                    viewModel.clearUpdateResult()
                },
                sharedClick = {
                    shareNetwork(viewModel.state)
                },
            )
        }
        // Shown whenever isLoading is true, alongside any open dialog.
        if (isLoading.value) {
            ProgressDialog(color = primaryColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the application implements IBradavoApplication; if it does not, a
        // ClassCastException is thrown.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        // A missing extra gives null, and calling toString on null yields the text "null", so
        // secondaryId is never a Kotlin null.
        secondaryId = intent.getStringExtra("SECONDARY_NETWORK_ID").toString()

        val networkTileColor = resources.getColor(Colors.network_tile_color)
        // The navigation bar uses the network tile colour and the status bar uses white.
        // SystemBarStyle.light takes the same colour for both its light and dark scrim here.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                networkTileColor, networkTileColor
            ), statusBarStyle = SystemBarStyle.light(
                resources.getColor(
                    Colors.white_navigation_bar,
                ), resources.getColor(
                    Colors.white_navigation_bar,
                )
            )
        )
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        // Gives dark status bar icons so they show on the white bar.
        windowInsetsController.isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource ids so UI Automator can find them.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                EditNetworkPage()
            }
        }

        // Each collector runs in lifecycleScope until the activity is destroyed. All of them
        // follow one pattern: Loading shows the spinner, Error opens the error dialog with mapped
        // text, and any other state closes the error dialog.
        lifecycleScope.launch {
            viewModel.getEncryptionFlow().collect { result ->
                if (result is Result.Success) {
                    isLoading.value = false
                    // A Success with null data leaves the UI model as it was. Otherwise only
                    // encryptionResponse is replaced and the other fields of the UI model are kept.
                    uiModel.value = result.data?.let { response ->
                        uiModel.value.copy(
                            encryptionResponse = response as RouterEncryptionTypeResponse,
                        )
                    } ?: uiModel.value
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getTypeFlow().collect { result ->

                if (result is Result.Success) {
                    isLoading.value = false
                    // Same merge as the encryption collector. Null data keeps the current model,
                    // and the cast throws ClassCastException if the data is of another type.
                    uiModel.value = result.data?.let { response ->
                        uiModel.value.copy(
                            secondaryTypeResponse = response as SecondaryNetworkTypeResponse,
                        )
                    } ?: uiModel.value
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getListFlow().collect { result ->

                if (result is Result.Success) {
                    isLoading.value = false
                    // The list must be merged first, because findEvent below searches it for
                    // secondaryId.
                    uiModel.value = result.data?.let { response ->
                        uiModel.value.copy(secondaryListTypeResponse = response as SecondaryNetworkResponse)
                    } ?: uiModel.value
                    uiModel.value.copy(eventId = secondaryId)
                    val networkEnabled = uiModel.value.findEvent(secondaryId)
                    // Fills the form from the event that was found, then applyDefaults runs. This
                    // happens on every list Success, so each fetch from onStart reloads the form.
                    // It uses the formatter assigned in onStart.
                    viewModel.loadSecondaryNetwork(networkEnabled, dateAndTimeFormat, this@EditSecondaryNetworkActivity)
                    viewModel.applyDefaults()
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getDeleteFlow().collect { result ->

                if (result is Result.Success) {
                    // Opens the dialog whose confirm button returns to the networks list.
                    showSuccessDialog.value = true
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getUpdateFlow().collect { result ->

                if (result is Result.Success) {
                    // The update and guest update flows lead to the same share dialog on success,
                    // but they map errors differently: mapAddErrorText here and mapErrorText for
                    // guest updates.
                    showRetryDialog.value = true
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapAddErrorText(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getGuestUpdateFlow().collect { result ->

                if (result is Result.Success) {
                    showRetryDialog.value = true
                } else if (result is Result.Error) {
                    isLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapErrorText(result.errorType, result.errorDesc)
                } else if (result is Result.Loading) {
                    isLoading.value = true
                } else {
                    showErrorDialog.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getErrorFlow().collect { result ->

                if (result !is Result.Success) {
                    if (result is Result.Error) {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = result.errorDesc

                    } else if (result is Result.Loading) {
                        isLoading.value = false
                    } else {
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        // Built on every start, before super.onStart. The page and shareNetwork read this
        // instance.
        dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
        // A second, separate instance that goes only into the UI model.
        val localDateTime = DateAndTimeFormat.Builder(this).build()

        // A missing cache entry, or one of another type, falls back to a default-constructed
        // model. The same rule applies to the dashboard entry below.
        val features = if (runtimeState["FEATURES"] is DashboardAvailabilityModel) {
            runtimeState["FEATURES"] as DashboardAvailabilityModel
        } else DashboardAvailabilityModel()
        val dashboardResponse =
            if (runtimeState["DASHBOARD"] is DashboardResponseModel) {
                runtimeState["DASHBOARD"] as DashboardResponseModel
            } else
                DashboardResponseModel()

        // Replaces the state holder itself, which drops any responses merged before this. The
        // fetches below fill it again.
        uiModel = mutableStateOf(
            EditSecondaryNetworkUiModel(
                dateAndTimeFormat = localDateTime,
                dashboardResponse = dashboardResponse,
                featuresResponse = features,
            )
        )
        // Requests are made only when online. Offline, the error dialog opens with
        // error_no_network and nothing is fetched.
        if (isNetworkAvailable()) {
            viewModel.updateEncryptionType()
            viewModel.getSecondaryNetworkTypes()
            viewModel.getSecondaryNetworks()
        } else {
            showErrorDialog.value = true
            errorMessage.value = getString(BaseStrings.error_no_network)
        }
        // Runs whether or not the device is online, using the value from the UI model just built
        // from cached data.
        viewModel.setAdvanced(uiModel.value.isSecondaryNetworkEnabled())
        super.onStart()
    }
}
