/*
 * Shows the monitored-email list for the scam-watch feature and opens a set of bottom sheets and
 * dialogs from it. onCreate builds the Compose tree and starts coroutines that collect each of the
 * MonitoringViewModel's result flows. Those coroutines copy successes into uiState and send errors
 * to errorMessage and showErrorDialog. onStart loads dashboard, account and shortcut data from
 * RuntimeState and then calls fetchScamWatchData. AccountDetailsUi reads the Boolean MutableState
 * fields on every recomposition and shows one sheet for each flag that is true. Click callbacks
 * either flip those flags or call view-model methods whose results come back through the
 * collectors.
 */
package com.bradavo.home.activities.scamwatchiq

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import baseresources.BaseResourceIds
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import model.MultipleAlertForDismissAll as AlertDismissBatch
import model.ConfigShortcut
import model.MonitoringMailList
import model.MonitoringMailBreachDetail
import model.ScamWatchIQBreachAlertList
import app.breach.BreachAlertDetail
import app.network.error.Result
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import settings.model.SupportModel
import com.bradavo.home.model.DashboardResponseModel
import model.MonitoringEmailCreateInput
import model.MonitoringEmailRemoveInput
import model.ScamWatchIQAccountDetail
import model.ScamWatchIqCreateInput
import contactsupport.SettingsContactSupportUi
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.resources.ResourceIds
import home.recompose.accountDetailsBottomSheetUi as AccountDetailsBottomSheet
import home.recompose.AddEmailBottomSheet
import home.recompose.BreachDetailsBottomSheetUi as BreachDetailsBottomSheet
import home.recompose.DismissedBreachBottomSheetUi as DismissedBreachBottomSheet
import home.recompose.DismissedBreachDetailsBottomSheetUi as DismissedBreachDetailsBottomSheet
import home.recompose.MultiBreachDetailsBottomSheetUi as MultiBreachDetailsBottomSheet
import home.recompose.NoBreachBottomSheetUi
import home.recompose.ScamWatchIqMonitoringUi as ScamWatchIqMonitoring
import home.recompose.UpgradeToScamProBottomSheetUi
import home.recompose.WhatShouldIDoBottomSheet
import tabbar.TabModel
import app.theme.HomeScreen
import app.uimodel.DismissedBreachData
import app.uimodel.ScamWatchIqData
import app.uimodel.ScamWatchIqUiModel
import app.validation.UiText
import app.home.MonitoringViewModel
import app.home.SetUpAccountViewModel

/**
 * All screen state lives in Compose MutableState fields, so a write from a lifecycleScope
 * collector or a click handler recomposes AccountDetailsUi without any explicit refresh call.
 */
class ScamWatchIQMonitoringActivity : BaseActivity() {

