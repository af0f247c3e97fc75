/*
 * Loads security summaries and exposes them to a security page as flows. Four MutableStateFlows
 * each hold one request's Result: securityData holds the one chosen type, and availabilityData,
 * ipsData and wgData hold three fixed types whose names come from string resources. Each load
 * first reads the NETWORK_CURRENT_STATE flag and makes no request when it is off. Otherwise it
 * marks its flow Loading, reads the current token, calls fetchFiltered, sends any Error to
 * trackApiError and errorData, and then publishes the result, which the derived flows map, combine
 * or filter.
 */
package app.security

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.endpoints.ApiRepository
import app.koin.KoinInitializer
import app.network.error.Result
import app.res.dimens.StringIds
import com.bradavo.calixapp.IBradavoApplication
import app.security.ui.ThreatData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import security.model.SecuritySummaryModel

class SecurityViewModel(private val application: Application) : AuthViewModel(application) {
    private val repository: ApiRepository = KoinInitializer.apiRepository()
    /**
     * Result of loadSummary; it starts as Initial, so getDetailsFlow emits nothing until a Success
     * with data arrives.
     */
    private val securityData = MutableStateFlow<Result<SecuritySummaryModel?>>(Result.Initial())
    /**
     * These three hold the fetchAllSummaries results, one per fixed type, and getProtectIQFlow and
     * getLoadingFlow combine all three.
     */
    private val availabilityData = MutableStateFlow<Result<SecuritySummaryModel?>>(Result.Initial())
    private val ipsData = MutableStateFlow<Result<SecuritySummaryModel?>>(Result.Initial())
    private val wgData = MutableStateFlow<Result<SecuritySummaryModel?>>(Result.Initial())
    // NETWORK_CURRENT_STATE feature flag state
    private val networkState = MutableStateFlow(true)
    private val networkStateFlow = networkState.asStateFlow()
    // The last load error's text, until the page clears it.
    private val errorData = MutableStateFlow<String?>(null)

