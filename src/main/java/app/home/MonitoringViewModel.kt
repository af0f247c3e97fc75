/*
 * Backs the monitoring screen by running its account, monitored email, breach alert, support and
 * verification requests, each publishing into its own state flow. Most methods follow one path.
 * They read a network flag from preferences and return early when it is false. They then launch in
 * viewModelScope, set Loading, take the first token from the profile repository and call
 * SubscriberApiClient or the settings repository. Errors are reported with an endpoint path before
 * the result is stored. `currentSubscriberId` is shared by most requests and must be set before
 * they run. Successful alert details are also cached in `alertDetails`.
 */
package app.home

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthResult
import app.auth.AuthViewModel
import app.dashboard.SubscriberApiClient
import repository.SettingsRepository as SupportRepository
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.MultipleAlertForDismissAll as AlertDismissBatch
import model.MonitoringEmailCreateInput
import model.MonitoringEmailRemoveInput
import model.ScamWatchIqCreateInput

/**
 * Each request kind has a private MutableStateFlow paired with a public getter returning a
 * read-only view, and init registers every getter's flow under a string key.
 */
class MonitoringViewModel(private val application: Application) : AuthViewModel(application) {



    /**
     * Client for every subscriber request here. Only fetchSupportInfo uses `supportRepository`
     * instead.
     */
    private val repository: SubscriberApiClient = SubscriberApiClient(application)

    private val supportRepository = SupportRepository(application)

    /**
     * Holds the last network flag read by checkNetworkState. It starts as true and is overwritten
     * before every request.
     */
    private val _networkState = MutableStateFlow(true)
    private var networkStateFlow = _networkState.asStateFlow()

    // Account Update
    private val _accountUpdate = MutableStateFlow<Result<Any?>>(Result.Initial())

    // Monitoring Email List
    private val _monitoringEmailList =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Account Detail
    private val _scamWatchAccountDetail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Monitoring Email Detail
    private val _monitoringEmailDetail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Add Monitoring Email
    private val _addMonitoringEmail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Delete Monitoring Email
    private val _deleteMonitoringEmail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // All Breach Alert List
    private val _breachAlertList =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Breach Alert Detail
    private val _breachAlertDetail =
        MutableStateFlow<Result<Any?>>(Result.Initial())


    // Map of alert key to alert details
    var alertDetails: MutableMap<String, @JvmSuppressWildcards Any> = mutableMapOf()


    // Dismiss a Breach Alert
    private val _dismissBreachAlert =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Dismiss All Breach Alerts
    private val _dismissAllBreachForMail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    // Resend Mail Verification
    private val _resendVerificationMail =
        MutableStateFlow<Result<Any?>>(Result.Initial())
    /**
     * Result of fetchSupportInfo. It sits beside the breach and email flows because
     * fetchScamWatchData fills it too.
     */
    private val _settingSupportResult =
        MutableStateFlow<Result<Any?>>(Result.Initial())

    /**
     * Sent as the subscriber id by every request except removeMonitoringEmail, which takes its id
     * as a parameter. It has to be assigned before any fetch or action method is called.
     */
    var currentSubscriberId: String = ""

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below every flow field. Otherwise the getters would read fields that are not yet
     * initialized.
     */
    init {

        // Eleven keyed flows plus ACCOUNT_UPDATE are handed over in one call, and each key names
        // the flow its getter returns. A new request flow needs both a getter and an entry here.
        collectFlowsToStore(
            Pair("MONITORING_EMAIL_LIST", getMonitoringEmailList()),
            Pair("SCAM_WATCH_ACCOUNT_DETAIL", getScamWatchAccountDetail()),
            Pair("MONITORING_EMAIL_DETAIL", getMonitoringEmailDetail()),
            Pair("ADD_MONITORING_EMAIL", getAddMonitoringEmail()),
            Pair("DELETE_MONITORING_EMAIL", getDeleteMonitoringEmail()),
            Pair("BREACH_ALERT_LIST", getBreachAlertList()),
            Pair("BREACH_ALERT_DETAIL", getBreachAlertDetail()),
            Pair("DISMISS_BREACH_ALERT", getDismissBreachAlert()),
            Pair("DISMISS_ALL_BREACH_FOR_MAIL", getDismissAllBreachForMail()),
            Pair("RESEND_VERIFICATION_MAIL", getResendVerificationMail()),
            Pair("SETTING_SUPPORT_RESULT", getSettingSupportResult()),
            Pair("ACCOUNT_UPDATE",getAccountUpdate())
        )
    }