    /**
     * Recomputed on every composition of AccountDetailsUi. It is true when an account is known
     * (showAny) or when at least one feature flag maps to true.
     */
    private var hasEmails = false
    /**
     * Assigned in onCreate from the application object and read in onStart, so it depends on
     * onCreate having run first, which the Android lifecycle order ensures.
     */
    lateinit var runtimeState: RuntimeState
    /**
     * Built once in onCreate and copied into uiState, where the sheets read it when formatting
     * dates.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Read by the dismiss-alert collector in onCreate: while it is true, each successful
     * single-alert dismissal closes the multi-breach sheet.
     */
    private var hasSingleAlert = false
    /**
     * Only assigned inside AccountDetailsUi from rememberCoroutineScope, so anything that launches
     * on it, such as setScamWatchData, needs the first composition to have happened.
     */
    private lateinit var coroutineScope: CoroutineScope
    private val monitoringViewModel: MonitoringViewModel by viewModels()
    /**
     * Each show* flag gates one sheet or dialog in AccountDetailsUi. Setting it to true shows that
     * sheet or dialog, and its onDismiss sets the flag back to false.
     */
    private var showAccountDetailsSheet = mutableStateOf(false)
    private var showBreachFlag = mutableStateOf(false)
    private var showMultiBreach = mutableStateOf(false)
    private var showUpgradeSheet = mutableStateOf(false)
    private var showWhatShouldDo = mutableStateOf(false)
    private var showDismissedBreaches = mutableStateOf(false)
    private var showNoBreachSheet = mutableStateOf(false)
    private var showConfirmDialog = mutableStateOf(false)
    private var showDismissedDetail = mutableStateOf(false)
    /**
     * The row the user last chose. The breach sheets, the no-breach sheet and the
     * remove-confirmation dialog all read its monitoringKey, status and email.
     */
    private var selectedScamWatchData = mutableStateOf(ScamWatchIqData())
    /**
     * The dismissed breach chosen from the dismissed list. Its alertKey is used to look up the
     * fetched alert detail in uiState.
     */
    private var selectedDismissedBreach = mutableStateOf(DismissedBreachData())
    private var accountSheetFlag = mutableStateOf(false)
    private var showContactSupport = mutableStateOf(false)
    /**
     * One model that each collector replaces with a copy rather than mutating. Assigning the copy
     * to value is what triggers recomposition.
     */
    var uiState = mutableStateOf(ScamWatchIqUiModel())
    private var showAddEmailSheet = mutableStateOf(false)
    private val setUpAccountViewModel: SetUpAccountViewModel by viewModels()
    private var alertItems: List<ScamWatchIqData> = ArrayList()
    private var monitoringItems: List<ScamWatchIqData> = ArrayList()
    /**
     * Set by the error collectors in onCreate. For the network-error message a toast is shown
     * instead of the dialog.
     */
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAccountForm: MutableState<Boolean> = mutableStateOf(false)
    var errorMessage = mutableStateOf("")
    /**
     * One-shot callbacks for the error dialog. Only the monitoring-list error collector sets a
     * retry action. Both buttons reset both actions to no-ops, so a later error cannot re-run an
     * earlier retry.
     */
    private var onRetryAction: () -> Unit = {}
    private var onCancelAction: () -> Unit = {}
    /**
     * Becomes true when the latest successful account-detail result carries non-null data, and
     * false when that data is null.
     */
    private var showAny: MutableState<Boolean> = mutableStateOf(false)

    /**
     * A tab with an empty activityName does nothing. Any other tab goes through the lifecycle
     * check in launchActivity.
     */
    private fun handleNavigation(item: TabModel) {
        if (item.activityName.isNotEmpty()) {
            launchActivity(item.activityName)
        }
    }

