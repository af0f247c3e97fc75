package com.bradavo.home.activities.scamwatchiq

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import dialog.GenericDialog
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import model.MonitoringEmailCreateInput
import model.MonitoringEmailRemoveInput
import model.MonitoringMailList
import model.ScamWatchIqCreateInput
import resources.StringResources
import app.theme.HomeScreen as AppTheme
import home.recompose.AddEmailBottomSheet
import ui.scamWatchIqSetupAccountUi
import app.uimodel.ScamWatchIqUiModel
import app.uimodel.SetupAccountUiModel
import app.validation.UiText
import app.network.error.Result
import app.home.MonitoringViewModel
import app.home.SetUpAccountViewModel

/**
 * Hosts the scam-watch account setup flow as a Compose screen, with a form page followed by a
 * thank-you page that lists monitored emails. Clicks are forwarded to two view models, and flows
 * collected in onCreate write their results back into the mutable state fields below. Those fields
 * then drive recomposition of the pager, the add-email sheet and the error dialog.
 */
class ScamWatchIQSetupAccountActivity : BaseActivity() {

    /**
     * Assigned in onCreate and first read in onStart, so any new use must come after onCreate has
     * run.
     */
    private lateinit var runtimeState: CacheStore
    private lateinit var pagerState: PagerState
    /**
     * Recomputed on every composition of the screen and passed to the UI; it is not read anywhere
     * else.
     */
    private var isActivityAwaitingNavigation = false
    /**
     * Makes the STARTED block in onCreate fetch the list once per activity instance, even though
     * that block runs again each time the activity is restarted.
     */
    private var isMonitoringListRequested = false

    val accountViewModel: SetUpAccountViewModel by viewModels()
    val setupViewModel: MonitoringViewModel by viewModels()
    /**
     * Replaced with a fresh state object in every onStart and read only there to derive the
     * subscriber ids.
     */
    private var currentUiState = mutableStateOf(SetupAccountUiModel())
    private var isAddEmailSheetVisible = mutableStateOf(false)
    private var isThankYouPage = mutableStateOf(false)
    var monitoredItemsState = mutableStateOf(ScamWatchIqUiModel())
    private var isAddEmailInProgress = mutableStateOf(false)
    private var isErrorDialogVisible = mutableStateOf(false)
    private var dialogBodyText = mutableStateOf("")

    /**
     * Both callbacks are set back to no-ops after either dialog button is pressed, so a callback
     * never runs for a later dialog.
     */
    private var dialogPrimaryAction: () -> Unit = {}
    private var dialogDismissAction: () -> Unit = {}
    private var isRemoveConfirmDialogVisible = mutableStateOf(false)

