/*
 * Shows the details of one alert, chosen by the ALERT_ID intent extra, on a Compose screen whose
 * dialogs are driven by result flows from the view model. onCreate builds the UI and starts four
 * collectors: alert list, mark-read, virus info and clear-alert. Each collector toggles the shared
 * loading flag and the single message dialog. onStart rebuilds the UI model from values cached in
 * the application's runtime store and then requests the alert list. When the list arrives, an
 * unread alert is marked read, and an AV security alarm with an empty virus list triggers a
 * virus-info fetch.
 */
package com.bradavo.alertsui.activities

import alertdetails.AlertDetailsUi
import alerts.model.AlertsResponse
import alerts.model.TopVirusInfoResponse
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import common.R as CommonR
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import dialog.RemoveConfirmationBottomDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import app.network.error.Result
import resources.R
import alert.ui.AlertDetailsUiModel
import app.alerts.AlertsViewModel

class AlertDetailsActivity : BaseActivity() {
    private val viewModelLazy by viewModels<AlertsViewModel>()
    private fun getViewModel() = viewModelLazy
    /**
     * Set from the intent in onCreate. When the extra is absent, toString() on null gives the text
     * "null", and that text is then sent with the read and remove requests.
     */
    private var alertId = ""
    /**
     * Passed to loadAlerts by markRead. This class never assigns it after its empty initial value.
     */
    private var pendingId = ""
    /**
     * Starts with only the SSO flag and no date format. onStart swaps in a full model built from
     * cached data, and the collectors update it with copy() so earlier fields are kept.
     */
    private var uiState = mutableStateOf(
        AlertDetailsUiModel(isBradavoDevice = ssoState.value, dateAndTimeFormat = null)
    )
    /**
     * Flag for the one GenericDialog, which shows both errors and success notices. errorMessage
     * supplies its text.
     */
    private var showError = mutableStateOf(false)
    private var showLoading = mutableStateOf(false)
    private var errorMessage by mutableStateOf("")
    /**
     * Run by the dialog's OK button. It is set to close the screen after a mark-read or clear
     * succeeds, and reset to a no-op once the dialog closes so it cannot fire again for a later
     * message.
     */
    private var dismissAction: () -> Unit = {}
    private var cancelAction: () -> Unit = {}
    /**
     * State for the clear-alert bottom sheet. confirmAction holds the request that runs when
     * Delete is tapped.
     */
    private var showConfirm by mutableStateOf(false)
    private var confirmTitle by mutableStateOf("")
    private var confirmMessage by mutableStateOf("")
    private var confirmAction: () -> Unit = {}
    private var cancelConfirmAction: () -> Unit = {}
    /**
     * Application-wide cache. It is assigned in onCreate, before onStart reads it and before the
     * virus collector writes to it.
     */
    private lateinit var runtimeState: CacheStore

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alertId = this.intent.getStringExtra("ALERT_ID").toString()
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.status_bar),
                resources.getColor(R.color.status_bar),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar),
                resources.getColor(R.color.navigation_bar),
            )
        )
        // Requests a light status-bar appearance (dark icons), whatever automatic style
        // enableEdgeToEdge chose above.
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars =
            true
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                AlertsPage()
            }
        }
        runtimeState = (application as IBradavoApplication).getRuntimeState()

        getViewModel().setBradavoDevice(getSsoState().value)
        // Alert list results. On success the selected alert is read from the new response. For
        // example, an unread SECURITY_ALARM of type AV whose virusInfos is an empty list triggers
        // both readNotification and loadVirusInfo. A null virusInfos skips the virus load, because
        // let does not run.
        lifecycleScope.launch {
            getViewModel().ackStateFlow().collect {
                when (it) {
                    is Result.Success -> {
                        showLoading.value = false
                        val response = it.data as AlertsResponse
                        uiState.value = uiState.value.copy(alertsListResponse = response)
                        if (!uiState.value.getSelectedAlert().isRead)
                            getViewModel().readNotification("", alertId)
                        if (uiState.value.getSelectedAlert().type
                                .equals("SECURITY_ALARM", true)
                        ) {
                            uiState.value.getSelectedAlert().securityAlarm?.let { securityAlarm ->
                                if (securityAlarm.type.equals("AV", true)) {
                                    uiState.value.topViruses?.virusInfos?.let { virus ->
                                        if (virus.isEmpty())
                                            getViewModel().loadVirusInfo()
                                    }
                                }
                            }
                        }
                    }

                    is Result.Loading -> showLoading.value = true
                    is Result.Error -> {
                        // On error the translated message is shown and the alert list is replaced
                        // with an empty response, which drops any earlier one.
                        showLoading.value = false
                        showError.value = true
                        errorMessage = translateError(it.errorType, it.errorDesc)
                        uiState.value = uiState.value.copy(alertsListResponse = AlertsResponse())
                    }

                    else -> showError.value = false
                }
            }
        }

        // Mark-read results reuse the message dialog to report success. Its OK button then leaves
        // the screen through the back dispatcher.
        lifecycleScope.launch {
            getViewModel().getMarkReadState().collect {
                when (it) {
                    is Result.Success -> {
                        showLoading.value = false
                        showError.value = true
                        errorMessage = getString(R.string.mark_read_success)
                        dismissAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Loading -> showLoading.value = true
                    is Result.Error -> {
                        showLoading.value = false
                        showError.value = true
                        errorMessage = mapGenericError(it.errorType, it.errorDesc)
                    }

                    else -> showError.value = false
                }
            }
        }

        // Virus info is cached under RUNTIME_STATE_TOP_VIRUSES so the next onStart starts from it.
        // A failure only stops the spinner and shows no dialog.
        lifecycleScope.launch {
            getViewModel().getVirusScanState().collect {
                when (it) {
                    is Result.Success -> {
                        showLoading.value = false
                        runtimeState.put("RUNTIME_STATE_TOP_VIRUSES", it.data as Any)
                        uiState.value = uiState.value.copy(topViruses = it.data as TopVirusInfoResponse)
                    }

                    is Result.Loading -> showLoading.value = true
                    is Result.Error -> {
                        showLoading.value = false
                        showError.value = false
                    }

                    else -> showError.value = false
                }
            }
        }

        // Clear-alert results, triggered from the confirmation sheet, are handled the same way as
        // mark-read results on both success and failure.
        lifecycleScope.launch {
            getViewModel().getClearAlertState().collect {
                when (it) {
                    is Result.Success -> {
                        showLoading.value = false
                        showError.value = true
                        errorMessage = getString(R.string.clear_alert_success)
                        dismissAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Loading -> showLoading.value = true
                    is Result.Error -> {
                        showLoading.value = false
                        showError.value = true
                        errorMessage = mapGenericError(it.errorType, it.errorDesc)
                    }

                    else -> showError.value = false
                }
            }
        }
    }

    /**
     * The second argument carries the error description from Result.Error. Two known server
     * messages, matched as substrings, become the localized not-found text; every other
     * description goes to mapGenericError.
     */
    private fun translateError(errorCode: Int, errorType: String): String {
        return when {
            errorType.contains("No current unread notifications") ||
                    errorType.contains("Notification can not be found") -> {
                getString(R.string.noNotificationFound)
            }

            else -> {
                mapGenericError(errorCode, errorType)
            }
        }
    }

    /**
     * The URL is logged to analytics before the empty check, so an empty URL is logged but opens
     * nothing. If starting the view intent throws, for example when no app can handle it, the
     * link-failure message is shown instead.
     */
    private fun openLink(url: String) {
        val application = application as IBradavoApplication
        application.analytics.log("Alerts", url)
        try {
            if (url.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        } catch (e: Exception) {
            showError.value = true
            errorMessage = getString(R.string.linkNotWorking)
        }
    }

    /**
     * Every colour here comes from parsing the string returned by getAppName(). parseColor throws
     * if that string is not a colour.
     */
    @Composable
    fun AlertsPage() {
        // Dialog and loading state are the activity's own state objects, so flags set before the
        // first composition are kept.
        showError = remember { showError }
        showLoading = remember { showLoading }
        // The clear action only opens the sheet. The removeNotification request is stored in
        // confirmAction and sent when Delete is tapped, and its result arrives through the
        // clear-alert collector.
        AlertDetailsUi(
            headerColor = Color(android.graphics.Color.parseColor(getAppName())).toArgb().toLong(),
            alert = uiState.value.toUiModel(context = LocalContext.current),
            equipment = uiState.value.getDetailRows(context = LocalContext.current),
            onDismiss = { onBackPressedDispatcher.onBackPressed() },
            onConfirm = {
                showConfirm = true
                confirmTitle = getString(R.string.titleClearAlert)
                confirmMessage = getString(R.string.descClearAlert)
                confirmAction = { getViewModel().removeNotification("", alertId) }
            },
            onPromoClick = {
                openLink(it)
            })

        // Both buttons reset the stored lambdas to no-ops before hiding the sheet, so a later
        // sheet cannot reuse an old action.
        if (showConfirm) {
            RemoveConfirmationBottomDialog(
                color = Color(android.graphics.Color.parseColor(getAppName())).toArgb().toLong(),
                onDismiss = {
                    cancelConfirmAction()
                    confirmAction = {}
                    cancelConfirmAction = {}
                    showConfirm = false
                },
                onClickDelete = {
                    confirmAction()
                    confirmAction = {}
                    cancelConfirmAction = {}
                    showConfirm = false
                },
                deleteButtonText = stringResource(R.string.continueButton),
                appName = confirmTitle,
                description = confirmMessage,
            )
        }

        // The positive button runs dismissAction and the negative button runs cancelAction. Both
        // then clear both lambdas, so each callback fires at most once.
        if (showError.value)
            GenericDialog(
                title = getDialogTitle().ifEmpty { stringResource(R.string.ui_smart_panel) },
                message = errorMessage,
                positiveButtonText = stringResource(R.string.okButton),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    dismissAction()
                    dismissAction = {}
                    cancelAction = {}
                    showError.value = false
                },
                onNegativeClick = {
                    cancelAction()
                    dismissAction = {}
                    cancelAction = {}
                    showError.value = false
                },
            )

        //loading is part of the to the last to the rendered elements.
        if (!showLoading.value) {
            // With no request loading, the spinner still shows while any feature flag value is
            // true. For example, flags with values false and true keep it visible, while all false
            // hides it.
            val isLoading = getViewModel().featureFlags
                .filterValues { value -> value == true }
            if (isLoading.isNotEmpty())
                ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
        } else
            ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
    }

    /**
     * Reads cached dashboard, feature, router and virus data. The safe as? casts fall back to
     * empty models when a key is missing or holds another type.
     */
    override fun onStart() {
        val isSso = getSsoState().value
        val alertIdVal = alertId
        val builder = DateAndTimeFormat.DashboardConfigBuilder(this).build()
        val topVirusResponse =
            runtimeState.get("RUNTIME_STATE_TOP_VIRUSES") as? TopVirusInfoResponse ?: TopVirusInfoResponse()
        val dashboardResponse =
            runtimeState.get("DASHBOARD") as? DashboardResponseModel
                ?: DashboardResponseModel()
        val featuresResponse =
            runtimeState.get("FEATURES") as? DashboardAvailabilityModel
                ?: DashboardAvailabilityModel()
        val routerMapResponse =
            runtimeState.get("ROUTER_MAP") as? DashboardRouterMapModel
                ?: DashboardRouterMapModel()
        val routerModelsResponse =
            runtimeState.get("ROUTER_MODELS") as? DashboardMenuListModel
                ?: DashboardMenuListModel()

        // Replaces the state holder itself, not just its value. It is built before markRead so the
        // list result, applied with copy(), lands on this model and keeps its cached fields.
        uiState = mutableStateOf(
            AlertDetailsUiModel(
                isBradavoDevice = isSso,
                alertId = alertIdVal,
                dashboardResponse = dashboardResponse,
                topViruses = topVirusResponse,
                dateAndTimeFormat = builder,
                featuresResponse = featuresResponse,
                routerMapResponse = routerMapResponse,
                routerModelsResponse = routerModelsResponse
            )
        )
        markRead()
        super.onStart()
    }

    /**
     * Requests the alert list rather than marking anything read. Marking read happens later, in
     * the list collector, when the selected alert is unread. Without a network it shows the
     * no-connectivity message instead.
     */
    fun markRead() {
        if (isNetworkAvailable())
            getViewModel().loadAlerts(pendingId)
        else {
            showError.value = true
            errorMessage = getString(CommonR.string.no_internet_connectivity_message)
        }
    }
}