    @Composable
    private fun AccountDetailsUi() {
        // The scope is remembered by this composition and stored in the field so that
        // setScamWatchData and the menu handlers can launch on it.
        coroutineScope = rememberCoroutineScope()
        // Rebinding these fields to remembered states keeps the same instance across
        // recompositions. The collectors in onCreate write through these fields, so they reach the
        // instances this function reads.
        showErrorDialog = remember { mutableStateOf(false) }
        showAny = remember { mutableStateOf(false) }
        // For example, with no account (showAny false) and flags {a=false, b=true}, filterValues
        // keeps b, so hasEmails is true. With every flag false and no account, it is false.
        hasEmails = showAny.value || monitoringViewModel.featureFlags.filterValues { it }.isNotEmpty()
        showAccountForm = remember { mutableStateOf(false) }

        ScamWatchIqMonitoring(
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onBottomNavItemClick = { item ->
                handleNavigation(item)
            },
            onMenuItemClick = { item ->
                when (item.label) {
                    // Menu items are matched by comparing their label to the localized string
                    // text. A label that matches none of the three strings is ignored.
                    getString(ResourceIds.menu_account_details) -> {
                        coroutineScope.launch { showAccountDetailsSheet.value = true }
                    }

                    getString(ResourceIds.menu_dismissed_breaches) -> {
                        coroutineScope.launch { showDismissedBreaches.value = true }
                    }

                    getString(ResourceIds.menu_contact_support) -> {
                        coroutineScope.launch { showContactSupport.value = true }
                    }
                }
            },
            onItemClick = { item ->
                if (item.breachCount == 0 && item.status != "Pending Verification") {
                    // A zero-breach row opens the no-breach sheet unless its status is exactly
                    // "Pending Verification", in which case nothing opens. Rows with a positive
                    // count go to setScamWatchData. A negative count matches neither branch.
                    logEvent(getString(ResourceIds.view_breach_event))
                    selectedScamWatchData.value = item
                    showNoBreachSheet.value = true
                } else if (item.breachCount > 0) {
                    logEvent(getString(ResourceIds.view_breach_event))
                    coroutineScope.launch {
                        setScamWatchData(item)
                    }
                }
            },
            onItemActionClick = {
                selectedScamWatchData.value = it
                showConfirmDialog.value = true
            },
            onAlertActionClick = {
                uiState.value.loadStrings(this)
                showWhatShouldDo.value = true
            },
            onPendingVerificationClick = {
                monitoringViewModel.requestEmailVerification(it.monitoringKey)
            },
            scamWatchIqData = uiState.value.getMonitoringMailOptions() ?: emptyList(),
            onHeaderActionClick = { showAddEmailSheet.value = true },
            onPromotionButtonClick = { callSupport() },
        )

        // Add monitored email bottom sheet
        if (showAddEmailSheet.value) {
            // Both dismiss and cancel close the sheet and clear the typed email and its error, so
            // the next opening starts empty. Picking a suggestion selects the matching row, or a
            // new row holding only that key, and opens the remove-confirmation dialog.
            AddEmailBottomSheet(
                onDismiss = {
                    showAddEmailSheet.value = false
                    setUpAccountViewModel.updateFormState(
                        setUpAccountViewModel.formState.copy(monitoringEmail = "")
                    )
                    setUpAccountViewModel.updateFormState(
                        setUpAccountViewModel.formState.copy(monitoringEmailError = UiText.DynamicString(""))
                    )
                },
                suggestions = uiState.value.getMonitoringMailOptions(),
                formState = setUpAccountViewModel.formState,
                emailValidator = {
                    setUpAccountViewModel.onMonitoringEmailChanged(sanitizeText(it), uiState.value.getMonitoringMailOptions())
                },
                onAddEmail = {
                    val createInput = MonitoringEmailCreateInput("email", setUpAccountViewModel.formState.monitoringEmail)
                    monitoringViewModel.createMonitoringEmail(createInput)
                },
                onCancel = {
                    showAddEmailSheet.value = false
                    setUpAccountViewModel.updateFormState(
                        setUpAccountViewModel.formState.copy(monitoringEmail = "")
                    )
                    setUpAccountViewModel.updateFormState(
                        setUpAccountViewModel.formState.copy(monitoringEmailError = UiText.DynamicString(""))
                    )
                },
                onSuggestionSelected = { monitoringKey ->
                    selectedScamWatchData.value =
                        uiState.value.getMonitoringMailOptions()?.firstOrNull { it.monitoringKey == monitoringKey }
                            ?: ScamWatchIqData(monitoringKey)
                    showConfirmDialog.value = true
                },
                context = this
            )
        }

        // Dismissed breaches list
        if (showDismissedBreaches.value) {
            // Before the fetch, alertDetails is replaced with an empty map. This drops every
            // cached alert detail, so the containsKey checks elsewhere will fetch alerts again
            // afterwards.
            DismissedBreachBottomSheet(
                breachDetailList = uiState.value.getDismissedAlertItems(),
                onDismiss = { showDismissedBreaches.value = false },
                onItemClick = { item ->
                    monitoringViewModel.alertDetails = LinkedHashMap()
                    selectedDismissedBreach.value = item
                    monitoringViewModel.fetchBreachAlert(item.alertKey)
                    showDismissedDetail.value = true
                }
            )
        }

        // Email without breaches
        if (showNoBreachSheet.value) {
            // Delete opens the confirmation dialog above this sheet. Confirming the dialog closes
            // both, while cancelling it leaves this sheet open.
            NoBreachBottomSheetUi(
                onDismiss = { showNoBreachSheet.value = false },
                onDelete = { showConfirmDialog.value = true },
                scamWatchIqData = selectedScamWatchData.value
            )
        }

        // Confirm removal dialog
        if (showConfirmDialog.value) {
            // The status is compared as an exact string. For a row in "Pending Verification", all
            // four texts come from the pending_* resources, and otherwise from the remove_*
            // resources. Either way the positive button sends the same removeMonitoringEmail call.
            val isPendingVerification = selectedScamWatchData.value.status == "Pending Verification"
            val title = getString(
                if (isPendingVerification) {
                    ResourceIds.pending_email_dialog_title
                } else {
                    ResourceIds.remove_email_dialog_title
                }
            )
            val message = if (isPendingVerification) {
                getString(ResourceIds.pending_email_dialog_message, selectedScamWatchData.value.email ?: "")
            } else {
                getString(ResourceIds.remove_email_dialog_message, selectedScamWatchData.value.email ?: "")
            }
            val subtitle = getString(if (isPendingVerification) {
                ResourceIds.pending_email_dialog_note
            } else {
                ResourceIds.remove_email_dialog_note
            })
            val positive = getString(if (isPendingVerification) {
                ResourceIds.pending_email_dialog_confirm
            } else {
                ResourceIds.remove_email_dialog_confirm
            })
            // The cancel text is read with stringResource, the composable lookup, while the other
            // texts use the activity's getString. Both resolve against the current configuration.
            val negative = stringResource(ResourceIds.cancel)

            // The dialog shows the message and the note as one text separated by a blank line. The
            // row is removed by its monitoringKey under currentSubscriberId, which onStart sets
            // from the dashboard emailId.
            GenericDialog(
                title = title,
                message = "$message\n\n$subtitle",
                positiveButtonText = positive,
                negativeButtonText = negative,
                onPositiveClick = {
                    val removeInput = MonitoringEmailRemoveInput(selectedScamWatchData.value.monitoringKey, "email")
                    monitoringViewModel.removeMonitoringEmail(
                        monitoringViewModel.currentSubscriberId,
                        removeInput
                    )
                    showConfirmDialog.value = false
                    showNoBreachSheet.value = false
                },
                onNegativeClick = { showConfirmDialog.value = false }
            )
        }

        // Dismissed breach detail
        if (showDismissedDetail.value) {
            val date = selectedDismissedBreach.value.date
            // The detail comes from uiState's alert map, which is only refilled when a
            // breach-alert-detail success arrives. That fetch was started by the item click that
            // opened this sheet.
            val alertDetail = uiState.value.getAlertDetail(selectedDismissedBreach.value.alertKey)
            DismissedBreachDetailsBottomSheet(
                onDismiss = { showDismissedDetail.value = false },
                breachDetail = alertDetail,
                email = selectedDismissedBreach.value.monitoringEmail
            )
        }

        if (showWhatShouldDo.value) {
            // Opened from the list's alert action and from both breach sheets. Its primary button
            // opens contact support as another sheet while this one stays open.
            WhatShouldIDoBottomSheet(
                additionalInfoList = uiState.value.additionalInfoList ?: emptyList(),
                onDismiss = { showWhatShouldDo.value = false },
                showActionButtons = true,
                onPrimaryClick = {
                    logEvent(getString(ResourceIds.contact_support_event))
                    showContactSupport.value = true
                }
            )
        }

        // Contact support
        if (showContactSupport.value) {
            // An empty or missing shortcut name falls back to the default company name. A missing
            // support model turns every contact field into an empty string.
            val storedCompanyName = uiState.value.findSupportItem(this)?.payload?.shortcutName ?: ""
            val companyName = if (storedCompanyName.isEmpty()) {
                stringResource(ResourceIds.default_company_name)
            } else {
                storedCompanyName
            }
            val supportEmail = uiState.value.settingSupportList?.supportEmail ?: ""
            val supportPhone = uiState.value.settingSupportList?.supportPhoneNumber ?: ""
            val supportUrl = uiState.value.settingSupportList?.supportUrl ?: ""
            val billingUrl = uiState.value.settingSupportList?.billingUrl ?: ""
            // brandName is inherited from the base activity. An empty value is replaced by the
            // default brand name string.
            val storedBrandName = brandName
            val displayUserName = if (storedBrandName.isEmpty()) {
                stringResource(ResourceIds.default_brand_name)
            } else {
                storedBrandName
            }

            // The theme mode is passed as the link type, so the support sheet styles its links to
            // match the theme chosen in onCreate.
            SettingsContactSupportUi(
                title = companyName,
                email = supportEmail,
                phone = supportPhone,
                openBrowser = supportUrl,
                openLink = billingUrl,
                contactName = displayUserName,
                linkType = themeSettings.themeMode,
                onDismiss = { showContactSupport.value = false },
            )
        }

        // Single breach details
        if (showBreachFlag.value) {
            // Clicking an alert here dismisses it. A successful dismissal makes the refresh
            // collector in onCreate reload all monitored emails, and the dismiss collector may
            // close the multi-breach sheet.
            BreachDetailsBottomSheet(
                onDismiss = { showBreachFlag.value = false },
                scamWatchIqData = selectedScamWatchData.value,
                defaultAction = { showUpgradeSheet.value = true },
                sheetAction = {
                    uiState.value.loadStrings(this)
                    showWhatShouldDo.value = true
                },
                itemClickAction = { monitoringViewModel.updateAlertDismissedStatus(it.alertKey) },
                dismissAction = { callSupport() },
                monitoringMailDetailWithBreach = uiState.value.getMonitoringMailItems()
            )
        }

        // loadStrings runs during composition, on every recomposition while this sheet is shown,
        // before the prevent and specialist lists are read from uiState. A missing list is shown
        // as empty.
        if (showUpgradeSheet.value) {
            uiState.value.loadStrings(this)
            UpgradeToScamProBottomSheetUi(
                preventScamList = uiState.value.preventResponse ?: emptyList(),
                scamproSpecialistList = uiState.value.specialistResponse ?: emptyList(),
                onDismiss = { showUpgradeSheet.value = false },
                onContinue = { callSupport() }
            )
        }

        // Multi Breach Details Sheet
        if (showMultiBreach.value) {
            // Opening an alert fetches its detail only when it is missing from the cache. The menu
            // action collects the alertKey of every current mail item into one batch and dismisses
            // them all in a single call.
            MultiBreachDetailsBottomSheet(
                onDismiss = { showMultiBreach.value = false },
                scamWatchIqData = selectedScamWatchData.value,
                onPrimaryButtonClick = { showUpgradeSheet.value = true },
                WhatDoesThisMean = {
                    uiState.value.loadStrings(this)
                    showWhatShouldDo.value = true
                },
                BreachItemData = { item ->
                    if (!monitoringViewModel.alertDetails.containsKey(item.alertKey)) {
                        // Each alert key is fetched only while it is absent from the alert
                        // details map, so reopening an alert does not fetch it again.
                        monitoringViewModel.fetchBreachAlert(item.alertKey)
                    }
                },
                onMenuItemClick = {
                    val assembledAlerts = uiState.value.getMonitoringMailItems().map { it.alertKey }
                    monitoringViewModel.dismissAllBreachAlerts(
                        AlertDismissBatch(alertKeys = assembledAlerts)
                    )
                },
                onClick = { callSupport() },
                monitoringMailDetailWithBreach = uiState.value.getMonitoringMailItems()
            )
        }

        // The cancel button toggles showAccountForm, which is passed as isSuccess. Dismissing
        // resets the form from the stored account detail, discarding any edits. A successful
        // account update makes the collector in onCreate close this sheet.
        if (showAccountDetailsSheet.value) {
            AccountDetailsBottomSheet(
                onDismiss = {
                    showAccountDetailsSheet.value = false
                    showAccountForm.value = false
                    setUpAccountViewModel.populateFromAccountDetail(
                        uiState.value.scamWatchIQAccountDetail ?: ScamWatchIQAccountDetail()
                    )
                },
                isSuccess = showAccountForm.value,
                emailValidator = { setUpAccountViewModel.onAccountEmailChanged(sanitizeText(it)) },
                formState = setUpAccountViewModel.formState,
                onConfirm = {
                    val createAccountInput = ScamWatchIqCreateInput(
                        accountEmail = setUpAccountViewModel.formState.accountEmail,
                        firstName = setUpAccountViewModel.formState.firstName,
                        lastName = setUpAccountViewModel.formState.lastName,
                    )
                    monitoringViewModel.addScamWatchAccount(
                        accessToken2,
                        apigeeClientId,
                        createAccountInput
                    )
                },
                onCancel = {
                    showAccountForm.value = !showAccountForm.value
                }
            )
        }

        // Error dialog
        if (showErrorDialog.value) {
            // The check compares the mapped message text. When it equals the network-error string,
            // a toast is shown and the flag is cleared during composition, so no dialog appears
            // for that error.
            if (errorMessage.value == getString(BaseResourceIds.network_error)) {
                showToast(getString(BaseResourceIds.network_error))
                showErrorDialog.value = false
            } else {
                val storedBrandName = brandName
                val dialogTitle = if (storedBrandName.isEmpty()) {
                    stringResource(ResourceIds.default_brand_name)
                } else {
                    storedBrandName
                }
                // Retry runs the stored retry action and cancel runs the stored cancel action.
                // Each button then resets both actions and closes the dialog.
                GenericDialog(
                    title = dialogTitle,
                    message = errorMessage.value,
                    positiveButtonText = stringResource(ResourceIds.retry),
                    onPositiveClick = {
                        onRetryAction()
                        onRetryAction = {}
                        onCancelAction = {}
                        showErrorDialog.value = false
                    },
                    onNegativeClick = {
                        onCancelAction()
                        onRetryAction = {}
                        onCancelAction = {}
                        showErrorDialog.value = false
                    }
                )
            }
        }
    }