    @Composable
    private fun ScamWatchIQAccountSetup() {
        // The page count is one until account creation succeeds; then it becomes two, so page
        // index 1 exists only on the thank-you step.
        pagerState =
            rememberPagerState(pageCount = { if (isThankYouPage.value) 2 else 1 })

        // The remember call keeps one instance across recompositions. The collectors in onCreate
        // write through the field, so they update whichever instance it holds at that moment.
        isErrorDialogVisible = remember { mutableStateOf(false) }
        isRemoveConfirmDialogVisible = remember { mutableStateOf(false) }

        // Any flag still set in either view model keeps the screen waiting for navigation
        isActivityAwaitingNavigation = isRemoveConfirmDialogVisible.value ||
            setupViewModel.featureFlags.filterValues { it }.isNotEmpty() ||
            accountViewModel.featureFlags.filterValues { it }.isNotEmpty()

        scamWatchIqSetupAccountUi(
            isActivityAwaitingNavigation = isActivityAwaitingNavigation,
            setupAccountUiModel = accountViewModel.formState,
            onFirstNameChanged = {
                accountViewModel.onFirstNameChanged(sanitizeText(it))
            },
            onLastNameChanged = {
                accountViewModel.onLastNameChanged(sanitizeText(it))
            },
            onEmailChanged = { enteredValue ->
                accountViewModel.onAccountEmailChanged(sanitizeText(enteredValue))
            },
            onCheckedChange = accountViewModel::onTermsAccepted,
            onBackClick = {
                if (!isThankYouPage.value) {
                    // Before account creation the back arrow behaves like system back. After
                    // creation it opens the home page instead.
                    onBackPressedDispatcher.onBackPressed()
                } else {
                    // Restricting the implicit intent to this package keeps it from resolving to
                    // another app.
                    startActivity(
                        Intent(
                            "com.bradavo.home.HOME_PAGE"
                        )
                            .setPackage(packageName)
                    )
                }
            },
            onFinishClick = {
                showProgressDialog(getString(StringResources.creatingAccount))
                with(accountViewModel.formState) {
                    // The outcome arrives through the createAccountResult collector in onCreate. A
                    // success switches to the thank-you page, and an error fills and shows the
                    // dialog.
                    accountViewModel.createScamWatchAccount(
                        this@ScamWatchIQSetupAccountActivity.accessToken2,
                        this@ScamWatchIQSetupAccountActivity.apigeeClientId,
                        ScamWatchIqCreateInput(
                            accountEmail,
                            firstName,
                            lastName
                        )
                    )
                }
            },
            dummyData = monitoredItemsState.value.getMonitoringMailOptions(),
            onDeleteClick = {
                val monitoringEmail = MonitoringEmailRemoveInput(it.monitoringKey, "email")
                setupViewModel.removeMonitoringEmail(
                    setupViewModel.currentSubscriberId,
                    monitoringEmail
                )
            },
            isTestUi = isThankYouPage.value,
            testUiPagerState = pagerState,
            onAddEmailClick = {
                isAddEmailSheetVisible.value = true
            },
            onErrorDismiss = {
                val intent = Intent("com.bradavo.scamwatchiq.MonitoringList")
                    .setPackage(packageName)
                intent.putExtra("email", accountViewModel.formState.monitoringEmail)
                startActivity(intent)
                LandingActivity.getInstance()?.finish()
                this.finish()
            },
            finishActivity = {
                setupViewModel.fetchAllMonitoringEmails()
            },
            onTermsOfUseClick = {
                val termsUrl = getString(StringResources.termsOfUseUrl)
                openCustomTab(this, termsUrl) { message -> showToast(message) }
            },
            onPrivacyPolicyClick = {
                val privacyUrl = getString(StringResources.privacyPolicyUrl)
                openCustomTab(this, privacyUrl) { message -> showToast(message) }
            }
        )

        // Runs only once pageCount has become two; otherwise page 1 would not exist to scroll to.
        if (isThankYouPage.value) {
            // The constant key starts the effect once when this branch enters composition, and it
            // does not restart on later recompositions.
            LaunchedEffect(key1 = 1) {
                pagerState.animateScrollToPage(1)
            }
        }

        if (isAddEmailSheetVisible.value) {
            // Dismiss and cancel both hide the sheet, clear the progress flag, and reset the email
            // and its error, so the next opening starts empty.
            AddEmailBottomSheet(
                onDismiss = {
                    isAddEmailSheetVisible.value = false
                    isAddEmailInProgress.value = false
                    accountViewModel.updateFormState(
                        accountViewModel.formState.copy(monitoringEmail = "")
                    )
                    accountViewModel.updateFormState(
                        accountViewModel.formState.copy(monitoringEmailError = UiText.DynamicString(""))
                    )
                },
                suggestions = monitoredItemsState.value.getMonitoringMailOptions(),
                formState = accountViewModel.formState,
                emailValidator = {
                    Log.d("scamWatchIqData", monitoredItemsState.value.getMonitoringMailOptions().toString())
                    accountViewModel.onMonitoringEmailChanged(
                        sanitizeText(it),
                        monitoredItemsState.value.getMonitoringMailOptions()
                    )
                },
                onAddEmail = {
                    showProgressDialog(getString(StringResources.addingEmail))
                    setupViewModel.createMonitoringEmail(
                        MonitoringEmailCreateInput("email", accountViewModel.formState.monitoringEmail)
                    )
                },
                onCancel = {
                    isAddEmailSheetVisible.value = false
                    isAddEmailInProgress.value = false
                    accountViewModel.updateFormState(
                        accountViewModel.formState.copy(monitoringEmail = "")
                    )
                    accountViewModel.updateFormState(
                        accountViewModel.formState.copy(monitoringEmailError = UiText.DynamicString(""))
                    )
                },
                checkingSuggestionMatch = isAddEmailInProgress.value,
                onSuggestionSelected = { monitoringKey ->
                    val monitoringEmail = MonitoringEmailRemoveInput(monitoringKey, "email")
                    setupViewModel.removeMonitoringEmail(
                        setupViewModel.currentSubscriberId,
                        monitoringEmail
                    )
                },
                context = this@ScamWatchIQSetupAccountActivity
            )
        }

        // Errors from account creation and from every monitoring flow set this flag, so one dialog
        // serves all of them.
        if (isErrorDialogVisible.value) {
            // This message is shown as a toast instead of a dialog
            if (dialogBodyText.value == getString(CommonStrings.toastMessage)) {
                // The flag is cleared at once, so the toast shows for one error rather than on
                // every recomposition.
                showToast(getString(CommonStrings.toastMessage))
                isErrorDialogVisible.value = false
            } else {
                val errorTitleText = getDialogTitle()
                // Falls back to the generic error title when getDialogTitle returns an empty
                // string.
                val dialogTitle =
                    if (errorTitleText.isEmpty()) stringResource(StringResources.errorTitle) else errorTitleText
                // Either button runs its own action first, then resets both actions and hides the
                // dialog.
                GenericDialog(
                    dialogTitle,
                    dialogBodyText.value,
                    stringResource(StringResources.okButton),
                    onPositiveClick = {
                        dialogPrimaryAction.invoke()
                        dialogPrimaryAction = {}
                        dialogDismissAction = {}
                        isErrorDialogVisible.value = false
                    },
                    onNegativeClick = {
                        dialogDismissAction.invoke()
                        dialogPrimaryAction = {}
                        dialogDismissAction = {}
                        isErrorDialogVisible.value = false
                    }
                )
            }
        }
    }