    /**
     * Reads the NETWORK_CURRENT_STATE boolean from the application's prefs, caches it in
     * `_networkState` and returns it. Callers that get false return before setting Loading, so
     * their flow keeps whatever value it held before.
     */
    private fun checkNetworkState(): Boolean {
        _networkState.value =
            (application as IBradavoApplication).prefs().getBoolean("NETWORK_CURRENT_STATE")
        return _networkState.value
    }

    /**
     * Adds a monitored email for `currentSubscriberId` and reports progress and outcome on the
     * add-email flow.
     */
    fun createMonitoringEmail(monitoringEmailCreateInput: MonitoringEmailCreateInput) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _addMonitoringEmail.value = Result.Loading()
            // first() suspends until the token flow emits once and then stops collecting, so each
            // request uses the token current at launch time.
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result =
                repository.postSubscriberData(token, currentSubscriberId, monitoringEmailCreateInput)

            // Only errors are reported, tagged with the endpoint path. The result, success or
            // error, is published right after in every case.
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/monitoring/create", result)
            }
            _addMonitoringEmail.value = result

        }
    }

    /**
     * Uses the caller's `subscriberId` rather than `currentSubscriberId`, so it can remove an
     * email from another subscriber id.
     */
    fun removeMonitoringEmail(
        subscriberId: String,
        monitoringEmailRemoveInput: MonitoringEmailRemoveInput
    ) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _deleteMonitoringEmail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result =
                repository.deleteSubscriber(token, subscriberId, monitoringEmailRemoveInput)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/monitoring/delete", result)
            }
            _deleteMonitoringEmail.value = result
        }
    }

    /**
     * Sends the whole batch in one putSubscriberData call for `currentSubscriberId`. The outcome
     * lands on the dismiss-all flow, separate from single-alert dismissals.
     */
    fun dismissAllBreachAlerts(multipleAlertForDismissAll: AlertDismissBatch) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _dismissAllBreachForMail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result = repository.putSubscriberData(token, currentSubscriberId, multipleAlertForDismissAll)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/alerts/dismiss-all-alerts", result)
            }
            _dismissAllBreachForMail.value = result

        }
    }

    /**
     * Dismisses one alert by key through dismissAlert and publishes to the single-dismiss flow. It
     * does not remove the key from `alertDetails`.
     */
    fun updateAlertDismissedStatus(alertKey: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _dismissBreachAlert.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result =
                repository.dismissAlert(token, currentSubscriberId, alertKey)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/alert/update-dismissed-status", result)
            }
            _dismissBreachAlert.value = result

        }
    }

    fun getAddMonitoringEmail(): StateFlow<Result<Any?>> = _addMonitoringEmail.asStateFlow()
    fun getBreachAlertDetail(): StateFlow<Result<Any?>> = _breachAlertDetail.asStateFlow()
    /**
     * Fetches one alert's details. On success it stores the data in `alertDetails` under
     * `alertKey` before publishing, so a second fetch of the same key replaces the cached entry.
     */
    fun fetchBreachAlert(alertKey: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _breachAlertDetail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result = repository.getAlertDetails(token, currentSubscriberId, alertKey)

            // Loading and any other non-success, non-error result fall through the empty branch
            // and leave `alertDetails` unchanged.
            when (result) {
                is Result.Error -> trackApiError("map/v1/mobile/iris/account/alert/get", result)
                is Result.Success -> alertDetails[alertKey] = result.data!!
                else -> {}
            }

            _breachAlertDetail.value = result
        }
    }

    fun getDeleteMonitoringEmail(): StateFlow<Result<Any?>> = _deleteMonitoringEmail.asStateFlow()

    fun getDismissAllBreachForMail(): StateFlow<Result<Any?>> =
        _dismissAllBreachForMail.asStateFlow()

    fun getDismissBreachAlert(): StateFlow<Result<Any?>> = _dismissBreachAlert.asStateFlow()
    fun getBreachAlertList(): StateFlow<Result<Any?>> = _breachAlertList.asStateFlow()
    /**
     * Loads the alert list for `currentSubscriberId`, passing the literal `true` as the third
     * argument of getAlertsByDismissed.
     */
    fun fetchAllBreachAlerts() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _breachAlertList.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            val result = repository.getAlertsByDismissed(
                token, currentSubscriberId,true
            )
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/alerts/get-all", result)
            }
            _breachAlertList.value = result
        }
    }

    fun getScamWatchAccountDetail(): StateFlow<Result<Any?>> =
        _scamWatchAccountDetail.asStateFlow()

    /**
     * Loads the account record for `currentSubscriberId` into the account-detail flow.
     */
    fun fetchAccount() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _scamWatchAccountDetail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token =
                tokenInfo.token
            val result = repository.getSubscriberInfo(token, currentSubscriberId)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/get", result)
            }
            _scamWatchAccountDetail.value = result
        }
    }

    fun getMonitoringEmailDetail(): StateFlow<Result<Any?>> =
        _monitoringEmailDetail.asStateFlow()

    /**
     * Loads the status of one monitored email, named by `monitoringKey`, via getMonitoringStatus.
     */
    fun fetchMonitoringEmailDetail(monitoringKey: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _monitoringEmailDetail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token =
                tokenInfo.token
            val result =
                repository.getMonitoringStatus(token, currentSubscriberId, monitoringKey)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/monitoring/get", result)
            }
            _monitoringEmailDetail.value = result
        }
    }

    /**
     * Loads what the monitoring screen shows: the account, the monitored emails, the breach alerts
     * and the support contacts.
     */
    fun fetchScamWatchData() {
        // Each of the four calls checks the network flag and launches its own coroutine. The
        // requests therefore run concurrently, finish in any order and report on four separate
        // flows. When offline, all four return early and no flow changes.
        fetchAccount()
        fetchAllMonitoringEmails()
        fetchAllBreachAlerts()
        fetchSupportInfo()
    }

    fun getMonitoringEmailList(): StateFlow<Result<Any?>> = _monitoringEmailList.asStateFlow()
    /**
     * Loads all monitored emails for `currentSubscriberId` through getSubscriberStatus into the
     * email-list flow.
     */
    fun fetchAllMonitoringEmails() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _monitoringEmailList.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token =
                tokenInfo.token

            val result = repository.getSubscriberStatus(token, currentSubscriberId)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/monitoring/get-all", result)
            }
            _monitoringEmailList.value = result
        }
    }

    fun getResendVerificationMail(): StateFlow<Result<Any?>> =
        _resendVerificationMail.asStateFlow()

    fun getAccountUpdate(): StateFlow<Result<Any?>> = _accountUpdate.asStateFlow()

    fun getSettingSupportResult(): StateFlow<Result<Any?>> = _settingSupportResult.asStateFlow()

    /**
     * Loads support contacts through the settings repository rather than the subscriber client.
     * Its errors are reported under a v2 path.
     */
    fun fetchSupportInfo() {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _settingSupportResult.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token = tokenInfo.token
            // The spid is read from a second collection of the token flow
            val spidInfo = getProfileRepository().tokenFlow().first()
            val spid = spidInfo.spid
            // The token and spid come from two separate first() reads. If the flow emits between
            // them, the two values may come from different emissions.
            val result = supportRepository.getSupportModel(token, spid, true)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/support/info", result)
            }
            _settingSupportResult.value = result
        }
    }

    /**
     * Asks the backend to resend verification for the email named by `monitoringKey`. The outcome
     * goes to the resend flow.
     */
    fun requestEmailVerification(monitoringKey: String) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _resendVerificationMail.value = Result.Loading()
            val tokenInfo = getProfileRepository().tokenFlow().first()
            val token =
                tokenInfo.token
            val result =
                repository.postMonitoring(token, currentSubscriberId, monitoringKey)
            if (result is Result.Error) {
                trackApiError("map/v1/mobile/iris/account/email/request-verification", result)
            }
            _resendVerificationMail.value = result
        }
    }


    /**
     * Unlike the other methods, it takes the token and client id from the caller instead of the
     * token flow. Its outcome is published on the account-update flow.
     */
    fun addScamWatchAccount(token: String, clientId: String, scamWatchIQCreateInput: ScamWatchIqCreateInput) {
        if (!checkNetworkState()) return
        viewModelScope.launch {
            _accountUpdate.value = Result.Loading()
            // The org id is read from the key-value store inside the coroutine, at launch time,
            // and is sent with the subscriber id in putWithOrgHeaders.
            val orgId = (application as IBradavoApplication).keyValueStore().get("orgID")
            val result = repository.putWithOrgHeaders(token, clientId, orgId, currentSubscriberId, scamWatchIQCreateInput)
            if (result is Result.Error) {
                trackApiError("v1/foundation/subscriber-systems/edge-suites/scamwatch-service", result)
            }
            _accountUpdate.value = result
        }
    }

}