    /**
     * Selects the row, requests its email detail (the detail collector then fetches each alert),
     * and picks a sheet by count. For example, breachCount 1 opens the single-breach sheet, 3
     * opens the multi-breach sheet, and 0 from the deep-link path also opens the single one.
     */
    private fun setScamWatchData(item: ScamWatchIqData) {
        selectedScamWatchData.value = item
        monitoringViewModel.fetchMonitoringEmailDetail(item.monitoringKey)
        if (item.breachCount < 2) {
            coroutineScope.launch {
                showBreachFlag.value = true
            }
        } else {
            coroutineScope.launch {
                showMultiBreach.value = true
            }
        }
    }

    /**
     * The action-string intent is limited to this app's package. The home page clears the
     * activities above an existing home instance, while every other target only avoids a duplicate
     * on top of the stack.
     */
    private fun launchActivity(activityName: String) {
        // Navigation is skipped entirely while the screen is not in the foreground.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val intent = Intent(activityName).setPackage(packageName)
            if (activityName == "com.bradavo.home.HOME_PAGE") {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * When no app handles the intent, the exception is caught and nothing happens.
     */
    private fun callSupport() {
        logEvent(getString(ResourceIds.call_support_event))
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+1 555-555-0100", null))
        try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val lightBars = WindowInsetsControllerCompat(window, window.decorView)
        lightBars.isAppearanceLightStatusBars = true
        // The status bar is set to light appearance first. A themeMode of 2 switches it off, 1
        // sets it again, and any other value keeps the light setting.
        if (themeSettings.themeMode == 1) {
            val lightBars = WindowInsetsControllerCompat(window, window.decorView)
            lightBars.isAppearanceLightStatusBars = true
        } else if (themeSettings.themeMode == 2) {
            val darkBars = WindowInsetsControllerCompat(window, window.decorView)
            darkBars.isAppearanceLightStatusBars = false
        }

        // The content is set before the collectors below start. Each one writes MutableState, so
        // the UI updates whenever a result arrives, whatever the order of arrival.
        setContent {
            HomeScreen(getAppName(), themeSettings.themeMode) {
                AccountDetailsUi()
            }
        }

        runtimeState = (application as IBradavoApplication).runtimeState

        dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()
        uiState.value = uiState.value.copy(dateAndTimeFormat = dateAndTimeFormat)

        // Missing extras become empty strings. This collector runs on every successful list
        // emission, so while the monitoring-key extra matches a row, each reload fetches the given
        // alert and selects that row again.
        val breachAlertKey = intent.getStringExtra("BREACH_ALERT_KEY").orEmpty()
        val monitoringKey = intent.getStringExtra("MONITORING_KEY").orEmpty()
        lifecycleScope.launch {
            monitoringViewModel.getMonitoringEmailList().filterIsInstance<Result.Success<*>>().collect { result ->
                uiState.value = uiState.value.copy(monitoringMailList = result.data as MonitoringMailList?)
                val items = uiState.value.getMonitoringMailOptions()
                items?.firstOrNull { it.monitoringKey == monitoringKey }?.let {
                    monitoringViewModel.fetchBreachAlert(breachAlertKey)
                    setScamWatchData(it)
                }
            }
        }
        // Add and delete errors set no retry action, and the stored actions were reset after the
        // last dialog, so retry only closes this dialog.
        lifecycleScope.launch {
            merge(monitoringViewModel.getAddMonitoringEmail(), monitoringViewModel.getDeleteMonitoringEmail())
                .filterIsInstance<Result.Error>().map { mapGenericError(it.errorType, it.errorDesc) }.collect { message ->
                errorMessage.value = message
                showErrorDialog.value = true
            }
        }
        lifecycleScope.launch {
            // An added or removed email, or a dismissed alert, shows in the list once it is read again.
            merge(
                monitoringViewModel.getAddMonitoringEmail(), monitoringViewModel.getDeleteMonitoringEmail(),
                monitoringViewModel.getDismissBreachAlert(), monitoringViewModel.getDismissAllBreachForMail()
            ).filterIsInstance<Result.Success<*>>().collect { monitoringViewModel.fetchAllMonitoringEmails() }
        }
        // A success with null data stores null, and later reads of the account detail fall back to
        // an empty ScamWatchIQAccountDetail.
        lifecycleScope.launch {
            monitoringViewModel.getScamWatchAccountDetail().filterIsInstance<Result.Success<*>>().collect { result ->
                uiState.value = uiState.value.copy(scamWatchIQAccountDetail = result.data as ScamWatchIQAccountDetail?)
            }
        }
        lifecycleScope.launch {
            // A list-loading error sets retry to fetchScamWatchData, the same call onStart makes,
            // so retry repeats the full load.
            monitoringViewModel.getMonitoringEmailList().filterIsInstance<Result.Error>()
                .map { mapGenericError(it.errorType, it.errorDesc) }.collect { message ->
                errorMessage.value = message
                onRetryAction = { monitoringViewModel.fetchScamWatchData() }
                showErrorDialog.value = true
            }
        }
        lifecycleScope.launch {
            monitoringViewModel.getMonitoringEmailDetail().filterIsInstance<Result.Success<*>>().collect { result ->
                uiState.value = uiState.value.copy(monitoringMailDetail = result.data as MonitoringMailBreachDetail?)
                // The breach sheets show each alert's details, so every alert not fetched yet is fetched.
                uiState.value.monitoringMailDetail?.subscriberAlerts?.forEach {
                    if (!monitoringViewModel.alertDetails.containsKey(it.alertKey)) monitoringViewModel.fetchBreachAlert(it.alertKey)
                }
            }
        }
        lifecycleScope.launch {
            // Every successful account-detail result sets showAny, which feeds the hasEmails
            // computation on the next composition.
            monitoringViewModel.getScamWatchAccountDetail().filterIsInstance<Result.Success<*>>().map { it.data != null }.collect { hasAccount ->
                showAny.value = hasAccount
            }
        }
        lifecycleScope.launch {
            monitoringViewModel.getBreachAlertList().filterIsInstance<Result.Success<*>>().collect { result ->
                uiState.value = uiState.value.copy(dismissedAlertList = result.data as ScamWatchIQBreachAlertList?)
            }
        }
        lifecycleScope.launch {
            // The emitted value itself is not used. The view model's whole alertDetails map is
            // copied into uiState, so the sheets see every alert fetched so far, keyed by
            // alertKey.
            monitoringViewModel.getBreachAlertDetail().filterIsInstance<Result.Success<*>>().collect {
                uiState.value = uiState.value.copy(
                    alertDetailResponseInMap = monitoringViewModel.alertDetails.mapValues { it.value as BreachAlertDetail }
                )
            }
        }
        lifecycleScope.launch {
            // Each successful account update is mapped to false and closes the account details
            // sheet.
            monitoringViewModel.getAccountUpdate().filterIsInstance<Result.Success<*>>().map { false }.collect { show ->
                showAccountDetailsSheet.value = show
            }
        }
        lifecycleScope.launch {
            // A successful single dismissal only closes the multi-breach sheet when hasSingleAlert
            // is true. The list reload happens in the refresh collector above.
            monitoringViewModel.getDismissBreachAlert().filterIsInstance<Result.Success<*>>().collect {
                if (hasSingleAlert) {
                    showMultiBreach.value = false
                }
            }
        }
        lifecycleScope.launch {
            // Errors from these eight flows share the error dialog and set no retry action, so
            // retry and cancel both just close it.
            merge(
                monitoringViewModel.getScamWatchAccountDetail(), monitoringViewModel.getMonitoringEmailDetail(),
                monitoringViewModel.getBreachAlertList(), monitoringViewModel.getBreachAlertDetail(),
                monitoringViewModel.getDismissBreachAlert(), monitoringViewModel.getDismissAllBreachForMail(),
                monitoringViewModel.getResendVerificationMail(), monitoringViewModel.getAccountUpdate()
            ).filterIsInstance<Result.Error>().map { mapGenericError(it.errorType, it.errorDesc) }.collect { message ->
                errorMessage.value = message
                showErrorDialog.value = true
            }
        }
        lifecycleScope.launch {
            // The support model fills the contact-support sheet. Until it arrives, that sheet
            // shows empty contact fields.
            monitoringViewModel.getSettingSupportResult().filterIsInstance<Result.Success<*>>().collect { result ->
                uiState.value = uiState.value.copy(settingSupportList = result.data as SupportModel?)
            }
        }
    }

    override fun onStart() {
        // Each RuntimeState entry is used only when it has the expected type. A missing or
        // mismatched entry is replaced by a default instance, so the later reads never see null
        // here.
        uiState.value = uiState.value.copy(
            dashBoardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else DashboardResponseModel(),
            scamWatchIQAccountDetail = if (runtimeState.get("SCAMWATCHACCOUNTDETAIL") is ScamWatchIQAccountDetail) {
                runtimeState.get("SCAMWATCHACCOUNTDETAIL") as ScamWatchIQAccountDetail
            } else ScamWatchIQAccountDetail(),
            configShortcut = if (runtimeState.get("WHITELABEL") is ConfigShortcut) {
                runtimeState.get("WHITELABEL") as ConfigShortcut
            } else ConfigShortcut()
        )

        // The dashboard emailId is used both as the form's account id and as the subscriber id
        // that removals send.
        setUpAccountViewModel.accountId = uiState.value.dashBoardResponse.emailId
        monitoringViewModel.currentSubscriberId = uiState.value.dashBoardResponse.emailId
        setUpAccountViewModel.populateFromAccountDetail(
            uiState.value.scamWatchIQAccountDetail ?: ScamWatchIQAccountDetail()
        )
        // Runs on every start, so returning to this screen reloads the scam-watch data, and its
        // results flow through the collectors set up in onCreate.
        monitoringViewModel.fetchScamWatchData()

        super.onStart()
    }
}