    /**
     * Flipping the flag grows the pager to two pages and brings in the scroll effect that moves to
     * page 1.
     */
    private fun showThankYouPage() {
        lifecycleScope.launch {
            isThankYouPage.value = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Mode 1 turns light-appearance status bars on and mode 2 turns them off; any other mode
        // keeps the window's default.
        if (themeSettings.themeMode == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (themeSettings.themeMode == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }
        // Content is set before runtimeState is assigned. That order works because runtimeState is
        // first read in onStart, after onCreate returns.
        setContent {
            AppTheme(getAppName(), themeSettings.themeMode) {
                ScamWatchIQAccountSetup()
            }
        }
        runtimeState = (application as IBradavoApplication).cacheStore
        lifecycleScope.launch {
            // repeatOnLifecycle reruns this block on every transition to STARTED; the flag limits
            // it to one fetch.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (!isMonitoringListRequested) {
                    isMonitoringListRequested = true
                    setupViewModel.fetchAllMonitoringEmails()
                }
            }
        }
        lifecycleScope.launch {
            // Only success results become UI models, and data is cast to a nullable list. Loading
            // and error results leave monitoredItemsState unchanged.
            setupViewModel.getMonitoringEmailList().filterIsInstance<Result.Success<*>>().map {
                ScamWatchIqUiModel(monitoringMailList = it.data as MonitoringMailList?)
            }.collect { uiModel ->
                monitoredItemsState.value = uiModel
            }
        }
        lifecycleScope.launch {
            accountViewModel.createAccountResult.collect { result ->
                if (result is Result.Success) {
                    showThankYouPage()
                } else if (result is Result.Error) {
                    dialogBodyText.value = mapGenericError(result.errorType, result.errorDesc)
                    isErrorDialogVisible.value = true
                }
            }
        }
        lifecycleScope.launch {
            // Merges the three monitoring flows so that an error from any of them follows one path
            // into the dialog; a later error overwrites the message of an earlier one.
            merge(
                setupViewModel.getMonitoringEmailList(),
                setupViewModel.getAddMonitoringEmail(),
                setupViewModel.getDeleteMonitoringEmail()
            ).filterIsInstance<Result.Error>().map { mapGenericError(it.errorType, it.errorDesc) }.collect { message ->
                dialogBodyText.value = message
                isErrorDialogVisible.value = true
            }
        }
        lifecycleScope.launch {
            // True only while the add call is loading; the next emission of any other kind sets it
            // back to false.
            setupViewModel.getAddMonitoringEmail().map { it is Result.Loading }.collect { isAdded ->
                isAddEmailInProgress.value = isAdded
            }
        }
        lifecycleScope.launch {
            // Mirrors the add-email collector for removals, and the remove flag feeds
            // isActivityAwaitingNavigation.
            setupViewModel.getDeleteMonitoringEmail().map { it is Result.Loading }.collect { isRemoved ->
                isRemoveConfirmDialogVisible.value = isRemoved
            }
        }
    }

    /**
     * The ids are set before super.onStart, so they are in place before the lifecycle reaches
     * STARTED and the one-time fetch block runs.
     */
    override fun onStart() {
        // Falls back to an empty DashboardResponseModel when the DASHBOARD entry is missing or
        // holds another type.
        val dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        currentUiState = mutableStateOf(SetupAccountUiModel(dashboardResponse))
        // With no setup user, both ids become empty strings rather than null.
        accountViewModel.accountId = currentUiState.value.setupAccountUser?.subscriberId ?: ""
        setupViewModel.currentSubscriberId = currentUiState.value.setupAccountUser?.subscriberId ?: ""
        // Refills the form from the cached profile on every start, so edits made before the
        // activity was stopped are overwritten.
        accountViewModel.populateFromProfile(currentUiState.value.setupAccountUser)
        super.onStart()
    }

}