    // Reads the NETWORK_CURRENT_STATE flag into networkState and returns it
    private fun refreshNetworkState(): Boolean {
        // The cast throws if the Application does not implement IBradavoApplication.
        networkState.value = (application as IBradavoApplication).getFeatureFlags().isEnabled("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    /**
     * Only sets the exposed state back to true; the next load reads the flag again.
     */
    fun resetNetworkState() {
        networkState.value = true
    }

    fun getNetworkStateFlow(): StateFlow<Boolean> = networkStateFlow

    init {
        // Registers each flow with the base class under the same keys that getLoadingStates
        // reports.
        collectFlowsToStore(
            "SECURITY_DATA" to getSecurityDataFlow(),
            "SECURITY_DATA_AV" to getAvailabilityDataFlow(),
            "SECURITY_DATA_IPS" to getIpsDataFlow(),
            "SECURITY_DATA_WG" to getWgDataFlow()
        )
    }

    fun getSecurityDataFlow(): StateFlow<Result<SecuritySummaryModel?>> = securityData.asStateFlow()

    fun getAvailabilityDataFlow(): StateFlow<Result<SecuritySummaryModel?>> =
        availabilityData.asStateFlow()

    fun getIpsDataFlow(): StateFlow<Result<SecuritySummaryModel?>> = ipsData.asStateFlow()

    fun getWgDataFlow(): StateFlow<Result<SecuritySummaryModel?>> = wgData.asStateFlow()

    fun loadSummary(type: String, filter: String) {
        // Skip the request while the network state flag is off
        if (!refreshNetworkState()) return
        viewModelScope.launch {
            securityData.value = Result.Loading()
            // first() reads the token flow's current value once and stops collecting.
            val token = getProfileRepository().tokenFlow().first().token
            val result = repository.fetchFiltered(token, type, filter)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/security/summary", result)
                errorData.value = result.errorDesc
            }
            // The flow stays Loading until this assignment, whether the request succeeded or
            // failed.
            securityData.value = result
        }
    }

    /**
     * Runs the three requests one after another in the caller's coroutine, each with a freshly
     * read token. Results are held locally until all three return, so the availability flow stays
     * Loading while the IPS and WG requests run. Each error is tracked, but errorData gets only
     * the first, in the order availability, IPS, WG.
     */
    suspend fun fetchAllSummaries(filter: String?) {
        if (!refreshNetworkState()) return
        availabilityData.value = Result.Loading()
        val token1 = getProfileRepository().tokenFlow().first().token
        val availability = repository.fetchFiltered(token1, application.getString(StringIds.securityTypeAv), filter)
        ipsData.value = Result.Loading()
        val token2 = getProfileRepository().tokenFlow().first().token
        val ips = repository.fetchFiltered(token2, application.getString(StringIds.securityTypeIps), filter)
        wgData.value = Result.Loading()
        val token3 = getProfileRepository().tokenFlow().first().token
        val wg = repository.fetchFiltered(token3, application.getString(StringIds.securityTypeWg), filter)
        if (availability is Result.Error) trackApiError("map/v2/mobile/security/summary", availability)
        if (ips is Result.Error) trackApiError("map/v2/mobile/security/summary", ips)
        if (wg is Result.Error) trackApiError("map/v2/mobile/security/summary", wg)
        listOf(availability, ips, wg).filterIsInstance<Result.Error>().firstOrNull()?.let { errorData.value = it.errorDesc }
        availabilityData.value = availability
        ipsData.value = ips
        wgData.value = wg
    }

    /**
     * The legacy page: the three summaries for the period, and the summary of the chosen threat
     * type, which the page's figures show.
     */
    fun fetchAllSummaries(type: String, filter: String) {
        // Runs the three-type fetch in its own coroutine and returns at once, so loadSummary's
        // request runs alongside it; each checks the flag separately.
        viewModelScope.launch { fetchAllSummaries(filter) }
        loadSummary(type, filter)
    }

    /** The redesigned page: the three summaries for the period, one card each. */
    suspend fun fetchProtectIQSummary(filter: String) = fetchAllSummaries(filter)

    // ThreatUsageModel carries no per-day counts, so there are no bars to draw.
    fun getSummaryFlow(): Flow<MutableList<ThreatData>> = securityData.map { mutableListOf() }

    /**
     * Initial, Loading and Error values are dropped, so collectors keep the last details they
     * received during a reload or failure.
     */
    fun getDetailsFlow(): Flow<SecuritySummaryModel> =
        securityData.map { (it as? Result.Success)?.data }.filterNotNull()

    /**
     * Keeps only the types that have succeeded, in the order availability, IPS, WG, so the list
     * holds zero to three items.
     */
    fun getProtectIQFlow(): Flow<List<SecuritySummaryModel>> =
        combine(availabilityData, ipsData, wgData) { av, ips, wg ->
            listOf(av, ips, wg).mapNotNull { (it as? Result.Success)?.data }
        }

    /**
     * securityData is not counted here, only the three fixed-type flows.
     */
    fun getLoadingFlow(): Flow<Boolean> =
        combine(availabilityData, ipsData, wgData) { av, ips, wg -> listOf(av, ips, wg).any { it is Result.Loading } }

    // Summary requests on their way, by flow name.
    fun getLoadingStates(): Map<String, Boolean> = mapOf(
        "SECURITY_DATA" to (securityData.value is Result.Loading),
        "SECURITY_DATA_AV" to (availabilityData.value is Result.Loading),
        "SECURITY_DATA_IPS" to (ipsData.value is Result.Loading),
        "SECURITY_DATA_WG" to (wgData.value is Result.Loading)
    )

    /**
     * StateFlow drops equal consecutive values, so the same text set twice in a row is emitted
     * once.
     */
    fun getErrorFlow(): Flow<String> = errorData.filterNotNull()

    fun clearError() {
        errorData.value = null
    }
}
